/*
 * Form for a task list: a title field and an account spinner, with both views bound in
 * onFinishInflate. setAccountProvider fills the spinner from the store's accounts and selects the
 * first one, while hideAccountSpinner removes it from the layout. getSelectedAccount casts the
 * selected item, so the adapter's items must be Account instances.
 */
package ch.teamtasks.tasks.view.widget;

import android.accounts.Account;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Arrays;

import unnamed.AccountTokenStore;
import unnamed.AccountSpinnerAdapter;
import unnamed.ViewIds2;

public class EditTaskListView extends LinearLayout {

    private EditText titleEditText;
    private Spinner accountSpinner;

    public EditTaskListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleEditText = (EditText) findViewById(ViewIds2.taskListTitle);
        accountSpinner = (Spinner) findViewById(ViewIds2.accountSpinner);
    }

    public final void setAccountProvider(AccountTokenStore accountProvider) {
        // The store supplies the account list and is also handed to the adapter itself.
        AccountSpinnerAdapter adapter =
                new AccountSpinnerAdapter(LayoutInflater.from(getContext()),
                                           Arrays.asList(accountProvider.getAccounts()),
                                           accountProvider);
        accountSpinner.setAdapter(adapter);
        accountSpinner.setSelection(0);
        // Makes the spinner visible again after any earlier hideAccountSpinner.
        accountSpinner.setVisibility(VISIBLE);
    }

    public final void hideAccountSpinner() {
        accountSpinner.setVisibility(GONE);
    }

    public final Account getSelectedAccount() {
        // getSelectedItem gives null when the spinner has no selection, e.g. with no accounts.
        return (Account) accountSpinner.getSelectedItem();
    }

    public final void setTitle(CharSequence text) {
        titleEditText.setText(text);
    }

    public final String getTitle() {
        // Returns the raw text, untrimmed, and an empty string when nothing was typed.
        return titleEditText.getText().toString();
    }

    public final EditText getEditText() {
        return titleEditText;
    }
}
