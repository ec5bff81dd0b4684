/*
 * Checks the favourites screen against rows written straight into tb_fav. It covers card order and
 * content, a left swipe deleting a favourite, a right swipe only moving past it, and the message
 * when no cards remain. It also covers the two share actions, which ask for storage permission and
 * only share text or a PNG through the file provider once it is granted.
 */
package com.brarolia.cardpress;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.brarolia.cardpress.activities.FavouriteActivity;
import com.brarolia.cardpress.database.NewsAppDBHelper;
import com.brarolia.cardpress.model.JsonModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import link.fls.swipestack.SwipeStack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavouriteTest extends AppTest {

    /**
     * Inserts favourites with ids 1 to count; each body holds '%' and '#', so the card's HTML can
     * be compared as is. It then waits for min(count, 3) card views and a laid-out stack, since
     * swipe needs a width: count 3 waits for 3 cards, count 0 for an empty stack.
     */
    private FavouriteActivity favourites(int count) throws Exception {
        NewsAppDBHelper db = new NewsAppDBHelper(app);
        for (int id = 1; id <= count; id++) {
            db.insertFavouriteValues(new JsonModel(id, "Title " + id, "<p>Story " + id + ": 100% #" + id + "</p>", null,
                    "2026-12-0" + id, "http://localhost:8080/?p=" + id));
        }
        FavouriteActivity activity = launch(FavouriteActivity.class, new Intent());
        SwipeStack stack = (SwipeStack) activity.findViewById(R.id.favouriteStack);
        waitFor(() -> stack.getChildCount() == Math.min(count, 3) && stack.getWidth() > 0);
        return activity;
    }

    private String favouriteIds() {
        // Ids are concatenated in row order, so rows 1, 2 and 3 read "123".
        Cursor cursor = new NewsAppDBHelper(app).getReadableDatabase().rawQuery("SELECT fav_id FROM tb_fav", null);
        StringBuilder ids = new StringBuilder();
        while (cursor.moveToNext()) {
            ids.append(cursor.getInt(0));
        }
        cursor.close();
        return ids.toString();
    }

    @Test
    public void leftSwipeRemovesThatFavouriteRightSwipePassesItThenNoMoreCards() throws Exception {
        FavouriteActivity activity = favourites(3);
        SwipeStack stack = (SwipeStack) activity.findViewById(R.id.favouriteStack);
        assertEquals("Title 1", topTitle(stack));
        WebView story = (WebView) stack.getChildAt(stack.getChildCount() - 1).findViewById(R.id.news_description_fav);
        // The card's WebView receives the stored content unchanged.
        assertEquals("<p>Story 1: 100% #1</p>", shadowOf(story).getLastLoadDataWithBaseURL().data);
        // A right swipe deletes nothing, so all three rows remain.
        swipe(stack, 1);
        assertEquals("123", favouriteIds());
        // After the swipe the stack sits at position 1 with two cards left.
        waitFor(() -> stack.getCurrentPosition() == 1 && stack.getChildCount() == 2);
        // A left swipe on card 2 deletes row 2 and shows the toast.
        swipe(stack, -1);
        assertEquals("Removed from Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("13", favouriteIds());
        waitFor(() -> stack.getChildCount() == 1);
        // Card 3 goes the same way, leaving only row 1, which was swiped right.
        swipe(stack, -1);
        assertEquals("1", favouriteIds());
        waitFor(() -> activity.findViewById(R.id.TextNoMoreCard).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptyTableShowsNoMoreCards() throws Exception {
        // With no rows, the message appears without any swipe.
        FavouriteActivity activity = favourites(0);
        waitFor(() -> activity.findViewById(R.id.TextNoMoreCard).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sharingAsTextAsksForStorageFirstThenSharesTheCard() throws Exception {
        FavouriteActivity activity = favourites(2);
        // Without the permission, sharing first asks for WRITE_EXTERNAL_STORAGE.
        shadowOf(activity).clickMenuItem(R.id.share);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // One started intent is dropped; after it none remains, so nothing was shared before the
        // grant.
        shadowOf(app).getNextStartedActivity();
        assertNull("no share before the grant", shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.share);
        // The started intent carries the share intent in EXTRA_INTENT, the way a chooser does.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Content from Cardpress", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is title, blank line, body text, blank line, post url; only its start and end
        // are checked.
        assertTrue(text, text.startsWith("Title 1\n\nStory 1") && text.endsWith("\n\nhttp://localhost:8080/?p=1"));
    }

    @Test
    public void aScreenshotIsSavedAsPngAndSharedThroughTheFileProvider() throws Exception {
        FavouriteActivity activity = favourites(1);
        shadowOf(activity).clickMenuItem(R.id.screenshot);
        // The request may come after a looper round, so it is waited for.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Before the grant, no Cardpress folder exists on external storage.
        assertFalse("nothing written before the grant", new File(Environment.getExternalStorageDirectory(), "Cardpress").exists());
        shadowOf(app).getNextStartedActivity();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.screenshot);
        // Waiting for the share is enough, since the check below expects the file to exist with
        // content by then.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content uri from the app's file provider; its last segment names the
        // file inside the Cardpress folder on external storage.
        assertEquals("com.brarolia.cardpress.fileprovider", png.getAuthority());
        File saved = new File(Environment.getExternalStorageDirectory(), "Cardpress/" + png.getLastPathSegment());
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.showLinLayout_favour).getVisibility());
    }
}
