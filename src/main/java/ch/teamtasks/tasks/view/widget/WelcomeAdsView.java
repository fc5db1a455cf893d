/*
 * Welcome screen with buyAddFreeButton and continueButton, looked up once inflation finishes;
 * callers attach a click listener to each through the two setters, which must follow
 * onFinishInflate.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import unnamed.ViewIds2;

public class WelcomeAdsView extends RelativeLayout {

    private Button buyAddFreeButton;
    private Button continueButton;

    public WelcomeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        buyAddFreeButton = (Button) findViewById(ViewIds2.buyAddFreeButton);
        continueButton = (Button) findViewById(ViewIds2.continueButton);
    }

    public final void setBuyAddFreeClickListener(View.OnClickListener listener) {
        buyAddFreeButton.setOnClickListener(listener);
    }

    public final void setContinueClickListener(View.OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }

}
