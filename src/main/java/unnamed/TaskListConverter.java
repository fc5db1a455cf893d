/*
 * Converts task lists between the local TaskListBean and the server's RemoteTaskList. Outgoing
 * lists carry only id and title. Incoming ones also set the server update time and mark the local
 * list as not dirty.
 */
package unnamed;

import android.text.format.DateUtils;

import java.util.Date;

public final class TaskListConverter {
    public static RemoteTaskList toRemoteTaskList(TaskListBean taskList) {
        RemoteTaskList remoteList = new RemoteTaskList();
        remoteList.setId(taskList.googleId);
        remoteList.setTitle(taskList.title);
        return remoteList;
    }

    public static void copyRemoteToLocalList(RemoteTaskList remoteList, TaskListBean localList, Date updateTime) {
        localList.dirtySinceSync = false;
        localList.googleId = remoteList.getId();
        localList.title = remoteList.getTitle();
        // With no server update time, one day before updateTime is used; for example, 100000000 ms
        // gives 13600000.
        localList.updatedOnServer = remoteList.getUpdated() != null ? new Date(remoteList.getUpdated().getValue()) : new Date(updateTime.getTime() - DateUtils.DAY_IN_MILLIS);
    }
}
