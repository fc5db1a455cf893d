/*
 * Implements VersionCompat with framework APIs: Notification.Builder for reminders, ObjectAnimator
 * on the view's alpha property for fades, and direct View calls for layer type, alpha, scale and
 * translation. buildNotification and the Jelly Bean subclass share createBuilder for the sound,
 * vibration and light settings. createDatePicker returns the app's own date picker widget, which
 * HoneycombCompat replaces.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.Date;
import java.util.List;

public class BaseVersionCompat implements VersionCompat {
    @Override
    public Notification buildNotification(List<Task> taskList, Context context, PendingIntent contentIntent, PendingIntent deleteIntent, Date date, boolean silent, String alertSound, boolean vibrate, int color) {
        Notification.Builder builder = createBuilder(context, contentIntent, deleteIntent, date, silent, alertSound, vibrate, color);
        // The list must not be empty. Its last task supplies the title and ticker, so with tasks A
        // then B the texts name B.
        Task task = taskList.get(taskList.size() - 1);
        builder.setContentText(context.getString(StringIds.notification_subtitle))
                .setContentTitle(String.format(context.getString(StringIds.notification_title), new Object[] {task.getTitle()}))
                .setTicker(String.format(context.getString(StringIds.notification_ticker), new Object[] {task.getTitle()}));
        // A count badge appears only for two or more tasks.
        if (taskList.size() > 1) {
            builder.setNumber(taskList.size());
        }

        return builder.getNotification();
    }

    /**
     * Builds the common parts: timestamp from date, icon, the tap and dismiss intents, and
     * autoCancel off so tapping leaves the notification up.
     */
    protected static Notification.Builder createBuilder(Context context, PendingIntent contentIntent, PendingIntent deleteIntent, Date date, boolean silent, String alertSound, boolean vibrate, int color) {
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(false)
                .setWhen(date.getTime())
                .setSmallIcon(DrawableIds.notification)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent);
        // Silent builds set no sound or vibration and alert only once. Other builds play
        // alertSound, vibrate when asked, and blink the LED 2000 ms on and 3000 ms off for a
        // non-zero color.
        if (silent) {
            builder.setOnlyAlertOnce(true);
        } else {
            // setDefaults replaces the whole default set, so without vibrate it is empty.
            builder.setOnlyAlertOnce(false)
                    .setSound(Uri.parse(alertSound))
                    .setDefaults(vibrate ? Notification.DEFAULT_VIBRATE : 0);
            if (color != 0) {
                builder.setLights(color, 2000, 3000);
            }
        }

        return builder;
    }

    @Override
    public void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }

    @Override
    public void fadeIn(View view, int delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] {0.0F, 1.0F});
        // The delay adds to a fixed 700 ms fade, and DelayedInterpolator gets the delay's share of
        // it; for example, delay 300 gives a 1000 ms animation and 0.3.
        animator.setDuration(delay + 700);
        animator.setInterpolator(new DelayedInterpolator(delay / (float) (700 + delay), new DecelerateInterpolator()));
        animator.start();
    }

    @Override
    public void fadeOut(View view, Runnable fadeOutEndAction, int delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] {1.0F, 0.0F});
        animator.setDuration(delay + 700);
        animator.setInterpolator(new DelayedInterpolator(delay / (float) (700 + delay), new AccelerateDecelerateInterpolator()));
        // The end action runs through FadeOutListener when the animation ends.
        animator.addListener(new FadeOutListener(this, fadeOutEndAction));
        animator.start();
    }

    @Override
    public void resetAlpha(View view) {
        view.setAlpha(1.0F);
    }

    @Override
    public void resetScale(View view) {
        // Only the vertical scale is reset.
        view.setScaleY(1.0F);
    }

    @Override
    public Object wrapView(View view) {
        // The view is returned unwrapped as the animation target.
        return view;
    }

    @Override
    public void setTranslationY(View view, int offset) {
        view.setTranslationY(offset);
    }

    @Override
    public Object createPlaceholder(Context context) {
        // This is a bare Object; IceCreamSandwichCompat returns a SuggestionSpan instead.
        return new Object();
    }

    @Override
    public DatePickerWrapper createDatePicker(Context context) {
        return new TeamTasksDatePickerWrapper(context);
    }
}
