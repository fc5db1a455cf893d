/*
 * Runs the task app's main screen. At start it picks an account, shows that account's task lists
 * in the list container, and pushes completed-tasks, add-task and task-detail fragments onto the
 * back stack above them. The action bar shows an account spinner only while the back stack is
 * empty. Otherwise it shows Up and a title taken from the overlay fragment that is present. Intent
 * extras are read on each resume to switch account, list or task. Other screens and dialogs call
 * its public methods to open dialogs and to pass task edits, dates and reminders to whichever
 * fragments exist.
 */
package ch.teamtasks.tasks;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.SaneDialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AccountAdapter;
import unnamed.AddTaskFragment;
import unnamed.CompletedTasksFragment;
import unnamed.DeleteTaskDialog;
import unnamed.DeleteTaskListDialog;
import unnamed.DeleteTasksDialog;
import unnamed.ThemeUtils;
import unnamed.AppComponent;
import unnamed.UpdateRemindersAndSyncRunnable;
import unnamed.SaveSelectedAccountTask;
import unnamed.StartAccountSyncRunnable;
import unnamed.ViewIds;
import unnamed.ViewIds2;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.StyleIds;
import unnamed.NotSyncedDialog;
import unnamed.EditTaskListDialog;
import unnamed.RequestingAuthTokenDialog;
import unnamed.TimeWrongDialog;
import unnamed.DatePickerFragment;
import unnamed.TimePickerFragment;
import unnamed.SortModeDialogFragment;
import unnamed.MainActivityClassHolder;
import unnamed.SortMode;
import unnamed.TaskDetailFragment;
import unnamed.TaskListsFragment;
import unnamed.ThemeHost;
import unnamed.Task;
import unnamed.TaskList;
import unnamed.ReminderTime;
import unnamed.ReminderScheduler;
import unnamed.AccountTokenStore;
import unnamed.AuthFailureCallback;
import unnamed.TokenListener;
import unnamed.SyncScheduler;
import unnamed.DateTextFormatter;
import unnamed.CommonUtils;
import unnamed.TaskSorter;

