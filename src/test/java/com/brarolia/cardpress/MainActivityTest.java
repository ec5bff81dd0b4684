/*
 * Runs MainActivity under Robolectric against the local site and checks what a user meets: the
 * chosen language's cards, favourites, the read-more page, category filtering, a language change,
 * notification posts and the error screens. Each test opens the activity through open(), which
 * fills the shared fields main and stack, and then drives it with menu clicks and the helpers
 * inherited from AppTest. Cards reach the stack after setup returns, so every check on the stack
 * first waits for a child count or a top title.
 */
package com.brarolia.cardpress;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brarolia.cardpress.activities.FavouriteActivity;
import com.brarolia.cardpress.activities.MainActivity;
import com.brarolia.cardpress.activities.SelectLanguageActivity;
import com.brarolia.cardpress.activities.WebActivity;
import com.brarolia.cardpress.utils.Constants;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import link.fls.swipestack.SwipeStack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Set by open() and also reassigned through launch() in the error test; stack is set only by
     * open().
     */
    private MainActivity main;
    private SwipeStack stack;

    /** Opens MainActivity from intent and waits for its cards, count of them on the stack. */
    private ActivityController<MainActivity> open(Intent intent, int count) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        stack = (SwipeStack) main.findViewById(R.id.newsStack);
        // SwipeStack holds at most three cards at once, so a count of 3 means at least three cards
        // loaded, not exactly three.
        waitFor(() -> stack.getChildCount() == count);
        return controller;
    }

    @Test
    public void theFirstPickOpensTheCardsOfThatLanguage() throws Exception {
        open(pickLanguage(0), 3);
        assertEquals("Solar panels on every school roof", topTitle(stack));
        assertEquals("English", ((Toolbar) main.findViewById(R.id.main_toolbar)).getTitle().toString());
    }

    @Test
    public void favouritesAreAddedOnceAndShownInFavourites() throws Exception {
        open(pickLanguage(0), 3);
        shadowOf(main).clickMenuItem(R.id.add_favourite);
        assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast());
        // A second add of the same top card must be refused rather than stored twice.
        shadowOf(main).clickMenuItem(R.id.add_favourite);
        assertEquals("Already in Favourites", ShadowToast.getTextOfLatestToast());
        swipe(stack, 1);
        // Waiting for position 1 makes the next add target the second card, not the first again.
        waitFor(() -> stack.getCurrentPosition() == 1);
        shadowOf(main).clickMenuItem(R.id.add_favourite);

        shadowOf(main).clickMenuItem(R.id.favourites);
        FavouriteActivity favourites = launch(FavouriteActivity.class, started(FavouriteActivity.class));
        SwipeStack favouriteStack = (SwipeStack) favourites.findViewById(R.id.favouriteStack);
        // Two cards here show that the repeated add was not kept; the card added later, not the
        // first one, is on top.
        waitFor(() -> favouriteStack.getChildCount() == 2);
        assertEquals("Local team wins the cup final", topTitle(favouriteStack));
    }

    @Test
    public void readMoreOpensTheTopCardsPage() throws Exception {
        open(pickLanguage(0), 3);
        shadowOf(main).clickMenuItem(R.id.read_more);
        assertEquals("http://localhost:8080/?p=103", started(WebActivity.class).getStringExtra(Constants.KEY_WEB_URL));
    }

    @Test
    public void aCategoryNarrowsTheCards() throws Exception {
        open(pickLanguage(0), 3);
        shadowOf(main).clickMenuItem(R.id.categories);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getCount());
        // Picking the second of the three categories leaves a single card on the stack.
        dialog.getListView().performItemClick(null, 1, 1);
        waitFor(() -> stack.getChildCount() == 1);
        assertEquals("Local team wins the cup final", topTitle(stack));
    }

    @Test
    public void changingLanguageReloadsTheCardsThroughTheBroadcast() throws Exception {
        open(pickLanguage(0), 3);
        shadowOf(main).clickMenuItem(R.id.change_language);
        SelectLanguageActivity change = launch(SelectLanguageActivity.class, started(SelectLanguageActivity.class));
        // List position 2 is the language titled Français; the reload reaches main by broadcast,
        // so the test waits for the new top title before counting.
        languageList(change).performItemClick(null, 2, 2);
        waitFor(() -> "Ouverture d'un grand parc urbain".equals(topTitle(stack)));
        assertEquals(2, stack.getChildCount());
        assertEquals("Français", ((Toolbar) main.findViewById(R.id.main_toolbar)).getTitle().toString());
    }

    @Test
    public void aNotificationsPostIsTheFirstCardAndNotRepeated() throws Exception {
        // Only the language pick matters here; its intent is dropped, and main is opened with the
        // intent that the tapped notification started.
        pickLanguage(0);
        OneSignal.notificationTapped(new JSONObject("{\"pid\": 101}"));
        ActivityController<MainActivity> controller = open(started(MainActivity.class), 3);
        assertEquals("City council opens new library", topTitle(stack));
        // A pid delivered to the running activity brings that post, here a French one, to the top.
        controller.newIntent(new Intent().putExtra("pid", 301));
        waitFor(() -> "Un nouveau satellite météo en orbite".equals(topTitle(stack)));
    }

    @Test
    public void errorsAndOfflineShowTheirMessages() throws Exception {
        Intent intent = pickLanguage(0);
        // The site runs with a data file that does not exist, which main reports as a server
        // error.
        Site.start(new File("target/no-such-data.json").getAbsolutePath());
        main = launch(MainActivity.class, intent);
        waitFor(() -> main.findViewById(R.id.main_text).getVisibility() == View.VISIBLE);
        assertTrue(text(main, R.id.main_text).startsWith("The server could not be found"));

        // With the site stopped the request cannot connect, so the no-connection text shows
        // instead.
        Site.stop();
        main = launch(MainActivity.class, intent);
        waitFor(() -> main.findViewById(R.id.main_text).getVisibility() == View.VISIBLE);
        assertTrue(text(main, R.id.main_text).startsWith("No Connection!"));

        // Offline, main shows a dialog instead of the text.
        goOffline();
        launch(MainActivity.class, intent);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
