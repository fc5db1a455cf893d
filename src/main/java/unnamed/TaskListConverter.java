package unnamed;

import java.util.Date;

/**
 * Converts task lists between the local and the server form.
 */
public final class TaskListConverter {
    public static RemoteTaskList toRemoteTaskList(TaskListBean task) {
        RemoteTaskList remoteTask = new RemoteTaskList();
        remoteTask.setId(task.googleId);
        remoteTask.setTitle(task.title);
        return remoteTask;
    }

    public static void copyRemoteToLocalList(RemoteTaskList remoteTask, TaskListBean localTask, Date updateTime) {
        localTask.dirtySinceSync = false;
        localTask.googleId = remoteTask.getId();
        localTask.title = remoteTask.getTitle();
        // With no server update time, one day (86400000 ms) before updateTime is stored.
        localTask.updatedOnServer = remoteTask.getUpdated() != null ? new Date(remoteTask.getUpdated().getValue()) : new Date(updateTime.getTime() - 86400000);
    }
}
