/*
 * Checks the tour that a first run of the launcher opens: four pages with their indicator circles,
 * moving with next and back, the last page swapping next and skip for done, and finishing by
 * moving past the last page or by skip. It also checks that a later launcher run doesn't start the
 * tour again.
 */
package com.brarolia.cardpress;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.brarolia.cardpress.activities.AppTourActivity;
import com.brarolia.cardpress.activities.SelectLanguageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppTourTest extends AppTest {

    /** The tour the first run of the launcher opens. */
    private AppTourActivity firstRunTour() {
        // On a first run the launcher queues the tour's intent, and launching that intent builds
        // the tour as the system would.
        launch(SelectLanguageActivity.class, new Intent());
        return launch(AppTourActivity.class, started(AppTourActivity.class));
    }

    @Test
    public void nextBackDoneAndTheClosingPage() {
        AppTourActivity tour = firstRunTour();
        ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
        // One circle per page.
        assertEquals(4, ((LinearLayout) tour.findViewById(R.id.circles)).getChildCount());

        tour.findViewById(R.id.next).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Back on page 1 returns to page 0 instead of finishing.
        tour.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(tour.isFinishing());

        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, tour.findViewById(R.id.done).getVisibility());
        assertEquals(View.GONE, tour.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, tour.findViewById(R.id.skip).getVisibility());
        // Moving to page 4, past the last page index 3, finishes the tour.
        pager.setCurrentItem(4);
        assertTrue(tour.isFinishing());
    }

    @Test
    public void skipEndsTheTourWhichOnlyTheFirstRunShows() {
        AppTourActivity tour = firstRunTour();
        tour.findViewById(R.id.skip).performClick();
        assertTrue(tour.isFinishing());

        // After the tour has been skipped, a second launcher run starts no tour.
        launch(SelectLanguageActivity.class, new Intent());
        assertNull(started(AppTourActivity.class));
    }
}
