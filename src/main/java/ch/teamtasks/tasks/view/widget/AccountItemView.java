/*
 * List row view for an account. After inflation it looks up its account text and divider views and
 * exposes them through getters, which return null until onFinishInflate has run.
 */
package ch.teamtasks.tasks.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ViewIds2;

public class AccountItemView extends LinearLayout {

    private TextView accountTextView;
    private View divider;

    public AccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        accountTextView = (TextView)findViewById(ViewIds2.accountText);
        divider = findViewById(ViewIds2.divider);
    }

    public final TextView getAccountTextView() {
        return accountTextView;
    }

    public final View getDividerView() {
        return divider;
    }
}
