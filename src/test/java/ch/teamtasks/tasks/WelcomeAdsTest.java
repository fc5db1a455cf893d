/*
 * Builds WelcomeAdsActivity with an account extra and checks its two buttons: one starts a store
 * view intent and keeps the screen open, the other starts MainActivity on the same account and
 * finishes. The second test then builds MainActivity from that very intent, after seeding a stored
 * token, the welcome and sync flags and one task, and checks that neither its list adapter nor its
 * view tree holds an ad. The qualifiers fix the screen size for both tests.
 */
package ch.teamtasks.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ch.teamtasks.tasks.view.dragging.DragView;

import com.google.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AdListAdapter;
import unnamed.TaskEditor;
import unnamed.TaskRepository;
import unnamed.TestSupport;
import unnamed.ViewIds2;

/**
 * The upsell screen's two buttons, and the ad-free main screen they lead to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WelcomeAdsTest {

    private Account account;
    /**
     * Built fresh in setUp, so each test starts with the screen open and nothing started yet.
     */
    private WelcomeAdsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        account = TestSupport.addAccount("me@example.com", "token");
        // The account goes in under the same extra key that the started MainActivity intent is
        // checked for.
        activity = Robolectric.buildActivity(WelcomeAdsActivity.class, new Intent(TestSupport.context(),
                WelcomeAdsActivity.class).putExtra("ch.teamtasks.tasks.arguments.account", account)).setup().get();
    }

    @Test
    public void buyAdFreeOpensThePaidAppsStorePage() {
        activity.findViewById(ViewIds2.buyAddFreeButton).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=ch.teamtasks.tasks.paid"), store.getData());
        // The buy button starts the store page but keeps this screen open, unlike continue.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void continueOpensTheMainScreenOnThatAccountWithoutAds() throws Exception {
        // Seeded before continue, so the MainActivity built from the intent finds the token,
        // welcome and sync flags in place.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit()
                .putBoolean("welcome_shown", true).putString("token" + account.name, "stored")
                .putBoolean("synced" + account.name, true).commit();
        TaskRepository repository = TestSupport.component().getTaskRepository();
        repository.execute(account, repository.newTaskListEditor(account).setTitle("Home").toSaveAction());
        TestSupport.flush();
        // The only list is at index 0; the single task gives the adapter a count of 1 when no
        // extra rows are added.
        TaskEditor editor = repository.newTaskEditor(account, repository.getTaskLists(account).get(0).getTaskListId())
                .setTitle("Call");
        editor.persist();
        repository.execute(account, editor.toSaveAction());
        TestSupport.flush();

        activity.findViewById(ViewIds2.continueButton).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(account, main.getParcelableExtra("ch.teamtasks.tasks.arguments.account"));
        assertTrue(activity.isFinishing());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Three rounds of flush plus 500 ms of main-looper time let loading settle before the list
        // is read.
        for (int i = 0; i < 3; i++) {
            TestSupport.flush();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        ListView list = ((DragView) mainActivity.findViewById(ViewIds2.pager).findViewById(ViewIds2.taskList))
                .getListView();
        // An adapter that isn't AdListAdapter with exactly one item means no ad rows are mixed
        // into the tasks.
        assertFalse(list.getAdapter() instanceof AdListAdapter);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(containsAd(mainActivity.getWindow().getDecorView()));
    }

    /**
     * Depth-first over the view tree; returns as soon as one AdView is found.
     */
    private static boolean containsAd(View view) {
        if (view instanceof AdView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsAd(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
