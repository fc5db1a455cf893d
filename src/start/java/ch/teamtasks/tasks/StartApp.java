package ch.teamtasks.tasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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

    /**
     * The launcher keeps track of the current activity while intents are followed.
     */
    private final TestSupport.Launcher launcher = new TestSupport.Launcher();

    @Test
    public void start() throws Exception {
        // Statics are reset first so state from earlier tests in the same JVM does not carry over.
        TestSupport.resetStatics();
        TestSupport.addAccount("me@example.com", "start-token");
        // Started with the same token that was given to the account.
        TasksStubServer server = TestSupport.startServer("start-token");
        try {
            // The launcher starts StartActivity; the platform then follows the intents it sends.
            launcher.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), StartActivity.class));
            screenshot(launcher.current(), "start.png");
        } finally {
            // Stopped in finally, so a failed launch or screenshot does not leave the server
            // running.
            server.stop();
        }
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws when width or height is 0, so the decor view must already be laid
        // out. At xhdpi (2x), a 360dp by 640dp window is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored; a directory that already exists is fine.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed even when compress throws.
            out.close();
        }
    }
}
