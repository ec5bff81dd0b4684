/*
 * Checks the language launcher: listing and caching the site's languages and categories, a
 * resource that turns the screen off, the first pick, later launches, changing language with its
 * broadcast, and offline and error cases. rows counts the result of a query made through the app's
 * own database helper, so the tests see exactly what the app cached.
 */
package com.brarolia.cardpress;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.brarolia.cardpress.activities.MainActivity;
import com.brarolia.cardpress.activities.SelectLanguageActivity;
import com.brarolia.cardpress.database.NewsAppDBHelper;
import com.brarolia.cardpress.utils.NewsSharedPreferenceClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LanguageScreenTest extends AppTest {

    private int rows(String query) {
        Cursor cursor = new NewsAppDBHelper(app).getReadableDatabase().rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void onlineListsAndCachesTheSiteLanguagesAndCategoriesUnderAnAd() throws Exception {
        SelectLanguageActivity activity = launch(SelectLanguageActivity.class, new Intent());
        ListView list = languageList(activity);
        // Three languages come from the site; the first, English, is already checked before any
        // pick.
        assertEquals(3, list.getAdapter().getCount());
        CheckedTextView first = (CheckedTextView) list.getAdapter().getView(0, null, list);
        assertEquals("English", first.getText().toString());
        assertTrue(first.isChecked());
        // The categories are cached from a separate reply, so their rows are waited for.
        waitFor(() -> rows("SELECT * FROM tb_category") == 3);
        assertEquals(3, rows("SELECT * FROM tb_language"));
        assertEquals("Ad", text(activity, R.id.adView));
    }

    /** The launcher as built with show_select_language_screen false. */
    public static class LanguageScreenOff extends SelectLanguageActivity {
        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public boolean getBoolean(int id) {
                    return id != R.bool.show_select_language_screen && super.getBoolean(id);
                }
            };
        }
    }

    @Test
    public void turnedOffByItsResourceTheScreenOnlyOpensMain() throws Exception {
        SelectLanguageActivity off = launch(LanguageScreenOff.class, new Intent());
        assertTrue(off.isFinishing());
        // The launcher starts MainActivity at once; no tour follows.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull("no tour, no layout", shadowOf(app).getNextStartedActivity());
        // With the screen off no layout is set, so the list view is absent.
        assertNull(off.findViewById(R.id.listview_items));
    }

    @Test
    public void firstPickStoresTheLanguageAndItsSelectionAndOpensMain() throws Exception {
        // Row 1 is the second language.
        assertNotNull(pickLanguage(1));
        NewsSharedPreferenceClass preferences = new NewsSharedPreferenceClass(app);
        assertEquals("spanish", preferences.getLangSlug());
        assertEquals("Español", preferences.getLangTitle());
        assertTrue(preferences.isLanguageChosen());
        // The pick leaves exactly one selected row: the chosen language at 1 and the other two at
        // 0.
        assertEquals(1, rows("SELECT * FROM tb_language WHERE lang_slug = 'spanish' AND lang_selectop = 1"));
        assertEquals(2, rows("SELECT * FROM tb_language WHERE lang_selectop = 0"));
    }

    @Test
    public void laterLaunchesGoToMainUnlessChangingLanguageWhichBroadcasts() throws Exception {
        pickLanguage(0);
        // After a first pick, a plain launch finishes and goes straight to MainActivity.
        SelectLanguageActivity later = launch(SelectLanguageActivity.class, new Intent());
        assertTrue(later.isFinishing());
        assertNotNull(started(MainActivity.class));

        // The "change" extra, which MainActivity's menu sends, keeps the screen open under its own
        // title.
        SelectLanguageActivity change = launch(SelectLanguageActivity.class, new Intent().putExtra("intentCondition", "change"));
        assertFalse(change.isFinishing());
        assertEquals("Change Language", ((Toolbar) change.findViewById(R.id.custom_toolbar)).getTitle().toString());
        languageList(change).performItemClick(null, 2, 2);
        assertEquals("french", new NewsSharedPreferenceClass(app).getLangSlug());
        // This is the action MainActivity's receiver reloads on.
        assertEquals("NewAppReceiver", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(change.isFinishing());
    }

    @Test
    public void offlineListsTheCachedLanguagesOrWithNoneAsksForAConnection() throws Exception {
        // With no network and an empty cache, a dialog asks for a connection and the list gets no
        // adapter.
        goOffline();
        SelectLanguageActivity empty = launch(SelectLanguageActivity.class, new Intent());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, ((ListView) empty.findViewById(R.id.listview_items)).getAdapter());
    }

    @Test
    public void offlineAfterAnOnlineRunListsTheCache() throws Exception {
        // An online run fills the cache first, and the offline run then lists it.
        languageList(launch(SelectLanguageActivity.class, new Intent()));
        goOffline();
        ListView list = (ListView) launch(SelectLanguageActivity.class, new Intent()).findViewById(R.id.listview_items);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void serverAndNetworkErrorsShowTheirMessage() throws Exception {
        // Restarting Site with a data file that doesn't exist makes the reply produce the
        // server-error message.
        Site.start(new File("target/no-such-data.json").getAbsolutePath());
        SelectLanguageActivity serverError = launch(SelectLanguageActivity.class, new Intent());
        waitFor(() -> serverError.findViewById(R.id.LauncherTextNoFound).getVisibility() == View.VISIBLE);
        assertTrue(text(serverError, R.id.LauncherTextNoFound).startsWith("The server could not be found"));

        // With Site stopped, the request fails with neither a ServerError nor a timeout, so the
        // default message shows.
        Site.stop();
        SelectLanguageActivity networkError = launch(SelectLanguageActivity.class, new Intent());
        waitFor(() -> networkError.findViewById(R.id.LauncherTextNoFound).getVisibility() == View.VISIBLE);
        assertTrue(text(networkError, R.id.LauncherTextNoFound).startsWith("No Connection!"));
    }
}
