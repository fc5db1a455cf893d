/*
 * Shows the app's about screen and fills its version line from the installed package's version
 * name once the layout has been inflated. The other text views are only looked up here and exposed
 * through getters for callers to use.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.StringIds;
import unnamed.ViewIds2;

public class AboutView extends RelativeLayout {

    private TextView versionView;
    private TextView openSourceLicensesView;
    private TextView sendFeedbackView;
    private TextView rateApplicationView;
    private TextView translatorsView;

    public AboutView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child views exist only after inflation, so these fields stay null until this method
        // has run.
        versionView = (TextView)findViewById(ViewIds2.versionText);
        openSourceLicensesView = (TextView)findViewById(ViewIds2.openSourceLicenses);
        sendFeedbackView = (TextView)findViewById(ViewIds2.sendFeedback);
        rateApplicationView = (TextView)findViewById(ViewIds2.rateApplication);
        translatorsView = (TextView) findViewById(ViewIds2.translators);

        versionView.setText(getResources().getString(StringIds.version_template, getVersion()));
    }

    public final TextView getSendFeedbackView() {
        return sendFeedbackView;
    }

    public final TextView getRateApplicationView() {
        return rateApplicationView;
    }

    public final TextView getOpenSourceLicensesView() {
        return openSourceLicensesView;
    }

    public final TextView getTranslatorsView() {
        return translatorsView;
    }

    /**
     * Reads versionName from the package info of this app's own package. If the package manager
     * reports the package as not found, the empty string is returned and the version template is
     * filled with it.
     */
    private String getVersion() {
        String versionName = "";

        try {
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException ignored) {

        }

        return versionName;
    }
}
