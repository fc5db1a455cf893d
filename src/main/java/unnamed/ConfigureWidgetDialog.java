/*
 * Dialog that collects a widget's settings: account, task list, theme, sort order and whether
 * completed tasks show. onCreate keeps only synced accounts and picks the dialog style from the
 * host theme. onCreateView depends on that account list to build the form and wire its buttons, so
 * onCreate must run first. Choosing another account swaps the task list spinner's adapter through
 * AccountSelectedListener and getTaskListAdapter. Confirm and cancel both end up in the hosting
 * ConfiguratorActivity.
 */
package unnamed;

import android.accounts.Account;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.SaneDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import ch.teamtasks.tasks.view.widget.DialogView;
import ch.teamtasks.tasks.widget.ConfiguratorActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ConfigureWidgetDialog extends SaneDialogFragment {
    private SpinnerWrapper accountSpinner;
    SpinnerWrapper taskListSpinner;
    SpinnerWrapper themeSpinner;
    SpinnerWrapper sortOrderSpinner;
    CheckBox completedCheckbox;
    private TaskRepository taskRepository;
    private boolean darkTheme;
    private List<Account> accounts = new ArrayList<Account>();
    /**
     * Holds one task list adapter per account, so switching back to an account reuses its lists
     * without querying the repository again.
     */
    private Map<Account, AllListsTaskListAdapter> adapterCache = MapFactory.newMap();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent components = new AppComponent(getActivity().getApplicationContext());
        AccountTokenStore accountTokenStore = components.getAccountTokenStore();
        SyncStatusStore syncStatusStore = components.getSyncStatusStore();
        taskRepository = components.getTaskRepository();
        
        // Only accounts that the sync status store reports as synced are offered.
        for (Account account : accountTokenStore.getAccounts()) {
	        if (syncStatusStore.isSynced(account)) {
	        	accounts.add(account);
	        }
        }

        // The host activity must implement ThemeHost or this cast fails; the flag also sets the
        // initial theme spinner choice.
        darkTheme = ((ThemeHost) getActivity()).isDarkTheme();
		if (darkTheme) {
			setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Dialog);
		} else {
			setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.Theme_Sherlock_Light_Dialog);
		}
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) getActivity().getLayoutInflater().inflate(LayoutIds.widget_configuration, null);
        accountSpinner = new SpinnerWrapper(contentView, ViewIds2.accountSpinner);
        // The account spinner appears only with two or more accounts; with one or none, it and its
        // label are hidden and getSelectedAccount works without it.
        if (accounts.size() > 1) {
	        accountSpinner.setAdapter(new AccountLabelAdapter(getActivity().getLayoutInflater(), accounts));
	        AccountSelectedListener listener = new AccountSelectedListener(this);
			// Below Honeycomb the field is an IcsSpinner, whose listener type differs, so the
			// forwarder adapts the standard listener to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				accountSpinner.spinner.setOnItemSelectedListener(listener);
			} else {
				accountSpinner.icsSpinner.setOnItemSelectedListener(
						new SpinnerSelectionForwarder(accountSpinner, listener));
			}
        } else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				accountSpinner.spinner.setVisibility(View.GONE);
			} else {
				accountSpinner.icsSpinner.setVisibility(View.GONE);
			}
	        contentView.findViewById(ViewIds2.accountLabel).setVisibility(View.GONE);
        }
        taskListSpinner = new SpinnerWrapper(contentView, ViewIds2.taskListSpinner);
        // Initial adapter for the account selected now; later account changes arrive through
        // AccountSelectedListener.
        taskListSpinner.setAdapter(getTaskListAdapter());
        themeSpinner = new SpinnerWrapper(contentView, ViewIds2.themeSpinner);
        themeSpinner.setAdapter(new ThemeAdapter(getActivity().getLayoutInflater()));
        // ThemeAdapter puts DARK at position 1, so the form starts on the host's current theme.
        themeSpinner.setSelection(darkTheme ? 1 : 0);
        sortOrderSpinner = new SpinnerWrapper(contentView, ViewIds2.sortOrderSpinner);
        sortOrderSpinner.setAdapter(new SortOrderAdapter(getActivity().getLayoutInflater()));
        // A nonzero stored sort_mode means sort by due date, which is position 0 in
        // SortOrderAdapter; e.g. sort_mode 0 selects position 1, own order.
        boolean sortByDueDate = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
        		.getInt("sort_mode", 0) != 0;
        sortOrderSpinner.setSelection(sortByDueDate ? 0 : 1);
        completedCheckbox = (CheckBox) contentView.findViewById(ViewIds2.completedCheckbox);
        // The form is wrapped in a DialogView that supplies the title and buttons, and that
        // wrapper is the view the fragment shows.
        DialogView dialogView = (DialogView) inflater.inflate(LayoutIds.dialog, null);
        dialogView.setTitle(StringIds.configure_widget);
        dialogView.addContent(contentView);
        dialogView.setNegativeButton(StringIds.cancel, new CancelWidgetConfigClickListener(this));
        dialogView.setPositiveButton(StringIds.ok, new ConfirmClickListener(this));
        return dialogView;
    }
    
	/**
	 * With exactly one account it is returned directly, because its spinner is hidden and has no
	 * adapter; with no accounts the result comes from a spinner that was given no adapter.
	 */
	final Account getSelectedAccount() {
		if (accounts.size() == 1) {
			return accounts.get(0);
		}
		return (Account) accountSpinner.getSelectedItem();
	}
	
	final TextLabelAdapter getTaskListAdapter() {
		AllListsTaskListAdapter adapter;
		Account account = getSelectedAccount();
		if (adapterCache.containsKey(account)) {
			adapter = adapterCache.get(account);
		} else {
			List<TaskList> taskLists;
			// A null account loads the lists of every account, and that adapter is then cached
			// under the null key like any other.
			if (account != null)
				taskLists = taskRepository.getTaskLists(account);
			else
				taskLists = taskRepository.getAllTaskLists();

			adapter = new AllListsTaskListAdapter(getActivity().getLayoutInflater(), taskLists);
			adapterCache.put(account, adapter);
		}

		return adapter;
	}
	
	/**
	 * Cancelling also tells ConfiguratorActivity to cancel, besides closing the dialog.
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		((ConfiguratorActivity) getActivity()).cancel();
	}
}
