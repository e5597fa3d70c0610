/*
 * Builds AlbumEpisodeListWidget in a bare activity, gives it an episode count, and drives its page
 * titles by D-pad keys or by selectEpisode. It checks that the title grid and the ViewPager stay
 * on the same page. Each step idles the main looper so posted layout and page changes finish
 * before the next check.
 */
package com.belrafen.client.tv.widget.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumEpisodeListWidgetTest {

    /** D-pad right on the page titles selects the next title, and its page is shown. */
    @Test
    public void dpadMovesThePageTitleSelection() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The cast picks the constructor taking an EpisodeListCallback for the null argument.
        AlbumEpisodeListWidget widget = new AlbumEpisodeListWidget(activity, (AlbumEpisodeListWidget.EpisodeListCallback) null);
        activity.setContentView(widget);
        widget.setTvCount(25);
        shadowOf(Looper.getMainLooper()).idle();
        // The widget's first child holds the pager at index 0 and the title grid at index 1.
        ViewGroup pagerContainer = (ViewGroup) widget.getChildAt(0);
        ViewPager pager = (ViewPager) pagerContainer.getChildAt(0);
        HorizontalGridView titles = (HorizontalGridView) pagerContainer.getChildAt(1);
        titles.requestFocus();

        // The second test's episode 295 landing on page 29 implies ten episodes per title, so 25
        // episodes give three titles. From title 0, two presses reach title 2, and the third finds
        // no next title, so the selection stays there.
        for (int i = 0; i < 3; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, titles.getSelectedPosition());
        assertEquals(2, pager.getCurrentItem());
        // Checks that focus moved to the selected title view, not just that the index changed.
        assertTrue(titles.getLayoutManager().findViewByPosition(2).isFocused());
    }

    /** An episode whose page title is off screen (a long series) is selected with its page. */
    @Test
    public void lateEpisodeOfLongSeriesIsSelected() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AlbumEpisodeListWidget widget = new AlbumEpisodeListWidget(activity, (AlbumEpisodeListWidget.EpisodeListCallback) null);
        activity.setContentView(widget);
        widget.setTvCount(300);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pagerContainer = (ViewGroup) widget.getChildAt(0);
        ViewPager pager = (ViewPager) pagerContainer.getChildAt(0);
        HorizontalGridView titles = (HorizontalGridView) pagerContainer.getChildAt(1);

        widget.selectEpisode(295, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(29, pager.getCurrentItem());
        assertEquals(29, titles.getSelectedPosition());
    }
}
