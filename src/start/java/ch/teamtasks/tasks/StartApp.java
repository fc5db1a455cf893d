package ch.teamtasks.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Starts the app in Robolectric from its launcher activity, on a device with one Google account
 * and the stand-in Tasks server, and writes a picture of the screen that opens to
 * target/screens/start.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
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
        TestSupport.addAccount("me@example.com", "start-token");
        TasksStubServer server = TestSupport.startServer("start-token");
        try {
            // The launcher starts StartActivity; the platform then follows the intents it sends.
            launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), StartActivity.class));
            screenshot(current(), "start.png");
        } finally {
            server.stop();
        }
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