public class MainActivity extends SherlockFragmentActivity implements
        FragmentManager.OnBackStackChangedListener, IcsAdapterView.OnItemSelectedListener, ThemeHost, AuthFailureCallback, TokenListener
{
	/**
	 * Accounts whose first sync check has already run in showTaskLists, with null standing for all
	 * accounts. Each account is checked at most once per activity instance.
	 */
	private Set<Account> initializedAccounts = new HashSet<Account>();
	private AccountAdapter accountAdapter;
	private SharedPreferences preferences;
	/**
	 * Built first in onCreate. It supplies the schedulers, the token store, the date formatter and
	 * the analytics tracker.
	 */
	private AppComponent serviceLocator;
	/**
	 * The current account, where null means the all-accounts view. It is restored from the saved
	 * bundle on recreation and updated by showTaskLists.
	 */
	private Account selectedAccount;
	private ReminderScheduler reminderScheduler;
	private SyncScheduler syncScheduler;
	private AccountTokenStore accountTokenStore;
	private FragmentManager fragmentManager;
	private IcsSpinner accountSpinner;
	/**
	 * Set to false in onCreate and passed to the task lists fragment under the enableAnimations
	 * key.
	 */
	private boolean showAds;
	/**
	 * The theme in effect when the activity was created. onResume compares it with the current
	 * setting to decide whether to restart.
	 */
	private boolean darkTheme;
	/**
	 * One-shot flag set by popTaskDetail(true). The next onBackStackChanged consumes it instead of
	 * clearing list selections.
	 */
	private boolean ignoreBackStackChange = false;
	/**
	 * Chosen from a boolean resource in onCreate. showTaskDetail uses it to pick the transition.
	 */
	private boolean splitLayout = false;

	/**
	 * The scheduler, sync and token-store accessors return null when onCreate handed off to the
	 * welcome screen, since those fields are only set on the other branch.
	 */
	public static ReminderScheduler getReminderScheduler(MainActivity context)
	{
		return context.reminderScheduler;
	}

	public static SyncScheduler getSyncScheduler(MainActivity context)
	{
		return context.syncScheduler;
	}

	public static SharedPreferences getPreferences(MainActivity context)
	{
		return context.preferences;
	}

	public static AccountTokenStore getAccountTokenStore(MainActivity context)
	{
		return context.accountTokenStore;
	}

	/**
	 * The theme is applied before super.onCreate and setContentView so that views inflate with it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.serviceLocator = new AppComponent(this.getApplicationContext());

		this.darkTheme = ThemeUtils.isDarkTheme(this);
		if (this.darkTheme) {
			this.setTheme(StyleIds.DarkBaseTheme_NoWindowBackgroundWhenLarge);
		}

		super.onCreate(savedInstanceState);

		this.splitLayout = this.getResources().getBoolean(ViewIds.split);
		if (this.splitLayout) {
			this.setContentView(LayoutIds.main_split);
		} else {
			this.setContentView(LayoutIds.main);
		}

		this.fragmentManager = getSupportFragmentManager();
		// Registering here makes onBackStackChanged refresh the action bar after every push or
		// pop.
		this.fragmentManager.addOnBackStackChangedListener(this);

		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		// Until the welcome flag is set, the activity starts the welcome screen and finishes. In
		// that case the schedulers, token store, adapter and spinner stay unset.
		boolean welcomeShown = this.preferences.getBoolean("welcome_shown", false);
		if (!welcomeShown) {
			Intent welcomeIntent = new Intent(this.getApplicationContext(), WelcomeActivity.class);
			this.startActivity(welcomeIntent);
			this.finish();
		} else {
			this.reminderScheduler = serviceLocator.getReminderScheduler();
			this.syncScheduler = serviceLocator.getSyncScheduler();
			this.accountTokenStore = serviceLocator.getAccountTokenStore();
			Account[] accounts = serviceLocator.getAccountTokenStore().getAccounts();

			this.showAds = false;

			// Only a fresh start resolves the account. On recreation the account comes back from
			// the saved bundle, and the existing fragments are restored by the fragment manager.
			if (savedInstanceState == null) {
				Account intentAccount = getIntent().getParcelableExtra("ch.teamtasks.tasks.arguments.account");
				String preferenceAccountName = this.preferences.getString("selected_account", null);
				Account preferenceAccount = null;
				// A missing preference falls back to the first known account. An empty name means
				// all accounts (null), and any other name is used as it is. Example: no preference
				// with accounts [a, b] gives a.
				if (preferenceAccountName == null) {
					if (accounts.length > 0) {
						preferenceAccount = new Account(accounts[0].name, "com.google");
					}
				} else if (!"".equals(preferenceAccountName)) {
					preferenceAccount = new Account(preferenceAccountName, "com.google");
				}

				Account restoreAccount;
				boolean openedFromWidget = getIntent().getBooleanExtra(
						"ch.teamtasks.tasks.arguments.goToAllAccounts", false);
				// A widget launch forces all accounts. The intent account wins only when a
				// preference account also exists; otherwise the preference account is used, which
				// is null when neither is known.
				if (openedFromWidget) {
					restoreAccount = null;
				} else if (intentAccount != null && preferenceAccount != null) {
					restoreAccount = intentAccount;
				} else {
					restoreAccount = preferenceAccount;
				}
				TaskListId defaultList = getIntent().getParcelableExtra("ch.teamtasks.tasks.arguments.taskListId");
				// dirty true forces a new fragment even when the account equals the still-null
				// selection. The call also sets selectedAccount before the spinner below reads it.
				showTaskLists(restoreAccount, defaultList, true);
				loadAccount(restoreAccount);
			} else {
				this.selectedAccount = savedInstanceState.getParcelable("ch.teamtasks.tasks.arguments.account");
			}

			// init account spinner
			this.accountAdapter = new AccountAdapter(accounts, this.getLayoutInflater());

			this.accountSpinner = (IcsSpinner) this.getLayoutInflater().inflate(LayoutIds.account_spinner, null);
			// Selection is set before the adapter; the value comes from indexOfAccount, so
			// position accounts.length + 1 means all accounts.
			this.accountSpinner.setSelection(indexOfAccount(accounts, this.selectedAccount));
			this.accountSpinner.setAdapter(this.accountAdapter);
			this.accountSpinner.setOnItemSelectedListener(this);
			this.getSupportActionBar().setCustomView(
					this.accountSpinner, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT));
			// Matches spinner and title visibility to whatever back stack was restored.
			this.updateActionBar();

			// The handler is created on the main thread, so the reminder and sync update runs
			// there 2000 ms later.
			new Handler().postDelayed(new UpdateRemindersAndSyncRunnable(this), 2000);
		}
	}

	/**
	 * Finds the progress dialog by the tag onItemSelected used and dismisses it without a state
	 * check. This lets a late token callback close it after state was saved. If the dialog is
	 * absent, nothing happens.
	 */
	private void dismissAuthTokenDialog()
	{
		SaneDialogFragment fragment = (SaneDialogFragment) this.getSupportFragmentManager().findFragmentByTag(
				"RequestingAuthTokenDialogFragment");

		if (fragment != null) {
			fragment.dismissAllowingStateLoss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only the selected account is saved. onCreate reads it back under the same key instead of
		// resolving it again from the intent.
		outState.putParcelable("ch.teamtasks.tasks.arguments.account", this.selectedAccount);
	}

	/**
	 * Accounts are matched by name only, so the account type is ignored. Example: for accounts [a,
	 * b], account b gives 2, and null or an unknown name gives 3.
	 */
	private static int indexOfAccount(Account[] accounts, Account account)
	{
		// Index 0 of the spinner is the accounts divider, so account i maps to position i + 1,
		// and a null account yields accounts.length + 1, the all-accounts entry after them.
		int accountIndex = accounts.length + 1;
		if (account != null) {
			for (int i = 0; i < accounts.length; i++) {
				Account candidate = accounts[i];
				if (account.name.equals(candidate.name)) {
					// Shift by one to skip the leading accounts divider of the adapter.
					accountIndex = i + 1;
					break;
				}
			}
		}
		return accountIndex;
	}

	/**
	 * Each call starts a new SaveSelectedAccountTask, and null is passed through for all accounts.
	 */
	private void loadAccount(Account account)
	{
		SaveSelectedAccountTask saveSelectedAccountTask = new SaveSelectedAccountTask(this, account);
		saveSelectedAccountTask.execute();
	}

	/**
	 * Replaces the list container with a new TaskListsFragment when the account differs (a
	 * null-safe compare) or dirty is true; otherwise it does nothing. The task id argument is read
	 * from the current intent, so calls made after onPostResume has reset the intent pass none.
	 * The first time an account appears here, a due-sync check runs: for null it covers every due
	 * account, otherwise just that account.
	 */
	private void showTaskLists(Account account, TaskListId defaultList, boolean dirty)
	{
		if (!CommonUtils.equalsSafe(this.selectedAccount, account) || dirty) {
			FragmentTransaction ft = fragmentManager.beginTransaction();

			TaskListsFragment details = new TaskListsFragment();
			Bundle arguments = new Bundle();
			arguments.putParcelable("ch.teamtasks.tasks.arguments.account", account);
			arguments.putParcelable("ch.teamtasks.tasks.arguments.taskListId", defaultList);
			arguments.putParcelable("ch.teamtasks.tasks.arguments.taskId", getIntent().getParcelableExtra("ch.teamtasks.tasks.arguments.taskId"));
			arguments.putBoolean("ch.teamtasks.tasks.arguments.enableAnimations", this.showAds);
			details.setArguments(arguments);

			ft.replace(ViewIds2.container_list, details, "TaskListsFragment");
			// Not added to the back stack, so an account switch leaves the back-stack count
			// unchanged and cannot be undone with Back.
			ft.commit();
			// Updated right after the commit is queued, so later comparisons see the new account
			// before the fragment attaches.
			this.selectedAccount = account;

			if (!this.initializedAccounts.contains(account)) {
				if (account == null) {
					this.syncScheduler.syncDueAccounts();
				} else {
					this.syncScheduler.syncIfDue(account);
				}
				this.initializedAccounts.add(account);
			}
		}
	}

	/**
	 * Stores the new intent so that onPostResume, which runs after it, acts on its extras.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	@Override
	protected void onResume()
	{
		boolean newDarkTheme = ThemeUtils.isDarkTheme(this);
		if (newDarkTheme != this.darkTheme) {
			// Theme changed, replace activity with instance with new theme
			this.getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			// make sure the app shows the same task list after changing theme in settings
			this.getIntent().putExtra(
					"ch.teamtasks.tasks.arguments.taskListId",
					getTaskListsFragment().getSelectedTaskListId());

			// Finishing before starting lets the new instance take this one's place. The flag
			// added above suppresses the transition.
			this.finish();
			this.startActivity(this.getIntent());
		}

		super.onResume();
	}

	/**
	 * Pause, stop and start only defer to the superclass.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	/**
	 * Applies the navigation extras once fragments have resumed, in this order: account switch,
	 * list selection, task opening, then new-task or shared-text entry.
	 */
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		Intent intent = this.getIntent();
		Account restoreAccount = intent.getParcelableExtra("ch.teamtasks.tasks.arguments.account");
		boolean goToAllAccounts = intent.getBooleanExtra("ch.teamtasks.tasks.arguments.goToAllAccounts", false);
		TaskListId defaultList = intent.getParcelableExtra("ch.teamtasks.tasks.arguments.taskListId");

		// programatically switch lists / accounts
		if (goToAllAccounts && this.selectedAccount != null) {
			showTaskLists(null, defaultList, false);
			this.loadAccount(null);

			// The spinner is moved by hand because showTaskLists does not touch it.
			this.accountSpinner.setSelection(indexOfAccount(this.accountAdapter.getAccounts(), null));
			this.popTaskDetail(true);
		} else if (this.selectedAccount != null && restoreAccount != null &&
				!CommonUtils.equalsSafe(restoreAccount, this.selectedAccount)) {
			showTaskLists(restoreAccount, defaultList, false);
			this.loadAccount(restoreAccount);
			this.accountSpinner.setSelection(indexOfAccount(this.accountAdapter.getAccounts(), restoreAccount));
			this.popTaskDetail(true);
		} else if (defaultList != null) {
			this.popTaskDetail(false);
			getTaskListsFragment().clearListSelection();
			getTaskListsFragment().selectTaskList(defaultList, true);
		}

		// programatically open task
		TaskId defaultTask = intent.getParcelableExtra("ch.teamtasks.tasks.arguments.taskId");
		if (defaultTask != null) {
			// A visible completed-tasks screen is popped first, and the detail then opens without
			// a transition.
			CompletedTasksFragment completedTasksFragment = getCompletedTasksFragment();
			if (completedTasksFragment != null && completedTasksFragment.isVisible()) {
				this.fragmentManager.popBackStack();
			}
			this.showTaskDetail(defaultTask, false);
			getTaskListsFragment().selectTask(defaultTask);
		}

		// programatically open new task
		if (defaultList == null && getTaskListsFragment() != null) {
			defaultList = getTaskListsFragment().getSelectedTaskListId();
		}
		boolean newTask = intent.getBooleanExtra("ch.teamtasks.tasks.arguments.newTask", false);
		if (newTask) {
			this.showAddTask(defaultList, true, null, null);
		}

		// new task by share
		if (!newTask && Intent.ACTION_SEND.equals(intent.getAction())) {
			CharSequence note = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
			this.showAddTask(defaultList, true, intent.getStringExtra(Intent.EXTRA_SUBJECT),
					note == null ? null : note.toString());
		}

		// Replaces the intent with a bare one for the main activity class, so a later resume finds
		// no extras to replay.
		this.setIntent(new Intent(this, MainActivityClassHolder.mainActivityClass));
	}

	/**
	 * Replaces the task-lists fragment in the list container and records the change on the back
	 * stack, so popping it brings the lists back.
	 */
	public final void showCompletedTasks(TaskListId taskListId)
	{
		FragmentTransaction ft = fragmentManager.beginTransaction();

		CompletedTasksFragment details = new CompletedTasksFragment();

		Bundle arguments = new Bundle();
		arguments.putParcelable("ch.teamtasks.tasks.arguments.taskListId", taskListId);
		details.setArguments(arguments);

		ft.replace(ViewIds2.container_list, details, CompletedTasksFragment.FRAGMENT_TAG);
		ft.addToBackStack("Completed tasks");
		ft.commit();
	}

	/**
	 * Closes any visible task detail first as a normal back-stack change. It then adds the form in
	 * its own container on the back stack. The keyboard delay is 400 ms when animate is true and
	 * 100 ms otherwise; subject and note are put only when non-null.
	 */
	public final void showAddTask(TaskListId taskListId, boolean animate, String subject, String note)
	{
		this.popTaskDetail(false);

		Bundle arguments = new Bundle();
		arguments.putParcelable("ch.teamtasks.tasks.arguments.taskListId", taskListId);

		FragmentTransaction ft = fragmentManager.beginTransaction();

		AddTaskFragment details = new AddTaskFragment();
		arguments.putParcelable("ch.teamtasks.tasks.arguments.account", this.selectedAccount);
		arguments.putLong("ch.teamtasks.tasks.arguments.showKeyboardDelay", animate ? 400 : 100);
		if (subject != null) {
			arguments.putString("ch.teamtasks.tasks.arguments.title", subject);
		}
		if (note != null) {
			arguments.putString("ch.teamtasks.tasks.arguments.notes", note);
		}
		details.setArguments(arguments);

		ft.add(ViewIds2.container_add, details, AddTaskFragment.TAG);
		ft.addToBackStack("Add Task");
		ft.commit();
	}

	/**
	 * A visible detail is popped before the new one is added, and both changes go through the back
	 * stack.
	 */
	public final void showTaskDetail(TaskId taskId, boolean animate)
	{
		boolean popped = this.popTaskDetail(true);

		Bundle arguments = new Bundle();
		arguments.putParcelable("ch.teamtasks.tasks.arguments.taskId", taskId);

		FragmentTransaction ft = fragmentManager.beginTransaction();

		TaskDetailFragment details = new TaskDetailFragment();
		arguments.putParcelable("ch.teamtasks.tasks.arguments.account", this.selectedAccount);
		details.setArguments(arguments);

		ft.add(ViewIds2.container_detail, details, TaskDetailFragment.TAG);
		// On split layouts, a fade is set only when no detail was popped. On single-pane layouts,
		// the open transition is always set. Example: split layout with a detail already visible
		// sets no transition here.
		if (animate) {
			if (this.splitLayout) {
				if (!popped) { // else transition already happened
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				}
			} else {
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
		}
		ft.addToBackStack("Task Detail");
		ft.commit();
	}

	/**
	 * Up pops the top back-stack entry. updateActionBar enables Up only while the stack is
	 * non-empty.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		switch (item.getItemId()) {
		case android.R.id.home:
			this.fragmentManager.popBackStack();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Pops the top back-stack entry only when a task detail is visible, and reports whether it
	 * did. Passing true sets the one-shot ignore flag. popBackStack is asynchronous, so the detail
	 * can still be found by tag right after this returns.
	 */
	public final boolean popTaskDetail(boolean ignoreStackChange)
	{
		TaskDetailFragment taskDetailFragment = getTaskDetailFragment();
		if (taskDetailFragment != null && taskDetailFragment.isVisible()) {
			if (ignoreStackChange) {
				this.ignoreBackStackChange = true;
			}
			this.fragmentManager.popBackStack();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Pops only when the add-task form is visible; otherwise it does nothing.
	 */
	public final void popAddTaskFragment()
	{
		AddTaskFragment addTaskFragment = getAddTaskFragment();
		if (addTaskFragment != null && addTaskFragment.isVisible()) {
			this.fragmentManager.popBackStack();
		}
	}

	/**
	 * After refreshing the action bar, it either consumes the ignore flag or clears selections. An
	 * empty stack clears the list selection. A stack of exactly one entry clears the
	 * completed-tasks selection when that screen is visible. Two or more entries clear nothing.
	 */
	@Override
	public void onBackStackChanged()
	{
		this.updateActionBar();

		if (this.ignoreBackStackChange) {
			this.ignoreBackStackChange = false;
		} else if (this.fragmentManager.getBackStackEntryCount() == 0) {
			getTaskListsFragment().clearListSelection();
		} else if (this.fragmentManager.getBackStackEntryCount() == 1) {
			if (getCompletedTasksFragment() != null && getCompletedTasksFragment().isVisible()) {
				getCompletedTasksFragment().clearSelection();
			}
		}
	}

	/**
	 * The back-stack count decides the mode. When the stack is empty, the account spinner shows
	 * and the title hides. Otherwise Up is enabled and the title comes from the first fragment not
	 * being removed, checked in the order add-task, detail, completed. If none qualifies, the
	 * previous title stays.
	 */
	private void updateActionBar()
	{
		boolean showSpinner = this.fragmentManager.getBackStackEntryCount() == 0;
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(!showSpinner);
		this.getSupportActionBar().setHomeButtonEnabled(!showSpinner);

		this.getSupportActionBar().setDisplayShowCustomEnabled(showSpinner);

		if (!showSpinner) {
			this.getSupportActionBar().setDisplayShowTitleEnabled(true);

			AddTaskFragment addTaskFragment = getAddTaskFragment();
			TaskDetailFragment taskDetailFragment = getTaskDetailFragment();
			CompletedTasksFragment completedTasksFragment = getCompletedTasksFragment();
			if (addTaskFragment != null && !addTaskFragment.isRemoving()) {
				this.getSupportActionBar().setTitle(StringIds.create_task);
			} else if (taskDetailFragment != null && !taskDetailFragment.isRemoving()) {
				this.getSupportActionBar().setTitle(StringIds.task_detail);
			} else if (completedTasksFragment != null && !completedTasksFragment.isRemoving()) {
				this.getSupportActionBar().setTitle(StringIds.completed_tasks);
			}
		} else {
			this.getSupportActionBar().setDisplayShowTitleEnabled(false);
			// Keeps the spinner position in step with selectedAccount each time the spinner is
			// shown again.
			this.accountSpinner.setSelection(indexOfAccount(this.accountAdapter.getAccounts(), this.selectedAccount));
		}
	}

	/**
	 * Uses the same literal tag as showTaskLists, and returns null before the first list fragment
	 * is committed.
	 */
	private TaskListsFragment getTaskListsFragment()
	{
		return (TaskListsFragment) this.fragmentManager.findFragmentByTag("TaskListsFragment");
	}

	public final TaskDetailFragment getTaskDetailFragment()
	{
		return (TaskDetailFragment) this.fragmentManager.findFragmentByTag(TaskDetailFragment.TAG);
	}

	private AddTaskFragment getAddTaskFragment()
	{
		return (AddTaskFragment) this.fragmentManager.findFragmentByTag(AddTaskFragment.TAG);
	}

	private CompletedTasksFragment getCompletedTasksFragment()
	{
		return (CompletedTasksFragment) this.fragmentManager.findFragmentByTag(CompletedTasksFragment.FRAGMENT_TAG);
	}

	/**
	 * Gives the current account's task lists to the spinner adapter. This is skipped while the
	 * adapter is null, as after the welcome hand-off.
	 */
	public final void updateAccountItems(List<TaskList> taskLists)
	{
		if (this.accountAdapter != null) {
			this.accountAdapter.setData(this.selectedAccount, taskLists);
		}
	}

	/**
	 * Account rows and the all-accounts row switch accounts. Task-list rows scroll the lists to
	 * that list and snap the spinner back to the current account, so a list row does not stay
	 * selected.
	 */
	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id)
	{
		Object objectAtPosition = this.accountAdapter.getItem(position);
		// The all-accounts entry returns null; other entries may be accounts or task lists.
		if (objectAtPosition instanceof Account || objectAtPosition == null) {
			Account account = (Account) objectAtPosition;
			if (!CommonUtils.equalsSafe(account, this.selectedAccount)) {
				// An account without a stored token is not switched yet. Instead the spinner
				// reverts, a progress dialog opens, and the sync start is posted to the decor
				// view. onTokenReceived, when called, completes the switch.
				if (account == null || this.accountTokenStore.hasStoredToken(account)) {
					this.loadAccount(account);
					this.showTaskLists(account, null, false);
				} else {
					this.accountSpinner.setSelection(indexOfAccount(this.accountAdapter.getAccounts(), this.selectedAccount));
					// The tag must match the one dismissAuthTokenDialog looks up.
					new RequestingAuthTokenDialog().show(this.fragmentManager, "RequestingAuthTokenDialogFragment");

					Window window = this.getWindow();
					View decorView = window.getDecorView();
					decorView.post(new StartAccountSyncRunnable(this, account));
				}
			}
		} else if (objectAtPosition instanceof TaskList) {
			TaskListsFragment taskListsFragment = getTaskListsFragment();
			if (taskListsFragment != null) {
				taskListsFragment.scrollToTaskList((TaskList) objectAtPosition);
			}
			this.accountSpinner.setSelection(indexOfAccount(this.accountAdapter.getAccounts(), this.selectedAccount));
		}
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> parent)
	{
	}

	/**
	 * Closes the progress dialog and shows a short toast. selectedAccount and the spinner stay on
	 * the previous account.
	 */
	@Override
	public final void onAuthFailed()
	{
		this.dismissAuthTokenDialog();
		Toast.makeText(this, this.getString(StringIds.auth_token_failed), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Turns on automatic sync for the account under the fixed authority string and requests a sync
	 * unless one is running. It then makes the account current the same way a spinner pick does.
	 */
	@Override
	public final void onTokenReceived(Account account)
	{
		this.dismissAuthTokenDialog();
		ContentResolver.setSyncAutomatically(account, "ch.teamtasks.tasks.paid", true);

		if (!SyncScheduler.isSyncing(account)) {
			this.syncScheduler.requestSync(account);
		}

		this.accountSpinner.setSelection(indexOfAccount(this.accountAdapter.getAccounts(), account));
		this.loadAccount(account);
		this.showTaskLists(account, null, false);
	}

	/**
	 * Uses the same dialog as editing, but passes only an account, while showTaskListEditDialog
	 * passes only a list id.
	 */
	public final void showAddTaskListDialog(Account account)
	{
		Bundle arguments = new Bundle();
		arguments.putParcelable("ch.teamtasks.tasks.arguments.account", account);

		EditTaskListDialog taskListNameDialogFragment = new EditTaskListDialog();
		taskListNameDialogFragment.setArguments(arguments);
		taskListNameDialogFragment.show(this.fragmentManager, null);
	}

	public final void showTaskListEditDialog(TaskListId taskListId)
	{
		Bundle arguments = new Bundle();
		arguments.putParcelable("ch.teamtasks.tasks.arguments.taskListId", taskListId);

		EditTaskListDialog taskListNameDialogFragment = new EditTaskListDialog();
		taskListNameDialogFragment.setArguments(arguments);
		taskListNameDialogFragment.show(this.fragmentManager, null);
	}

	public final void showDeleteTaskListDialog(TaskListId taskListId)
	{
		Bundle arguments = new Bundle();
		arguments.putParcelable("ch.teamtasks.tasks.arguments.taskListId", taskListId);

		DeleteTaskListDialog fragment = new DeleteTaskListDialog();
		fragment.setArguments(arguments);
		fragment.show(this.fragmentManager, null);
	}

	/**
	 * Date (as epoch milliseconds) and cancel label go into the arguments only when non-null, so
	 * otherwise the picker finds those keys absent.
	 */
	public final void showDatePicker(Date date, String cancelString)
	{
		Bundle arguments = new Bundle();
		if (date != null) {
			arguments.putLong("ch.teamtasks.tasks.arguments.date", date.getTime());
		}
		if (cancelString != null) {
			arguments.putString("ch.teamtasks.tasks.arguments.CancelString", cancelString);
		}
		DatePickerFragment datePickerFragment = new DatePickerFragment();
		datePickerFragment.setArguments(arguments);
		datePickerFragment.show(this.fragmentManager, null);
	}

	public final void showDatePickerDefault(Date date)
	{
		this.showDatePicker(date, null);
	}

	public final void showSortDialog(SortMode sortMode)
	{
		Bundle arguments = new Bundle();
		arguments.putSerializable("ch.teamtasks.tasks.arguments.sortMode", sortMode);
		SortModeDialogFragment fragment = new SortModeDialogFragment();
		fragment.setArguments(arguments);
		fragment.show(this.fragmentManager, null);
	}

	public final void showDeleteTaskDialog(TaskId taskId)
	{
		Bundle arguments = new Bundle();
		arguments.putParcelable("ch.teamtasks.tasks.arguments.taskId", taskId);

		DeleteTaskDialog fragment = new DeleteTaskDialog();
		fragment.setArguments(arguments);
		fragment.show(this.fragmentManager, null);
	}

	/**
	 * A single id goes to the single-task dialog. Any other count, zero included, goes to the
	 * multi-task dialog.
	 */
	public final void showDeleteTasksDialog(ArrayList<TaskId> taskIds)
	{
		if (taskIds.size() == 1) {
			this.showDeleteTaskDialog(taskIds.get(0));
		} else {
			Bundle arguments = new Bundle();
			arguments.putParcelableArrayList("ch.teamtasks.tasks.arguments.taskIds", taskIds);

			DeleteTasksDialog fragment = new DeleteTasksDialog();
			fragment.setArguments(arguments);
			fragment.show(this.fragmentManager, null);
		}
	}

	/**
	 * Closes an open detail, passes the task to any completed-tasks screen's revealTask, then
	 * removes it from the lists fragment, which must exist.
	 */
	public final void deleteTask(Task task)
	{
		if (this.getTaskDetailFragment() != null) {
			this.popTaskDetail(false);
		}
		CompletedTasksFragment completedTasksFragment = getCompletedTasksFragment();
		if (completedTasksFragment != null) {
			completedTasksFragment.revealTask(task);
		}
		getTaskListsFragment().deleteTask(task);
	}

	/**
	 * Unlike deleteTask, this does not notify the completed-tasks screen.
	 */
	public final void deleteTasks(List<Task> tasks)
	{
		if (this.getTaskDetailFragment() != null) {
			this.popTaskDetail(false);
		}
		this.getTaskListsFragment().deleteTasks(tasks);
	}

	public final void insertTask(Task task)
	{
		getTaskListsFragment().insertTask(task, true);
	}

	/**
	 * Refreshes both the lists and any completed-tasks screen, so each shows the edited task.
	 */
	public final void updateTask(Task task)
	{
		getTaskListsFragment().refreshTask(task);
		CompletedTasksFragment completedTasksFragment = getCompletedTasksFragment();
		if (completedTasksFragment != null) {
			completedTasksFragment.refreshTask(task);
		}
	}

	public final void replaceTask(Task originalTask, Task newTask)
	{
		getTaskListsFragment().replaceTask(originalTask, newTask);
		CompletedTasksFragment completedTasksFragment = getCompletedTasksFragment();
		if (completedTasksFragment != null) {
			completedTasksFragment.onTaskUpdated(originalTask);
		}
	}

	public final void applySortMode(SortMode sortMode)
	{
		TaskListsFragment taskListsFragment = getTaskListsFragment();
		if (taskListsFragment != null) {
			taskListsFragment.setSortMode(sortMode);
		}
	}

	/**
	 * Sends one picked date to every receiver present: the lists' multiple-add entry (only in that
	 * mode), the detail, and the add-task form. null is passed through unchanged.
	 */
	public final void updateDate(Date date)
	{
		TaskListsFragment taskListsFragment = getTaskListsFragment();
		if (taskListsFragment != null && taskListsFragment.isMultipleAddMode()) {
			taskListsFragment.setMultipleAddDate(date);
		}

		TaskDetailFragment taskDetailFragment = getTaskDetailFragment();
		if (taskDetailFragment != null) {
			taskDetailFragment.setDueDate(date);
		}
		AddTaskFragment addTaskFragment = getAddTaskFragment();
		if (addTaskFragment != null) {
			addTaskFragment.setDueDate(date);
		}
	}

	/**
	 * Uses the three-argument show with allowStateLoss true, so the commit goes through
	 * commitAllowingStateLoss; no tag is set.
	 */
	public final void showTimeWrongDialog()
	{
		TimeWrongDialog fragment = new TimeWrongDialog();
		FragmentTransaction transaction = this.fragmentManager.beginTransaction();
		fragment.show(transaction, null, true);
	}

	/**
	 * These four callbacks all close a visible task detail. Only onPopWithAnimation marks the pop
	 * so that list selections are kept.
	 */
	public final void onCancelAdd()
	{
		this.popTaskDetail(false);
	}

	public final void onTaskDetailDone()
	{
		this.popTaskDetail(false);
	}

	public final void onPopWithAnimation()
	{
		this.popTaskDetail(true);
	}

	public final void onCloseCompleted()
	{
		this.popTaskDetail(false);
	}

	public final void onRefreshRequested()
	{
		this.serviceLocator.getAnalyticsTracker();
	}

	/**
	 * Reports the theme captured at creation, not the current setting.
	 */
	@Override
	public final boolean isDarkTheme()
	{
		if (this.darkTheme) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Until the notSyncedShown preference is true, the not-synced notice is shown in place of the
	 * time picker, with the same arguments. The reminder is passed as its toString text when
	 * non-null.
	 */
	public final void showReminderDialog(ReminderTime reminder)
	{
		SharedPreferences mainActivityDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean notSyncedShown =
				mainActivityDefaultSharedPreferences.getBoolean("ch.teamtasks.tasks.arguments.notSyncedShown", false);

		Bundle arguments = new Bundle();
		if (reminder != null) {
			arguments.putString("ch.teamtasks.tasks.arguments.reminder", reminder.toString());
		}
		if (!notSyncedShown) {
			NotSyncedDialog notSyncedDialogFragment = new NotSyncedDialog();
			notSyncedDialogFragment.setArguments(arguments);
			notSyncedDialogFragment.show(this.fragmentManager, null);
		} else {
			TimePickerFragment details = new TimePickerFragment();
			details.setArguments(arguments);
			details.show(this.fragmentManager, null);
		}
	}

	/**
	 * Passes the reminder to the detail and the add-task form, whichever exist.
	 */
	public final void updateReminder(ReminderTime reminderTime)
	{
		TaskDetailFragment taskDetailFragment = getTaskDetailFragment();
		if (taskDetailFragment != null) {
			taskDetailFragment.setReminder(reminderTime);
		}
		AddTaskFragment addTaskFragment = getAddTaskFragment();
		if (addTaskFragment != null) {
			addTaskFragment.setReminder(reminderTime);
		}
	}

	public final void clearMultipleAddDate()
	{
		TaskListsFragment taskListsFragment = getTaskListsFragment();
		if (taskListsFragment != null && taskListsFragment.isMultipleAddMode()) {
			taskListsFragment.clearMultipleAddDate();
		}
	}

	/**
	 * Builds a plain-text share of the list and opens a chooser for ACTION_SEND. The text has a
	 * title line, then one dash line per task indented by twice its level. An optional notes line
	 * and due-date line follow each task at the same indent.
	 */
	public final void shareTaskList(TaskList taskList, boolean isCompletedTasks)
	{
		StringBuilder sb = new StringBuilder(taskList.getTitle() + "\n");
		DateTextFormatter dateFormatter = this.serviceLocator.getDateFormatter();
		Pair<List<Task>, List<Integer>> sortedTasks = taskList.getOrderedTasks();
		// The loop below reads both lists by the same index, so they must stay the same length
		// after sorting or removal.
		if (isCompletedTasks) {
			TaskSorter.sortAndGroup(sortedTasks.first, sortedTasks.second, false);
		} else {
			TaskSorter.removeCompleted(sortedTasks.first, sortedTasks.second);
		}

		for (int i = 0; i < sortedTasks.first.size(); i++) {
			// Example: a task at level 1 gets appendIndent of 2, then a dash and a no-break space
			// before its title.
			CommonUtils.appendIndent(sb, sortedTasks.second.get(i) * 2);
			sb.append("-\u00A0");
			sb.append(sortedTasks.first.get(i).getTitle());
			sb.append('\n');

			String note = sortedTasks.first.get(i).getNotes();
			if (note != null && note.length() > 0) {
				CommonUtils.appendIndent(sb, sortedTasks.second.get(i) * 2);
				sb.append("\u00A0\u00A0");
				sb.append(note);
				sb.append('\n');
			}

			if (sortedTasks.first.get(i).getDueDate() != null) {
				CommonUtils.appendIndent(sb, sortedTasks.second.get(i) * 2);
				sb.append("  " + getResources().getString(StringIds.due_date) + ": ");
				sb.append(dateFormatter.formatLongDate(sortedTasks.first.get(i).getDueDate(), true));
				sb.append('\n');
			}
		}

		// With the ad suppressed, the last newline is dropped. Otherwise a blank line and the ad
		// text follow. The title line always ends in a newline, so deleteCharAt never meets an
		// empty builder.
		if (!this.preferences.getBoolean("ch.teamtasks.tasks.preference.SUPPRESS_SHARE_AD", false)) {
			sb.append('\n');
			sb.append(getResources().getString(StringIds.share_ad));
		} else {
			sb.deleteCharAt(sb.length() - 1);
		}

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, taskList.getTitle());
		sendIntent.setType("text/plain");
		this.startActivity(
				Intent.createChooser(sendIntent, getResources().getString(StringIds.share_chooser_title)));
	}

	/**
	 * Letter keys start multiple add only when no detail, completed or add-task fragment exists.
	 * getUnicodeChar applies the current meta state, so Shift gives a capital. All other keys go
	 * to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z &&
				getTaskDetailFragment() == null && getCompletedTasksFragment() == null &&
				getAddTaskFragment() == null) {
			// a letter typed on the task lists starts adding tasks with it
			char text = (char)event.getUnicodeChar();
			String string = Character.toString(text);
			getTaskListsFragment().startMultipleAdd(string);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
