/*
 * Robolectric tests of the background picker screen. Its grid must have one cell per entry of
 * AppConstants.backgroundImages, each half the display height tall. Tapping a cell must finish the
 * screen with RESULT_OK and the tapped position in the "POSITION" extra, and both the on-screen
 * back button and the system back must finish it.
 */
package prank.call.easterbunny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectBackgroundActivityTest {

    @Test
    public void tapReturnsThePositionOfTheBackground() {
        SelectBackgroundActivity activity = Robolectric.setupActivity(SelectBackgroundActivity.class);
        GridView grid = activity.findViewById(R.id.gvBackground);
        assertEquals(AppConstants.backgroundImages.length, grid.getAdapter().getCount());
        // Position 3 needs at least four background images. Passing null as the recycled view
        // makes the adapter build a new cell, so the height checked is the one the adapter itself
        // sets: a 1920 pixel high display, for example, must give a 960 pixel cell.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2,
                grid.getAdapter().getView(3, null, grid).getLayoutParams().height);

        // With a null view, performItemClick still calls the grid's click listener with position 3
        // and id 3.
        grid.performItemClick(null, 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // -1 is only the default for an absent extra, so it can never match the expected 3.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("POSITION", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonAndBackClose() {
        SelectBackgroundActivity activity = Robolectric.setupActivity(SelectBackgroundActivity.class);
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());

        // A new activity is needed because the first one is already finishing and would pass the
        // check regardless.
        activity = Robolectric.setupActivity(SelectBackgroundActivity.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
