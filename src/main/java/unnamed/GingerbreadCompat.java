/*
 * Implements VersionCompat with older APIs only. Notifications are built with the Notification
 * constructor and setLatestEventInfo. Fade-in and translation go through the nineoldandroids
 * AnimatorProxy bundled with ActionBarSherlock, fade-out skips animation, and the layer type is
 * ignored. The reset methods clear the view's animation.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.actionbarsherlock.internal.nineoldandroids.view.animation.AnimatorProxy;

import java.util.Date;
import java.util.List;

public final class GingerbreadCompat implements VersionCompat {
    @Override
    public final Notification buildNotification(List<Task> taskList, Context context, PendingIntent contentIntent, PendingIntent deleteIntent, Date date, boolean silent, String alertSound, boolean vibrate, int color) {
        // The list must not be empty, and its last task names the notification.
        Task task = taskList.get(taskList.size() - 1);
        Notification notification = new Notification(DrawableIds.notification, context.getString(StringIds.notification_ticker, new Object[] { task.getTitle() }), date.getTime());
        notification.setLatestEventInfo(context, context.getString(StringIds.notification_title, new Object[] { task.getTitle() }), context.getString(StringIds.notification_subtitle), contentIntent);
        // FLAG_NO_CLEAR keeps the notification when the user clears all notifications.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        if (silent) {
            // Silent mode sets no sound and alerts only once.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        } else {
            notification.sound = Uri.parse(alertSound);
            // Without vibration the existing defaults are kept.
            notification.defaults |= vibrate ? Notification.DEFAULT_VIBRATE : 0;
            // A non-zero color turns on the LED, 2000 ms on and 3000 ms off.
            if (color != 0) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.ledARGB = color;
                notification.ledOnMS = 2000;
                notification.ledOffMS = 3000;
            }
        }

        return notification;
    }

    @Override
    public final void setLayerType(View view, int layerType, Paint paint) {
    }

    @Override
    public final void fadeIn(View view, int delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(AnimatorProxy.wrap(view), "alpha", new float[] {0.0F, 1.0F});
        // This uses a 500 ms base and a linear curve; for example, delay 500 gives 1000 ms and a
        // delay share of 0.5.
        animator.setDuration(500 + delay);
        animator.setInterpolator(new DelayedInterpolator(delay / (float) (500 + delay), new LinearInterpolator()));
        animator.start();
    }

    @Override
    public final void fadeOut(View view, Runnable fadeOutEndAction, int delay) {
        // No animation runs here: the end action runs at once and any view animation is cleared.
        fadeOutEndAction.run();
        view.setAnimation(null);
    }

    @Override
    public final void resetAlpha(View view) {
        view.setAnimation(null);
    }

    @Override
    public final void resetScale(View view) {
        view.setAnimation(null);
    }

    @Override
    public final Object wrapView(View view) {
        return AnimatorProxy.wrap(view);
    }

    @Override
    public final void setTranslationY(View view, int offset) {
        // The proxy is cached in the view's tag. On first use any other tag is replaced by the
        // proxy, so callers must not rely on the tag of views moved this way.
        Object tag = view.getTag();
        AnimatorProxy proxy;
        if (tag instanceof AnimatorProxy) {
            proxy = (AnimatorProxy) tag;
        } else {
            proxy = AnimatorProxy.wrap(view);
            view.setTag(proxy);
        }

        proxy.setTranslationY(offset);
    }

    @Override
    public final Object createPlaceholder(Context context) {
        return new Object();
    }

    @Override
    public final DatePickerWrapper createDatePicker(Context context) {
        return new TeamTasksDatePickerWrapper(context);
    }
}
