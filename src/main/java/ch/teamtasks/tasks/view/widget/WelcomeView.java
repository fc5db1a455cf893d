/*
 * Account-picker welcome screen: setAccounts fills a RadioGroup with one inflated radio button per
 * Account and checks the first, and the continue button's click listener is an
 * AccountRadioClickListener given this view and the caller's AccountSelectionListener. The static
 * getAccountGroup accessor exposes the group, and the listener reads the accounts through it.
 */
package ch.teamtasks.tasks.view.widget;

import android.accounts.Account;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import unnamed.AccountRadioClickListener;
import unnamed.AccountSelectionListener;
import unnamed.LayoutIds;
import unnamed.ViewIds2;

public class WelcomeView extends RelativeLayout {

    private final LayoutInflater inflater;
    private RadioGroup accountGroup;
    private Button continueButton;

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        accountGroup = (RadioGroup) findViewById(ViewIds2.accountGroup);
        continueButton = (Button) findViewById(ViewIds2.continueButton);
    }

    public static RadioGroup getAccountGroup(WelcomeView view) {
        return view.accountGroup;
    }

    public final void setAccounts(Account[] accounts) {
        // Clearing first makes a repeat call replace the buttons rather than append to them.
        accountGroup.removeAllViews();
        accountGroup.clearCheck();
        // Ids start at 1, so the account at array index i gets id i + 1; example: three accounts
        // get ids 1, 2 and 3, and check(1) selects the first.
        int id = 1;
        for(Account a : accounts) {
            RadioButton button = (RadioButton) inflater.inflate(LayoutIds.account_radio, null);
            button.setId(id);
            button.setText(a.name);
            // The tag stores the Account so it can be read back from whichever button is checked.
            button.setTag(a);
            accountGroup.addView(button);
            id++;
        }
        // With an empty array no button is added and none is checked.
        if (accounts.length > 0) {
            accountGroup.check(1);
        }
    }

    public final void setContinueClickListener(final AccountSelectionListener listener) {
        continueButton.setOnClickListener(new AccountRadioClickListener(this, listener));
    }

}
