/*
 * Talks to the Tasks REST service through the generated client library and converts between its
 * model classes and the app's RemoteTaskList and RemoteTask. One Tasks service object, rebuilt by
 * rebuildService, puts a bearer token on every request and uses the root URL read from the default
 * preferences when it is built. List reads follow page tokens until the server sends none. The
 * list calls that use executeUnparsed also return the server's Date header, and getTaskLists
 * compares that header with the device clock to warn the sync listeners. Most calls pass
 * IOException through wrap, so callers see either the server's JSON error or a RemoteApiException;
 * the delete and clear calls throw IOException unchanged.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Pair;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.TaskList;
import com.google.api.services.tasks.model.TaskLists;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Client of the Tasks web service (v1 REST), built on the generated Tasks library for one auth
 * token. The server's address is the preference ROOT_URL_KEY, by default the library's own.
 */
public final class TasksClient {
    /**
     * Preference key for the service root URL. rebuildService reads it each time it builds, so a
     * changed value applies from the next rebuild on.
     */
    public static final String ROOT_URL_KEY = "ch.teamtasks.tasks.settings.TASKS_ROOT_URL";

    /**
     * Server and device clocks further apart than this tell the listeners (notifyTimeWrong).
     */
    private static final long MAX_CLOCK_DIFFERENCE = DateUtils.HOUR_IN_MILLIS;

    /**
     * Used only to reach the default shared preferences when the service is built.
     */
    private final Context context;
    /**
     * Receives notifyTimeWrong when getTaskLists finds the two clocks too far apart.
     */
    private final SyncListenerSet syncListeners;
    /**
     * Replaced, not changed, by rebuildService. Every request method reads it at call time, so
     * each call uses the token that was set last.
     */
    private Tasks service;

    public TasksClient(Context context, String authToken, SyncListenerSet syncListeners) {
        this.context = context;
        this.syncListeners = syncListeners;
        // The service must exist before any request method runs, so it is built here from the
        // first token.
        rebuildService(authToken);
    }

