/*
 * Converts tasks between the local TaskBean and the server's RemoteTask. toRemoteTask builds the
 * server form from local fields. createLocalTask and copyRemoteToLocal copy the server's task into
 * a local bean and clear its dirty flag. copyPositions copies only the etag and position, so a
 * move can update a task without touching other fields. Dates pass as millisecond values, and
 * outgoing ones are built with the UTC zone.
 */
package unnamed;

import android.accounts.Account;

import java.util.Date;
import java.util.TimeZone;

public final class TaskConverter {
    public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");

    public static TaskBean createLocalTask(Account account, RemoteTask remoteTask, long localListId) {
        TaskBean localTask = new TaskBean();
        localTask.account = account.name;
        localTask.listId = localListId;
        copyRemoteToLocal(remoteTask, localTask);
        return localTask;
    }

    public static RemoteTask toRemoteTask(TaskBean task) {
        RemoteTask remoteTask = new RemoteTask();
        remoteTask.setId(task.googleId);
        remoteTask.setTitle(task.title);
        remoteTask.setNotes(task.notes);
        // Status comes only from isCompleted(); any task not completed is sent as needsAction.
        remoteTask.setStatus(task.isCompleted() ? "completed" : "needsAction");
        // Null local dates stay null on the remote task.
        remoteTask.setCompletedDate(task.completedDate != null ? new SyncCursor(task.completedDate, UTC_ZONE) : null);
        remoteTask.setDueDate(task.dueDate != null ? new SyncCursor(task.dueDate, UTC_ZONE) : null);
        remoteTask.setEtag(task.serverEtag);
        return remoteTask;
    }

    public static void copyRemoteToLocal(RemoteTask source, TaskBean dest) {
        // Old due date and reminder are saved before overwriting, so the delivered flag can compare
        // old with new.
        Date oldDueDate = dest.dueDate;
        ReminderTime oldReminder = dest.reminder;
        dest.googleId = source.getId();
        dest.title = source.getTitle();
        // getUpdated() is read with no null check, so the source task must carry an update time.
        dest.lastModified = new Date(source.getUpdated().getValue());
        dest.completedDate = source.getCompletedDate() != null ? new Date(source.getCompletedDate().getValue()) : null;
        // Clearing dirtySinceSync marks the local copy as matching the server.
        dest.dirtySinceSync = false;
        dest.dueDate = source.getDueDate() != null ? new Date(source.getDueDate().getValue()) : null;
        // A missing hidden value counts as false.
        dest.cleared = source.getHidden() != null && source.getHidden().booleanValue();
        dest.notes = source.getNotes();
        dest.serverEtag = source.getEtag();
        TaskUtils.updateDeliveredFlag(oldDueDate, oldReminder, dest);
        // copyPositions sets serverEtag again from the same source, so its value does not change.
        copyPositions(source, dest);
    }

    public static void copyPositions(RemoteTask remoteTask, TaskBean localTask) {
        localTask.serverEtag = remoteTask.getEtag();
        localTask.sortKey = remoteTask.getPosition();
    }
}
