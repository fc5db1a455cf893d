/*
 * Loads the lists once in onCreate and gives them to a pager adapter that outlives each view. The
 * fragment is every listener that adapter takes. Task edits from checks, moves, indents and clears
 * become store actions run through taskStore.execute. Sync and data-change callbacks are filtered
 * by account and posted to the view. Two modes use the action bar, one for selecting tasks and one
 * for multiple-add, and each ends the other. The fragment registers with syncListenerRegistry in
 * onCreate and removes itself in onDestroy. It joins syncListeners in onCreateView and leaves in
 * onDestroyView.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl;
import ch.teamtasks.tasks.preferences.PreferenceActivity;
import ch.teamtasks.tasks.view.widget.TaskListsView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Pager fragment showing the task lists of one account, or of every account when no account
 * argument is given. It owns the selection action mode, the multiple-add bar and the per-list
 * task adapters through the pager adapter.
 */
public final class TaskListsFragment extends RefreshFragment implements OnPageChangeListener, View.OnClickListener,
		AbsListView.OnScrollListener, ActionMode.Callback, TaskMoveListener, DragListener, DragViewClickListener, TaskCheckListener,
		TaskLongClickListener, TaskClickListener, SyncListener, SyncEventListener
{
	/**
	 * Holds the sort mode, the ignoreTimeWrong opt-out and the focused list id per account under
	 * "focused_task_list" plus the account name.
	 */
	SharedPreferences preferences;
	TaskPagerAdapter adapter;
	TaskListsView taskListsView;

	/**
	 * Loaded in onCreate. getSelectedTaskList maps the pager's current page to an entry here by
	 * index.
	 */
	List<TaskList> taskLists;
	/**
	 * Set in onCreateActionMode and never reset to null. Callers therefore also test inSelection,
	 * except endMultipleAdd, which finishes it unconditionally.
	 */
	ActionMode actionMode;
	/**
	 * True from onCreateActionMode to onDestroyActionMode. It decides whether a task click opens
	 * the task or toggles its check.
	 */
	private boolean inSelection;

	private SyncEventDispatcher syncListenerRegistry;

	/**
	 * Instance state given to the last onCreateView. selectTaskList drops it when asked to.
	 */
	Bundle savedState;
	private LinearLayout multipleAddContainer;
	EditText multipleAddEdit;
	/**
	 * On from startMultipleAdd until endMultipleAdd. Task clicks and checks end the mode.
	 */
	boolean multipleAddMode;
	/**
	 * Due date given to each task added in multiple-add mode. Null means none, and endMultipleAdd
	 * resets it.
	 */
	Date multipleAddDate;
	InputMethodManager inputMethodManager;
	/**
	 * Read from the argument keyed enableAnimations. It is passed to the pager adapter and gates
	 * the AdListAdapter handling in updateVisibleItems and onDestroy.
	 */
	private boolean showAds;
	private SyncListenerSet syncListeners;
	private SyncScheduler syncScheduler;
	private ActionMode.Callback contextActionCallback;
	SyncStatusStore syncStatusStore;
	TaskRepository taskStore;
	Account account;
	/**
	 * One shared instance, so the editor listener can cancel a pending reset before posting it
	 * again.
	 */
	Runnable hintResetter = new HintResetRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());

		// A null account means the all-accounts view, and many methods branch on it.
		account = getArguments().getParcelable("ch.teamtasks.tasks.arguments.account");

		final AppComponent appComponents = new AppComponent(this.getActivity().getApplicationContext());

		syncScheduler = appComponents.getSyncScheduler();
		taskStore = appComponents.getTaskRepository();
		syncListeners = AppComponent.getSyncListenerSet();
		syncListenerRegistry = appComponents.getSyncEventDispatcher();

		this.taskLists = account != null ? taskStore.getTaskLists(account) : taskStore.getAllTaskLists();

		syncStatusStore = appComponents.getSyncStatusStore();

		setHasOptionsMenu(true);

		// The task id is read once and then cleared from the arguments, so a later onCreate with
		// the same arguments does not select it again.
		final TaskId taskIdToSelect = getArguments().getParcelable("ch.teamtasks.tasks.arguments.taskId");
		getArguments().putParcelable("ch.teamtasks.tasks.arguments.taskId", null);

		showAds = getArguments().getBoolean("ch.teamtasks.tasks.arguments.enableAnimations", false);

		final SortMode sortMode = getSortMode();

		// The fragment is passed as every listener argument the pager adapter takes.
		adapter = new TaskPagerAdapter(this.getActivity(), taskLists, getActivity().getLayoutInflater(), this, this, this, this, this,
				taskStore, this, this, showAds, taskIdToSelect, sortMode);

		// Stays registered until onDestroy, so events can arrive without a view; onDataChanged
		// returns early then.
		syncListenerRegistry.addListener(this);

		multipleAddMode = false;
		multipleAddDate = null;

		// Callback for the multiple-add action mode, separate from the fragment's own selection
		// callback.
		contextActionCallback = new ActionModeCallback(this, (byte) 0);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(MenuIds.task_lists, menu);

		// With no account, refresh reflects whether any account is syncing; otherwise only this
		// one counts. While syncing, the refreshing item takes refresh's place.
		if (account == null ? !syncStatusStore.isSyncingAny() : !syncStatusStore.isSyncing(account))
		{
			menu.findItem(ViewIds2.itemRefresh).setVisible(true);
			menu.findItem(ViewIds2.itemRefreshing).setVisible(false);
		}
		else
		{
			menu.findItem(ViewIds2.itemRefresh).setVisible(false);
			menu.findItem(ViewIds2.itemRefreshing).setVisible(true);
		}

		final TaskList selectedTaskList = getSelectedTaskList();
		// No list is selected before the view exists or when the page is out of range. Every
		// list-specific item is then hidden, and the remove item keeps its last enabled state.
		if (selectedTaskList == null)
		{
			menu.findItem(ViewIds2.itemAdd).setVisible(false);
			menu.findItem(ViewIds2.itemManageTaskList).setVisible(false);
			menu.findItem(ViewIds2.itemMultipleAdd).setVisible(false);
			menu.findItem(ViewIds2.itemShare).setVisible(false);
			menu.findItem(ViewIds2.itemViewCompletedTasks).setVisible(false);
			menu.findItem(ViewIds2.itemClearCompletedTasks).setVisible(false);
			menu.findItem(ViewIds2.itemSortMode).setVisible(false);
			return;
		}

		menu.findItem(ViewIds2.itemAdd).setVisible(true);
		menu.findItem(ViewIds2.itemManageTaskList).setVisible(true);
		menu.findItem(ViewIds2.itemShare).setVisible(true);
		menu.findItem(ViewIds2.itemMultipleAdd).setVisible(true);
		menu.findItem(ViewIds2.itemViewCompletedTasks).setVisible(true);
		menu.findItem(ViewIds2.itemClearCompletedTasks).setVisible(true);
		menu.findItem(ViewIds2.itemSortMode).setVisible(true);

		// Only the remove item is disabled for the default list; rename and the other items stay
		// usable.
		if (selectedTaskList.isDefault())
			menu.findItem(ViewIds2.itemRemoveTaskList).setEnabled(false);
		else
			menu.findItem(ViewIds2.itemRemoveTaskList).setEnabled(true);
	}

	public TaskListId getSelectedTaskListId()
	{
		final TaskList selectedTaskList = getSelectedTaskList();
		return selectedTaskList != null ? selectedTaskList.getTaskListId() : null;
	}

	private TaskList getSelectedTaskList()
	{
		// Returns null before onCreateView sets taskListsView, or when the page falls outside
		// taskLists, for example page 0 with no lists.
		if (taskListsView != null)
		{
			int index = taskListsView.getCurrentPage();
			if (index >= 0 && index < taskLists.size())
				return taskLists.get(index);
		}

		return null;
	}

	public void refreshTask(Task task)
	{
		// A task whose list has no adapter is ignored.
		final SectionedTaskAdapter taskAdapter = adapter.getTaskAdapter(task.getTaskListId());
		if (taskAdapter != null)
			taskAdapter.replaceTask(task);
	}

	/**
	 * In due-date mode lists are not updated in place; the pager only turns to the task's list
	 * after 500 ms. Otherwise an animated insert gets 100 ms before the task is shown, and the
	 * pager turns to the task's list after 1000 ms.
	 */
	public void insertTask(Task task, final boolean animated)
	{
		if (adapter.getSortMode() == SortMode.DueDate)
		{
			if (this.getView() != null)
				this.getView().postDelayed(new ScrollToListOfTaskRunnable(this, task), 500);
		}
		else
		{
			// With no adapter for the task's list, the task is not shown and no scroll is
			// scheduled.
			final SectionedTaskAdapter taskAdapter = adapter.getTaskAdapter(task.getTaskListId());
			if (taskAdapter == null)
				return;

			adapter.scrollTaskListToTop(task.getTaskListId());

			final View view = this.getView();
			if (view != null)
			{
				if (animated)
				{
					taskAdapter.startAnimating();
					view.postDelayed(new AddTaskRunnable(this, taskAdapter, task), 100);
				}
				else
				{
					taskAdapter.addTask(task, false);
				}
				view.postDelayed(new ScrollToTaskRunnable(this, task), 1000);
			}
		}
	}

	/**
	 * Runs deleteTask on the original and then an unanimated insertTask of the saved copy. In
	 * due-date mode the delete posts nothing, and the insert only turns to the saved task's list.
	 */
	public void replaceTask(Task original, Task saved)
	{
		deleteTask(original);
		insertTask(saved, false);
	}

	public void deleteTasks(List<Task> tasks)
	{
		// An empty list does nothing, and the selection mode is not finished either.
		if (tasks.size() > 0)
		{
			if (inSelection && actionMode != null)
				actionMode.finish();

			if (adapter.getSortMode() != SortMode.DueDate)
			{
				final View view = this.getView();
				if (view != null)
				{
					// Only the first task's list adapter is set animating.
					// AnimateCompletionRunnable still gets every task 100 ms later.
					final SectionedTaskAdapter taskAdapter = adapter.getTaskAdapter(tasks.get(0).getTaskListId());
					if (taskAdapter != null)
						taskAdapter.startAnimating();
					view.postDelayed(new AnimateCompletionRunnable(this, tasks), 100);
				}
			}
		}
	}

	public void deleteTask(Task task)
	{
		deleteTasks(Collections.singletonList(task));
	}

	@Override
	public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Paired with the removal in onDestroyView, so the sync listeners only hold this fragment
		// while a view exists.
		syncListeners.listeners.add(this);

		// Inflated without a parent; the returned view becomes the fragment's view.
		taskListsView = (TaskListsView) inflater.inflate(LayoutIds.task_lists, null);

		taskListsView.setPageChangeListener(this);
		taskListsView.setPagerAdapter(adapter);

		multipleAddEdit = (EditText) taskListsView.findViewById(ViewIds2.multiple_add_edit);
		multipleAddContainer = (LinearLayout) taskListsView.findViewById(ViewIds2.multiple_add_container);

		// The taskListId argument wins. Otherwise the id stored in onDestroyView for this account
		// is used; with no account the key is just "focused_task_list". The -1 default is never
		// read, because contains is checked first.
		TaskListId openTaskListId = getArguments().getParcelable("ch.teamtasks.tasks.arguments.taskListId");
		if (openTaskListId == null)
		{
			String key = "focused_task_list" + (account != null ? account.name : "");
			if (preferences.contains(key))
				openTaskListId = new TaskListImpl.TaskListIdImpl(preferences.getLong(key, -1));
		}
		if (openTaskListId != null)
		{
			int index = adapter.indexOfTaskList(openTaskListId);
			// An id that is no longer in the adapter leaves the pager on its default page.
			if (index != -1)
			{
				taskListsView.setPage(index);
				adapter.setCurrentPosition(index);
			}
		}

		taskListsView.setRetryClickListener(this);
		taskListsView.setClearCompletedClickListener(this);

		// The menu depends on the selected list, so it is rebuilt once the page is set.
		getSherlockActivity().invalidateOptionsMenu();

		// An unsynced account shows the failure state if its last sync failed and none is running,
		// and the sync container otherwise. A synced account, or no account, shows the lists.
		if (account != null && !syncStatusStore.isSynced(account) && syncStatusStore.isSyncFailed(account) && !syncStatusStore.isSyncing(account))
			taskListsView.showState(SyncState.SyncFailed);
		else if (account != null && !syncStatusStore.isSynced(account))
			taskListsView.showState(SyncState.SyncContainer);
		else
			taskListsView.showState(SyncState.TaskList);

		// For an unsynced account, SyncFailedIfUnavailable runs 8000 ms later.
		if (account != null && !syncStatusStore.isSynced(account))
			taskListsView.postDelayed(new SyncFailedIfUnavailable(this), 8000);

		this.savedState = savedInstanceState;

		return taskListsView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Posted to the view's queue, so ArgumentsApplier runs after onResume returns.
		this.getView().post(new ArgumentsApplier(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		((MainActivity) getActivity()).updateAccountItems(taskLists);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Passing -1 pauses every ad adapter.
		updateVisibleItems(-1);
	}

	@Override
	public void onDestroyView()
	{
		updateVisibleItems(-1);

		syncListeners.listeners.remove(this);

		// Saved under the same key onCreateView reads, so the next view reopens this list. commit
		// writes synchronously.
		TaskListId selectedTaskListId = getSelectedTaskListId();
		if (selectedTaskListId != null)
		{
			String key = "focused_task_list" + (account != null ? account.name : "");
			preferences.edit().putLong(key, selectedTaskListId.getId()).commit();
		}

		// The adapter survives the view and only drops its views here.
		adapter.clearViews();
		super.onDestroyView();
	}

	@Override
	public void onTaskClicked(Task task)
	{
		// Outside selection, a click ends multiple-add and opens the task's detail. Inside
		// selection, it toggles the check and ends the mode once nothing in the current list is
		// checked.
		if (!inSelection)
		{
			if (multipleAddMode)
				endMultipleAdd(true);

			adapter.selectItem(task);
			((MainActivity) getActivity()).showTaskDetail(task.getId(), true);
		}
		else
		{
			adapter.toggleItemChecked(task);

			if (actionMode != null)
			{
				if (adapter.countChecked(getSelectedTaskListId()) == 0)
					actionMode.finish();
				else
					actionMode.invalidate();
			}
		}
	}

	public void clearListSelection()
	{
		final TaskListId selectedTaskListId = getSelectedTaskListId();
		if (adapter.hasViews() && selectedTaskListId != null)
			adapter.clearSelection(selectedTaskListId);
	}

	@Override
	public void onDataChanged(Account account, Set<TaskListId> affectedLists, Set<TaskId> affectedTasks, SyncLayer syncLayer)
	{
		View view = this.getView();
		// Events are ignored when there is no view. A single-account fragment also ignores other
		// accounts' events, while the all-accounts view takes all of them.
		if (view == null || this.account != null && !this.account.equals(account))
			return;

		// a removed or new list requires rebuilding the pager, otherwise only the affected lists are refreshed
		final List<TaskListId> changedLists = new ArrayList<TaskListId>();
		boolean listsChanged = false;
		for (final TaskListId taskListId : affectedLists)
		{
			boolean known = false;
			for (final TaskList taskList : this.taskLists)
			{
				if (taskList.getTaskListId().equals(taskListId))
				{
					known = true;
					break;
				}
			}

			// A known list missing from the store sets listsChanged but is not collected. An
			// unknown list sets it and is collected, and a known, stored list is only collected.
			// Example: known A, which still exists, and new B give changedLists [A, B] with
			// listsChanged true.
			if (taskStore.getTaskList(taskListId) == null && known)
				listsChanged = true;
			else
			{
				if (!known)
					listsChanged = true;
				changedLists.add(taskListId);
			}
		}

		if (listsChanged)
		{
			final TaskListId selectedTaskListId = getSelectedTaskListId();
			final List<TaskList> newTaskLists = this.account != null ? taskStore.getTaskLists(this.account) : taskStore.getAllTaskLists();

			getView().post(new ListLoadedRunnable(this, newTaskLists, changedLists, selectedTaskListId));

			// A scroll target exists only when exactly one list was collected, and it is used only
			// for DATA_LAYER changes.
			TaskListId scrollToTaskListId = changedLists.size() == 1 ? changedLists.get(0) : null;
			if (syncLayer == SyncLayer.DATA_LAYER && scrollToTaskListId != null)
				view.postDelayed(new ScrollToTaskListRunnable(this, scrollToTaskListId), 1000);
		}
		else
		{
			// Here every id is known and still stored, so getTaskList finds a list for each.
			for (final TaskListId taskListId : changedLists)
			{
				final TaskList taskList = taskStore.getTaskList(taskListId);
				view.post(new RefreshTaskListsRunnable(this, taskList));
			}
		}

		final TaskDetailFragment taskDetailFragment = ((MainActivity) this.getActivity()).getTaskDetailFragment();
		// The open detail fragment reloads only when its task is among the affected ones.
		if (taskDetailFragment != null && !taskDetailFragment.isRemoving() && taskDetailFragment.getTaskId() != null
				&& affectedTasks.contains(taskDetailFragment.getTaskId()))
			taskDetailFragment.getView().post(new LoadDataRunnable(this, taskDetailFragment));
	}

	public void scrollToTaskList(TaskList taskList)
	{
		View view = this.getView();
		if (view != null)
			view.postDelayed(new ScrollToFocusedListRunnable(this, taskList), 150);
	}

	/**
	 * Keeps index within 0..length-1. For example, (-3, 5) gives 0 and (9, 5) gives 4. A length of
	 * 0 gives -1.
	 */
	protected static int clampIndex(int index, int length)
	{
		return Math.min(length - 1, Math.max(index, 0));
	}

	public void selectTaskList(TaskListId taskListId, boolean invalidateSavedState)
	{
		// Jumps without animation, and an unknown id changes nothing. savedState is cleared only
		// when a page was found and the caller asks for it.
		int index = adapter.indexOfTaskList(taskListId);
		if (index != -1)
		{
			taskListsView.setPage(index);

			if (savedState != null && invalidateSavedState)
				savedState = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final int itemId = item.getItemId();

		if (itemId == ViewIds2.itemAdd)
			((MainActivity) getActivity()).showAddTask(getSelectedTaskListId(), false, null, null);
		else if (itemId == ViewIds2.itemRefresh)
		{
			// Same split as the retry button: sync this account, or all accounts when there is
			// none.
			if (account != null)
				syncScheduler.requestSync(account);
			else
				syncScheduler.syncAllAccounts();
		}
		else if (itemId == ViewIds2.itemAddTaskList)
			((MainActivity) getActivity()).showAddTaskListDialog(account);
		else if (itemId == ViewIds2.itemMultipleAdd)
		{
			taskListsView.hideClearCompletedButton();
			startMultipleAdd("");
		}
		else if (itemId == ViewIds2.itemRenameTaskList)
			((MainActivity) getActivity()).showTaskListEditDialog(getSelectedTaskListId());
		else if (itemId == ViewIds2.itemRemoveTaskList)
			((MainActivity) getActivity()).showDeleteTaskListDialog(getSelectedTaskListId());
		else if (itemId == ViewIds2.itemClearCompletedTasks)
			clearCompletedTasks(getSelectedTaskList());
		else if (itemId == ViewIds2.itemViewCompletedTasks)
			((MainActivity) getActivity()).showCompletedTasks(getSelectedTaskListId());
		else if (itemId == ViewIds2.itemPreferences)
			getActivity().startActivity(new Intent(getActivity().getApplicationContext(), PreferenceActivity.class));
		else if (itemId == ViewIds2.itemSortMode)
			((MainActivity) getActivity()).showSortDialog(this.getSortMode());
		else if (itemId == ViewIds2.itemShare)
			((MainActivity) getActivity()).shareTaskList(getSelectedTaskList(), this.getSortMode() == SortMode.DueDate);
		else
			return super.onOptionsItemSelected(item);

		return true;
	}

	public void startMultipleAdd(String initialContent)
	{
		// The listener is set again on each call, replacing the previous one. The text is
		// prefilled with the cursor at its end.
		multipleAddMode = true;
		multipleAddContainer.setVisibility(View.VISIBLE);
		getSherlockActivity().startActionMode(contextActionCallback);
		((MainActivity) getActivity()).onPopWithAnimation();

		multipleAddEdit.setText(initialContent);
		multipleAddEdit.setSelection(initialContent.length());

		// focus & show keyboard
		multipleAddEdit.requestFocus();
		showKeyboardDelayed();

		multipleAddEdit.setOnEditorActionListener(new MultipleAddEditorActionListener(this));
	}

	private void showKeyboardDelayed()
	{
		// Needs a view, since getView() is used without a check. The keyboard toggles 500 ms
		// later.
		this.getView().postDelayed(new ShowKeyboardRunnable(this), 500);
	}

	void endMultipleAdd(boolean finishActionMode)
	{
		// Does nothing unless the mode is on, so repeated calls change nothing. With
		// finishActionMode false, the action mode is left running; the hint, text, bar, date and
		// keyboard are reset either way.
		if (multipleAddMode)
		{
			multipleAddMode = false;
			if (finishActionMode && actionMode != null)
				actionMode.finish();
			multipleAddEdit.setHint(StringIds.multiple_add_hint);
			multipleAddEdit.setText("");
			multipleAddContainer.setVisibility(View.GONE);
			multipleAddDate = null;

			hideKeyboard();
		}
	}

	final void hideKeyboard()
	{
		// A zero delay still defers the hide until the current main-thread work returns.
		this.getView().postDelayed(new HideKeyboardRunnable(this), 0);
	}

	private void clearCompletedTasks(TaskList selectedTaskList)
	{
		// The list must not be null. The removal animation runs only in Normal sort mode with both
		// a view and an adapter, but the clear action is sent to the store in every case.
		taskListsView.hideClearCompletedButton();

		SectionedTaskAdapter taskAdapter = adapter.getTaskAdapter(selectedTaskList.getTaskListId());
		View view = this.getView();
		if (taskAdapter != null && view != null && adapter.getSortMode() == SortMode.Normal)
		{
			taskAdapter.startAnimating();
			view.postDelayed(new RemoveCompletedTasksRunnable(this, taskAdapter), 100);
		}

		this.taskStore.execute(selectedTaskList.getAccount(), selectedTaskList.getListEditor().toClearAction());
	}

	@Override
	public void onSyncStarted(Account account)
	{
		// Same account filter as onDataChanged.
		if (this.account != null && !this.account.equals(account))
			return;

		View view = this.getView();
		if (view != null)
			view.post(new InvalidateMenuAndSync(this));
	}

	@Override
	public void onSyncFinished(Account account)
	{
		if (this.account != null && !this.account.equals(account))
			return;

		View view = this.getView();
		if (view != null)
		{
			// A refresh is posted only while the sync container shows and this account's last sync
			// has not failed. The menu is refreshed regardless.
			if (taskListsView.isSyncContainerVisible() && !syncStatusStore.isSyncFailed(account))
				view.post(new ConditionalRefresh(this));

			view.post(new InvalidateMenuRunnable(this));
		}
	}

	@Override
	public void onTaskChecked(Task task, boolean completed)
	{
		if (inSelection && actionMode != null)
			actionMode.finish();

		final TaskEditor editor = completed ? task.getEditor().complete() : task.getEditor().uncomplete();

		// The adapter gets the edited task before the save action runs in the store.
		refreshTask(editor.toTask());

		taskStore.execute(task.getAccount(), editor.toSaveAction());

		if (completed)
		{
			// In multiple-add mode the button would overlap the input bar, so it is shown after
			// 800 ms instead.
			if (!multipleAddMode)
				taskListsView.showClearCompletedButton();
			else
				getView().postDelayed(new ShowClearCompletedButtonRunnable(this), 800);
		}

		// Checking ends multiple-add after the button decision above. That decision saw the mode
		// still on and chose the 800 ms delay.
		if (multipleAddMode)
			endMultipleAdd(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Every scroll state change, including going idle, hides the button.
		taskListsView.hideClearCompletedButton();
	}

	@Override
	public void onClick(View view)
	{
		if (view == taskListsView.getClearCompletedButton())
		{
			// The button clears the current list just like the menu item, then tells the activity.
			clearCompletedTasks(getSelectedTaskList());
			((MainActivity) getActivity()).onCloseCompleted();
		}
		else if (view == taskListsView.getRetryButton())
		{
			if (account == null)
				syncScheduler.syncAllAccounts();
			else
				syncScheduler.requestSync(account);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Selection and the current list are saved only while the adapter has views. The list uses
		// the same key string onCreateView reads from the arguments. The multiple-add flag is
		// always saved, and the date only when set.
		if (adapter != null && adapter.hasViews())
		{
			outState.putBoolean("ch.teamtasks.tasks.arguments.isSelected", inSelection);
			outState.putIntegerArrayList("ch.teamtasks.tasks.arguments.checkedItems", adapter.getSelectedPositions(this.getSelectedTaskListId()));
			outState.putParcelable("ch.teamtasks.tasks.arguments.taskListId", this.getSelectedTaskListId());
		}

		outState.putBoolean("ch.teamtasks.tasks.arguments.isMultipleAdd", multipleAddMode);
		if (multipleAddDate != null)
			outState.putSerializable("ch.teamtasks.tasks.arguments.multipleAddDate", this.multipleAddDate);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Dragging the pager ends selection mode. Every state change, including settling and idle,
		// tells the activity to cancel an add.
		if (state == ViewPager.SCROLL_STATE_DRAGGING)
		{
			if (inSelection && actionMode != null)
				actionMode.finish();
		}

		((MainActivity) this.getActivity()).onCancelAdd();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// Menu items depend on the new page's list, such as whether it is the default list.
		getSherlockActivity().invalidateOptionsMenu();

		if (inSelection && actionMode != null)
			actionMode.finish();

		updateVisibleItems(position);
	}

	/**
	 * selected is a page index, or -1 to pause all ad adapters; nothing happens unless ads are
	 * shown.
	 */
	void updateVisibleItems(int selected)
	{
		if (showAds)
		{
			// Example: with selected 2 and three ad pages, page 2 shows its ad while pages 0 and 1
			// call pauseAd.
			for (int i = 0; i < adapter.getCount(); ++i)
			{
				DragAdapter itemAdapter = adapter.getItemAdapter(i);
				if (itemAdapter instanceof AdListAdapter)
				{
					if (i == selected)
						((AdListAdapter) itemAdapter).showAd();
					else if (selected == -1)
						((AdListAdapter) itemAdapter).onPause();
					else
						((AdListAdapter) itemAdapter).pauseAd();
				}
			}
		}
	}

	@Override
	public void onTaskLongClicked(Task task)
	{
		// A new selection first clears old checks in that list, so the long-clicked task is the
		// only one checked. Inside selection, a long click acts like a click.
		if (!inSelection)
			adapter.clearSelection(task.getTaskListId());

		adapter.toggleItemChecked(task);

		if (!inSelection)
		{
			adapter.disableSelection();
			getSherlockActivity().startActionMode(this);
			((MainActivity) getActivity()).onPopWithAnimation();
		}
		else if (actionMode != null)
		{
			if (adapter.countChecked(getSelectedTaskListId()) == 0)
				actionMode.finish();
			else
				actionMode.invalidate();
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(MenuIds.contextual_task_actions, menu);

		// Paired with onDestroyActionMode, which resets inSelection but keeps actionMode.
		inSelection = true;
		actionMode = mode;

		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// The title counts checked tasks in the current list. The indent items appear only in
		// Normal sort mode.
		mode.setTitle(String.format(getString(StringIds.n_selected), adapter.countChecked(getSelectedTaskListId())));

		if (adapter.getSortMode() == SortMode.Normal)
		{
			mode.getMenu().findItem(ViewIds2.itemIndent).setVisible(true);
			mode.getMenu().findItem(ViewIds2.itemUnindent).setVisible(true);
		}
		else
		{
			mode.getMenu().findItem(ViewIds2.itemIndent).setVisible(false);
			mode.getMenu().findItem(ViewIds2.itemUnindent).setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		boolean handled = true;

		final int itemId = item.getItemId();
		if (itemId == ViewIds2.itemIndent)
			indentSelectedTasks(true);
		else if (itemId == ViewIds2.itemUnindent)
			indentSelectedTasks(false);
		else if (itemId == ViewIds2.itemDelete)
		{
			// Delete only passes the checked ids to the activity's confirmation dialog; nothing is
			// removed here.
			final TaskList selectedTaskList = getSelectedTaskList();
			final List<Task> checkedTasks = adapter.getCheckedTasks(selectedTaskList.getTaskListId());

			MainActivity activity = ((MainActivity) getActivity());

			ArrayList<TaskId> taskIds = new ArrayList<TaskId>();
			for (Task task : checkedTasks)
				taskIds.add(task.getId());
			activity.showDeleteTasksDialog(taskIds);
		}
		else
			handled = false;

		return handled;
	}

	private void indentSelectedTasks(boolean indent)
	{
		// One indent or unindent action covers all checked tasks of the current list and runs on
		// that list's account.
		final TaskList selectedTaskList = getSelectedTaskList();
		final DataStoreAction indentAction = selectedTaskList.getListEditor().indent(
				adapter.getCheckedTasks(selectedTaskList.getTaskListId()), indent);
		taskStore.execute(selectedTaskList.getAccount(), indentAction);
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		inSelection = false;

		// Checks are cleared in every list, not only the current one.
		for (final TaskList taskList : taskLists)
			adapter.clearSelection(taskList.getTaskListId());
	}

	@Override
	public void onDragViewClicked()
	{
		if (inSelection && actionMode != null)
			actionMode.finish();
	}

	@Override
	public void onTaskMoved(Task task, Task parent, Task previousSibling)
	{
		// A null parent means top level, and a null previous sibling the first position.
		taskStore.execute(
				task.getAccount(),
				task.getEditor().setPositions(parent != null ? parent.getId() : null, previousSibling != null ? previousSibling.getId() : null).toSaveAction());
	}

	@Override
	public void onDragPrepared()
	{
		// Starting a drag ends selection and closes the task detail.
		if (inSelection && actionMode != null)
			actionMode.finish();

		((MainActivity) getActivity()).onTaskDetailDone();
	}

	@Override
	public void onSyncFailed()
	{
		View view = this.getView();
		if (view != null)
			view.post(new SyncFailedRunnable(this));
	}

	@Override
	public void onTimeWrong()
	{
		FragmentActivity activity = getActivity();
		if (activity != null)
		{
			// The dialog is skipped once ignoreTimeWrong is set, and it shows by default.
			if (!preferences.getBoolean("ignoreTimeWrong", false))
			{
				((MainActivity) activity).showTimeWrongDialog();
			}
		}
	}

	public void selectTask(TaskId taskId)
	{
		adapter.selectTask(taskId, getSelectedTaskListId());
	}

	public boolean isMultipleAddMode()
	{
		return this.multipleAddMode;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Undoes the registration from onCreate and destroys every ad adapter.
		syncListenerRegistry.removeListener(this);
		if (showAds)
		{
			for (int i = 0; i < adapter.getCount(); ++i)
			{
				DragAdapter itemAdapter = adapter.getItemAdapter(i);
				if (itemAdapter instanceof AdListAdapter)
					((AdListAdapter) itemAdapter).destroyAd();
			}
		}
	}

	public void setSortMode(SortMode mode)
	{
		// Saving is handed to SortModeSaveTask, while the adapter switches at once.
		new SortModeSaveTask(this, mode).execute();

		adapter.setSortMode(mode);
	}

	private SortMode getSortMode()
	{
		// A stored 0 or no stored value means Normal; any other value, not only 1, means DueDate.
		final int sortMode = preferences.getInt("sort_mode", 0);
		return sortMode == 0 ? SortMode.Normal : SortMode.DueDate;
	}

	public void setMultipleAddDate(Date date)
	{
		// Applies to every task added afterwards until it is cleared or the mode ends. The
		// keyboard toggle is posted again.
		multipleAddDate = date;
		Toast.makeText(this.getActivity(), StringIds.multiple_add_due_set, Toast.LENGTH_SHORT).show();
		showKeyboardDelayed();
	}

	public void clearMultipleAddDate()
	{
		// The toast shows only if a date was set; the keyboard toggle is posted either way.
		if (multipleAddDate != null)
			Toast.makeText(this.getActivity(), StringIds.multiple_add_due_cleared, Toast.LENGTH_SHORT).show();
		multipleAddDate = null;
		showKeyboardDelayed();
	}
}
