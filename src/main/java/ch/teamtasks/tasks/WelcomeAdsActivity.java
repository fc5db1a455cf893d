/*
 * Ads welcome screen for the account passed in the launching intent. The buy and continue click
 * listeners each receive this activity and get the account through the static accessor.
 * createPaidAppIntent builds the store link to the paid package.
 */
package ch.teamtasks.tasks;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ch.teamtasks.tasks.view.widget.WelcomeAdsView;

import com.actionbarsherlock.app.SherlockActivity;

import unnamed.LayoutIds;
import unnamed.ViewIds2;
import unnamed.WelcomeContinueClick;
import unnamed.WelcomeStartClick;

public class WelcomeAdsActivity extends SherlockActivity {

	private Account account;

	private WelcomeAdsView adsView;

	/**
	 * Gives the click listeners access to the account of the activity.
	 */
	public static Account getAccount(WelcomeAdsActivity activity) {
		return activity.account;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity must be started with extras, because getExtras() returning null throws
		// here.
		account = getIntent().getExtras().getParcelable("ch.teamtasks.tasks.arguments.account");

		setContentView(LayoutIds.welcome_ads);

		adsView = (WelcomeAdsView) findViewById(ViewIds2.welcome);
		adsView.setBuyAddFreeClickListener(new WelcomeStartClick(this));
		adsView.setContinueClickListener(new WelcomeContinueClick(this));
	}

	public static Intent createPaidAppIntent(Context context) {
		// For example, the package a.b becomes a.b.paid.
		String paidPackageName = context.getPackageName() + ".paid";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paidPackageName));
		// NO_HISTORY keeps the store activity out of the back stack, and CLEAR_WHEN_TASK_RESET
		// drops it when the task is reset.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		return intent;
	}

}
