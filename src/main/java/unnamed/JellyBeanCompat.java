/*
 * Builds reminder notifications with builder actions and InboxStyle, on top of the shared
 * createBuilder settings. A single task gets its own title, ticker and a mark-as-completed action
 * that broadcasts the task id to ReminderBroadcastReceiver. Any other count gets an inbox-style
 * notification that lists every title and shows the count in its title.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ch.teamtasks.tasks.reminder.ReminderBroadcastReceiver;

import java.util.Date;
import java.util.List;

public final class JellyBeanCompat extends IceCreamSandwichCompat {

    @Override
    public final Notification buildNotification(List<Task> taskList, Context context, PendingIntent contentIntent, PendingIntent deleteIntent, Date date, boolean mute, String alertSound, boolean vibrate, int color) {
        Notification.Builder builder = createBuilder(context, contentIntent, deleteIntent, date, mute, alertSound, vibrate, color);
        // Only exactly one task takes this branch. An empty list falls through to the inbox form
        // with no lines instead of failing.
        if (taskList.size() == 1) {
            Task task = taskList.get(0);
            builder.setContentTitle(String.format(context.getString(StringIds.notification_title), new Object[]{task.getTitle()}))
                    .setTicker(String.format(context.getString(StringIds.notification_ticker), new Object[]{task.getTitle()}))
                    .setContentText(context.getString(StringIds.notification_action_jb));
            int icon = DrawableIds.notification_action;

            // Request code 0 is shared, and FLAG_UPDATE_CURRENT is set. Each new
            // notification therefore replaces the task id extra in the one pending intent.
            builder.addAction(icon,
                    context.getString(StringIds.markAsCompleted), PendingIntent.getBroadcast(context, 0, new Intent(context.getApplicationContext(), ReminderBroadcastReceiver.class).setAction(ReminderBroadcastReceiver.MARK_AS_COMPLETED_ACTION).putExtra("ch.teamtasks.tasks.arguments.taskId", task.getId()), PendingIntent.FLAG_UPDATE_CURRENT));

            return builder.build();
        }
        // This is reached for zero tasks or for two and more.
        return buildInboxNotification(taskList, builder, context);
    }

    private static Notification buildInboxNotification(List<Task> taskList, Notification.Builder builder, Context context) {
        // Title and ticker both show the count; for example, three tasks fill the
        // notification_title_jb pattern with 3.
        builder.setContentTitle(String.format(context.getString(StringIds.notification_title_jb), new Object[]{taskList.size()}))
                .setContentText(context.getString(StringIds.notification_action_collapsed_jb))
                .setTicker(String.format(context.getString(StringIds.notification_title_jb), new Object[]{taskList.size()}));
        Notification.InboxStyle style = new Notification.InboxStyle(builder);
        for (Task task : taskList) {
            // Tasks are listed in list order, one line each.
            style.addLine(task.getTitle());
        }
        style.setSummaryText(context.getString(StringIds.notification_action_jb));
        return style.build();
    }
}
