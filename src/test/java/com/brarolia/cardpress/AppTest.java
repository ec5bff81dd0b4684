/*
 * Base of the Robolectric tests. Before each test it starts Site and keeps the Robolectric
 * application for the helpers. Volley answers on other threads, so tests use waitFor to pump the
 * main looper until a condition holds instead of assuming a reply has arrived. The other helpers
 * launch activities, cut the network, find started activities, pick a language the way a first run
 * does, and read or drag the card stacks.
 */
package com.brarolia.cardpress;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarolia.cardpress.activities.MainActivity;
import com.brarolia.cardpress.activities.SelectLanguageActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the stand-in site, the app made by Robolectric from its manifest. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void startSite() throws Exception {
        // Site is started afresh before every test.
        Site.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run, with Volley's answers and the views' layout, until done holds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds. Each round advances the main looper's clock by 20 ms and sleeps 10
        // ms of real time, so background threads can post their answers.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views exist before a test touches them.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected void goOffline() {
        // A null active network is what ConnectionDetector reads as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The next activity started of that class, passing over the others; null when none is. */
    protected Intent started(Class<? extends Activity> activity) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !activity.getName().equals(String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName())));
        return intent;
    }

    protected static ListView languageList(final Activity activity) throws InterruptedException {
        final ListView list = (ListView) activity.findViewById(R.id.listview_items);
        // The list is filled only after the languages arrive, so it waits until the adapter has
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Picks the language at position on the launcher, as a first run does; returns the MainActivity it starts. */
    protected Intent pickLanguage(int position) throws InterruptedException {
        SelectLanguageActivity launcher = launch(SelectLanguageActivity.class, new Intent());
        // The view is null and the position doubles as the row id, matching NewsAppAdapter's ids.
        languageList(launcher).performItemClick(null, position, position);
        return started(MainActivity.class);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title on the top card of a stack. */
    protected static String topTitle(ViewGroup stack) {
        // The stack's last child is read as the top card.
        View top = stack.getChildAt(stack.getChildCount() - 1);
        return ((TextView) top.findViewById(R.id.news_title_fav)).getText().toString();
    }

    /** Drags across half the view's width, to the left for direction -1 and to the right for 1. */
    protected static void swipe(View view, int direction) {
        // For example, a 400×800 view drags from x 200 to 400 for direction 1, or to 0 for -1, at
        // y 400.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, to = x + direction * view.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, one move and up, 10 ms apart; the move and the up both land on the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
    }
}
