/*
 * Checks the tutorial flow: the home activity is launched, TutorialActivity is built from the
 * intent it starts, and the pager is walked with the next button. Skip must stay invisible until
 * the fourth page. The last page must show the fourth tutorial string. Back must not finish the
 * activity there, and skip must finish it.
 */
package com.renroro.goldenratioface.analysis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renroro.goldenratioface.analysis.activities.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    @Test
    public void nextWalksFourPagesAndOnlySkipOnTheLastLeaves() throws Exception {
        Activity home = MainActivity2Test.launcher().setup().get();
        // Takes the first intent home started, so the tutorial is expected to be the first
        // activity home opens.
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        View next = tutorial.findViewById(R.id.imgBtnClose), skip = tutorial.findViewById(R.id.imgBtnSkip);
        for (int page = 1; page < 4; page++) {
            assertEquals(View.INVISIBLE, skip.getVisibility());
            next.performClick();
            // Runs anything the click posted to the main looper before the current page is read.
            shadowOf(getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
        ArrayList<View> found = new ArrayList<>();
        // Index 3 of R.array.tutorial is the fourth page's text. At least one view in the pager
        // must carry it.
        pager.findViewsWithText(found, tutorial.getResources().getStringArray(R.array.tutorial)[3], View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        tutorial.onBackPressed();
        assertFalse(tutorial.isFinishing());
        skip.performClick();
        assertTrue(tutorial.isFinishing());
    }
}