    /**
     * Builds the service again around a new token.
     */
    public final void rebuildService(final String authToken) {
        // Falls back to the library's default root when the preference was never set.
        String rootUrl = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(ROOT_URL_KEY, Tasks.DEFAULT_ROOT_URL);
        this.service = new Tasks.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) {
                        // Each outgoing request gets the header "Authorization: Bearer <token>".
                        // The token is captured per service object, so a new token needs a new
                        // service.
                        request.getHeaders().setAuthorization("Bearer " + authToken);
                    }
                }).setRootUrl(rootUrl).build();
    }

    /**
     * All lists, every page, with the server's date of the first answer.
     */
    public final Pair<Date, List<RemoteTaskList>> getTaskLists()
            throws GoogleJsonResponseException, RemoteApiException {
        try {
            List<RemoteTaskList> lists = new ArrayList<RemoteTaskList>();
            Date serverDate = null;
            String pageToken = null;
            do {
                // executeUnparsed keeps the raw response, so its headers can be read before the
                // body is parsed.
                HttpResponse response = this.service.tasklists().list().setPageToken(pageToken)
                        .executeUnparsed();
                // Only the first page's Date is kept. getDate never returns null, so later pages
                // skip this step.
                if (serverDate == null) {
                    serverDate = getDate(response);
                }
                TaskLists page = response.parseAs(TaskLists.class);
                // A page with no lists has null items rather than an empty list.
                if (page.getItems() != null) {
                    for (TaskList taskList : page.getItems()) {
                        lists.add(toRemoteTaskList(taskList));
                    }
                }
                // A null next-page token ends the loop; any other value fetches the next page.
                pageToken = page.getNextPageToken();
            } while (pageToken != null);

            // Example: a server date two hours ahead of the device gives a difference of 7,200,000
            // ms, above the one-hour limit, so the listeners are told. When the Date header is
            // missing or cannot be parsed, serverDate is the device time and the difference is
            // close to zero.
            if (Math.abs(serverDate.getTime() - System.currentTimeMillis())
                    > MAX_CLOCK_DIFFERENCE) {
                this.syncListeners.notifyTimeWrong();
            }
            return new Pair<Date, List<RemoteTaskList>>(serverDate, lists);
        } catch (IOException exc) {
            throw wrap(exc);
        }
    }

    public final String getDefaultTaskListId()
            throws GoogleJsonResponseException, RemoteApiException {
        try {
            // "@default" is the service's alias for the account's default list; the answer gives
            // that list's real id.
            return this.service.tasklists().get("@default").execute().getId();
        } catch (IOException exc) {
            throw wrap(exc);
        }
    }

    /**
     * The tasks of a list updated since the cursor (all for a null or empty one), deleted and
     * hidden ones included, every page.
     */
    public final List<RemoteTask> getTasks(String listId, SyncCursor since)
            throws GoogleJsonResponseException, RemoteApiException {
        try {
            List<RemoteTask> tasks = new ArrayList<RemoteTask>();
            String pageToken = null;
            do {
                // The request is rebuilt for each page with the current token. Deleted and hidden
                // tasks are requested so that deletions and clears made on the server reach the
                // sync.
                Tasks.TasksOperations.List request = this.service.tasks().list(listId)
                        .setShowDeleted(true).setShowHidden(true).setPageToken(pageToken);
                // Without a cursor, or with an empty one, no updatedMin is set and every task of
                // the list comes back.
                if (since != null && !since.isEmpty()) {
                    request.setUpdatedMin(since.toString());
                }
                com.google.api.services.tasks.model.Tasks page = request.execute();
                if (page.getItems() != null) {
                    for (com.google.api.services.tasks.model.Task task : page.getItems()) {
                        tasks.add(toRemoteTask(task));
                    }
                }
                pageToken = page.getNextPageToken();
            } while (pageToken != null);
            return tasks;
        } catch (IOException exc) {
            throw wrap(exc);
        }
    }

    public final RemoteTask getTask(String listId, String taskId)
            throws GoogleJsonResponseException, RemoteApiException {
        try {
            return toRemoteTask(this.service.tasks().get(listId, taskId).execute());
        } catch (IOException exc) {
            throw wrap(exc);
        }
    }

    public final Pair<Date, RemoteTaskList> insertTaskList(RemoteTaskList taskList)
            throws GoogleJsonResponseException, RemoteApiException {
        try {
            // Only the title is sent and the server assigns the id. The server's answer is
            // returned together with its Date header.
            HttpResponse response = this.service.tasklists()
                    .insert(new TaskList().setTitle(taskList.getTitle())).executeUnparsed();
            return new Pair<Date, RemoteTaskList>(getDate(response),
                    toRemoteTaskList(response.parseAs(TaskList.class)));
        } catch (IOException exc) {
            throw wrap(exc);
        }
    }

    public final Pair<Date, RemoteTaskList> updateTaskList(RemoteTaskList taskList)
            throws GoogleJsonResponseException, RemoteApiException {
        try {
            // The id goes both into the path and into the body; only the title is changed.
            HttpResponse response = this.service.tasklists().update(taskList.getId(),
                    new TaskList().setId(taskList.getId()).setTitle(taskList.getTitle()))
                    .executeUnparsed();
            return new Pair<Date, RemoteTaskList>(getDate(response),
                    toRemoteTaskList(response.parseAs(TaskList.class)));
        } catch (IOException exc) {
            throw wrap(exc);
        }
    }

    /**
     * Not passed through wrap: any IOException, a server error answer included, reaches the caller
     * as it is.
     */
    public final void deleteTaskList(String listId) throws IOException {
        this.service.tasklists().delete(listId).execute();
    }

    /**
     * Hides the completed tasks of the list.
     */
    public final void clearTaskList(String listId) throws IOException {
        // As with deleteTaskList, failures come out as a plain IOException.
        this.service.tasks().clear(listId).execute();
    }

    /**
     * Replaces the task on the server; when conditional, only if its etag still matches (else 412).
     */
    public final RemoteTask updateTask(String listId, RemoteTask task, boolean conditional)
            throws GoogleJsonResponseException, RemoteApiException {
        try {
            // The body built by toTask carries only title, notes, status, completion, due date and
            // etag. Parent and position are changed through moveTask instead.
            Tasks.TasksOperations.Update request = this.service.tasks().update(listId, task.getId(),
                    toTask(task));
            if (conditional) {
                // With If-Match, the server refuses the update when the task has changed since
                // this etag was read. Without it, the update replaces the task whatever its etag.
                request.getRequestHeaders().setIfMatch(task.getEtag());
            }
            return toRemoteTask(request.execute());
        } catch (IOException exc) {
            throw wrap(exc);
        }
    }

    /**
     * Inserts a new task under parent after previous (null: top level, first).
     */
    public final RemoteTask insertTask(String listId, RemoteTask task, String parentId,
            String previousId) throws GoogleJsonResponseException, RemoteApiException {
        try {
            return toRemoteTask(this.service.tasks().insert(listId, toTask(task))
                    .setParent(parentId).setPrevious(previousId).execute());
        } catch (IOException exc) {
            throw wrap(exc);
        }
    }

    /**
     * Moves a task under parent after previous (null: top level, first).
     */
    public final RemoteTask moveTask(String listId, String taskId, String parentId,
            String previousId) throws GoogleJsonResponseException, RemoteApiException {
        try {
            return toRemoteTask(this.service.tasks().move(listId, taskId).setParent(parentId)
                    .setPrevious(previousId).execute());
        } catch (IOException exc) {
            throw wrap(exc);
        }
    }

    public final void deleteTaskFromList(String listId, String taskId) throws IOException {
        // The IOException comes out unwrapped, as in deleteTaskList.
        this.service.tasks().delete(listId, taskId).execute();
    }

    /**
     * The server's error answer as it is; any other failure, a timeout among them, as its cause.
     */
    private static RemoteApiException wrap(IOException exc) throws GoogleJsonResponseException {
        // Thrown here rather than returned, so that "throw wrap(exc)" at the call sites always
        // throws: either this server error or the RemoteApiException returned below.
        if (exc instanceof GoogleJsonResponseException) {
            throw (GoogleJsonResponseException) exc;
        }
        return new RemoteApiException(exc);
    }

    /**
     * The answer's Date header, or the device time when there is none.
     */
    private static Date getDate(HttpResponse response) {
        String date = response.getHeaders().getDate();
        if (date != null) {
            try {
                // HTTP dates use English day and month names, hence Locale.US.
                return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(date);
            } catch (ParseException e) {
                // A malformed header is logged, and the device time below is used instead.
                e.printStackTrace();
            }
        }
        return new Date();
    }

    private static SyncCursor toCursor(String rfc3339) {
        // Null maps to null, so a timestamp that is absent on the server stays absent on the
        // RemoteTask side.
        return rfc3339 != null ? new SyncCursor(rfc3339) : null;
    }

    private static String toRfc3339(SyncCursor cursor) {
        return cursor != null ? cursor.toString() : null;
    }

    private static RemoteTaskList toRemoteTaskList(TaskList taskList) {
        RemoteTaskList remoteList = new RemoteTaskList();
        remoteList.setId(taskList.getId());
        remoteList.setTitle(taskList.getTitle());
        remoteList.updated = toCursor(taskList.getUpdated());
        return remoteList;
    }

    private static RemoteTask toRemoteTask(com.google.api.services.tasks.model.Task task) {
        RemoteTask remoteTask = new RemoteTask();
        remoteTask.setId(task.getId());
        remoteTask.setTitle(task.getTitle());
        remoteTask.setNotes(task.getNotes());
        remoteTask.status = task.getStatus();
        remoteTask.setCompletedDate(toCursor(task.getCompleted()));
        remoteTask.setDueDate(toCursor(task.getDue()));
        remoteTask.setEtag(task.getEtag());
        remoteTask.updated = toCursor(task.getUpdated());
        // hidden, deleted, position and parent are read from the server, but toTask sends none of
        // them back.
        remoteTask.hidden = task.getHidden();
        remoteTask.deleted = task.getDeleted();
        remoteTask.position = task.getPosition();
        remoteTask.parent = task.getParent();
        return remoteTask;
    }

    private static com.google.api.services.tasks.model.Task toTask(RemoteTask remoteTask) {
        return new com.google.api.services.tasks.model.Task()
                .setId(remoteTask.getId())
                .setTitle(remoteTask.getTitle())
                .setNotes(remoteTask.getNotes())
                .setStatus(remoteTask.status)
                .setCompleted(toRfc3339(remoteTask.getCompletedDate()))
                .setDue(toRfc3339(remoteTask.getDueDate()))
                .setEtag(remoteTask.getEtag());
    }
}
