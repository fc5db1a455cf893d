/*
 * Gathers platform-dependent operations behind one interface: reminder notifications, layer types,
 * fades, translation, placeholders and date pickers. Here it is implemented by GingerbreadCompat
 * and by the BaseVersionCompat chain.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import java.util.Date;
import java.util.List;

public abstract interface VersionCompat {
    /**
     * When silent is set, no sound or vibration is configured; a color of 0 means no LED light.
     */
    public abstract Notification buildNotification(List<Task> taskList, Context context, PendingIntent contentIntent, PendingIntent deleteIntent, Date date, boolean silent, String alertSound, boolean vibrate, int color);

    public abstract void setLayerType(View view, int layerType, Paint paint);

    /**
     * Fades the view out and then runs fadeOutEndAction; GingerbreadCompat runs it at once.
     */
    public abstract void fadeOut(View view, Runnable fadeOutEndAction, int delay);

    public abstract void fadeIn(View view, int delay);

    public abstract void setTranslationY(View view, int offset);

    public abstract Object createPlaceholder(Context context);

    public abstract DatePickerWrapper createDatePicker(Context context);

    public abstract void resetAlpha(View view);

    public abstract void resetScale(View view);

    public abstract Object wrapView(View view);
}
