package ch.teamtasks.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ShadowSyncManager;
import unnamed.TasksStubServer;
import unnamed.TestSupport;
import unnamed.ViewIds2;

/**
 * Starts the app in Robolectric from its launcher activity, as a first run on a device with one
 * Google account whose lists are on the stand-in Tasks server, and writes pictures of the screens
 * that open to target/screens/. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowSyncManager.class)
public class StartApp {

    private final List<ActivityController<? extends Activity>> running =
            new ArrayList<ActivityController<? extends Activity>>();

    @Test
    public void start() throws Exception {
        TestSupport.resetStatics();
        Account account = TestSupport.addAccount("me@example.com", "start-token");
        TasksStubServer server = TestSupport.startServer("start-token");
        try {
            TasksStubServer.StoredList home = server.getLists().get(0);
            TasksStubServer.StoredTask shopping = server.insertTask(home, task("Buy groceries", "Milk, bread, apples", null), null, null);
            server.insertTask(home, task("Call the plumber", null, "2030-05-14T00:00:00.000Z"), null, shopping.id);
            server.insertTask(home, task("Milk", null, null), shopping.id, null);
            TasksStubServer.StoredList work = server.insertList("Work");
            server.insertTask(work, task("Write the report", "Due before the meeting", "2030-05-20T00:00:00.000Z"), null, null);

            // The launcher starts StartActivity; the platform then follows the intents it sends.
            launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), StartActivity.class));
            Activity top = current();

            if (top instanceof WelcomeActivity) {
                // First run: the welcome screen lists the device's accounts; its user takes the one there.
                screenshot(top, "welcome.png");
                top.findViewById(ViewIds2.continueButton).performClick();
                follow();
                top = current();
            }

            // The platform runs the sync the app requested, as the sync manager would.
            ShadowSyncManager.runPendingSync(RuntimeEnvironment.getApplication(), account);
            TestSupport.flush();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            screenshot(top, "main.png");
        } finally {
            server.stop();
        }
    }

    private static TasksStubServer.StoredTask task(String title, String notes, String due) {
        TasksStubServer.StoredTask task = new TasksStubServer.StoredTask();
        task.title = title;
        task.notes = notes;
        task.due = due;
        return task;
    }

    /** Creates, starts and resumes the activity the intent names, then follows what it starts. */
    private void launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!running.isEmpty()) {
            running.get(running.size() - 1).pause();
        }
        running.add(Robolectric.buildActivity(type, intent).setup());
        follow();
    }

    /** Runs what the activities posted, starts what they started and ends what they finished. */
    private void follow() throws Exception {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (int i = running.size() - 1; i >= 0; i--) {
            if (running.get(i).get().isFinishing()) {
                running.remove(i).pause().stop().destroy();
            }
        }
        if (next != null) {
            launch(next);
        }
    }

    private Activity current() {
        return running.get(running.size() - 1).get();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
