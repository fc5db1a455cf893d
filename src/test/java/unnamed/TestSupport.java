package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.actionbarsherlock.internal.nineoldandroids.animation.ValueAnimator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: a fresh AppComponent per test, a Google account with a token on the shadow
 * AccountManager, the stand-in Tasks server, and waiting for the store's background writer.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Drops AppComponent's cached parts (and the sync service's adapter) and the row animations
     * that an earlier test left running.
     */
    public static void resetStatics() throws Exception {
        ValueAnimator.clearAllAnimations();
        resetStatics(AppComponent.class);
        resetStatics(ch.teamtasks.tasks.sync.SyncService.class);
    }

    private static void resetStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Final fields can't be set this way, and a primitive can't be set to null, so only
            // static non-final reference fields are cleared.
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static AppComponent component() {
        // A new AppComponent each call; its cached parts sit in static fields, which
        // resetStatics() clears.
        return new AppComponent(context());
    }

    /** Adds a Google account whose token the account service hands out. */
    public static Account addAccount(String name, String token) {
        Account account = new Account(name, AccountTokenStore.ACCOUNT_TYPE);
        shadowOf(AccountManager.get(context())).addAccount(account);
        AccountManager.get(context()).setAuthToken(account, AccountTokenStore.TOKEN_TYPE, token);
        return account;
    }

    /** Starts the stand-in server and points the Tasks client at it. */
    public static TasksStubServer startServer(String token) throws Exception {
        TasksStubServer server = new TasksStubServer(token);
        // commit() writes at once, so the client reads the new root URL right away.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString(TasksClient.ROOT_URL_KEY, server.getRootUrl()).commit();
        return server;
    }

    /** The store AppComponent holds (made on first use). */
    public static DataStore store() throws Exception {
        // Called first so the static field is set before it is read.
        component().getTaskRepository();
        Field field = AppComponent.class.getDeclaredField("dataStore");
        field.setAccessible(true);
        // Read with null because the field is static.
        return (DataStore) field.get(null);
    }

    /** Waits until the store's writer has run what was queued, then runs the main looper. */
    public static void flush() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        store().runInTransaction(new Runnable() {
            @Override
            public void run() {
            }
        }, false, new SuccessCallback() {
            @Override
            public void onSuccess() {
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        // Runs what the writer's callbacks posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Starts activities as the platform does: follows the intents they send, ends those that finish. */
    public static final class Launcher {
        public final List<ActivityController<? extends Activity>> running =
                new ArrayList<ActivityController<? extends Activity>>();

        public void launch(Intent intent) throws Exception {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            running.add(Robolectric.buildActivity(type, intent).setup());
            follow();
        }

        /** Runs what was posted, ends the finished activities and starts what was started. */
        public void follow() throws Exception {
            ShadowLooper.idleMainLooper();
            // Only one started intent is taken per call; launching it calls follow() again for the
            // next.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Walks backwards so remove(i) skips no entry.
            for (int i = running.size() - 1; i >= 0; i--) {
                if (running.get(i).get().isFinishing()) {
                    running.remove(i).pause().stop().destroy();
                }
            }
            if (next != null) {
                launch(next);
            }
        }

        public Activity current() {
            // The last one launched is current; this throws if none is running.
            return running.get(running.size() - 1).get();
        }
    }
}
