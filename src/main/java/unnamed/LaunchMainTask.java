/*
 * Replaces StartActivity with MainActivity without animation. It finishes the start screen and
 * starts MainActivity with the same extras and action, so the incoming intent is passed on as it
 * came.
 */
package unnamed;

import android.content.Intent;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.StartActivity;

public final class LaunchMainTask implements Runnable {

    final StartActivity activity;

    public LaunchMainTask(final StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        this.activity.finish();
        // Zero resources turn off the exit transition of the finished activity.
        this.activity.overridePendingTransition(0, 0);

        final Intent intent = new Intent(this.activity, MainActivity.class);
        intent.putExtras(this.activity.getIntent());
        intent.setAction(this.activity.getIntent().getAction());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        this.activity.startActivity(intent);
    }
}
