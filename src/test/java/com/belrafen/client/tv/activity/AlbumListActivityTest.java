/*
 * Drives the album list screen with key presses and checks how its right-hand grid fills and which
 * screen OK starts. Each test goes through open, which passes a category id and page code as
 * extras. It then waits until the category column shows and advances the main looper 500 ms so the
 * chosen category's content loads. grid searches the decor view for the content grid, and shown
 * reads its item count, which tests poll with Wait.until while responses arrive on other threads.
 */
package com.belrafen.client.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.adapter.CategoryAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

    private static AlbumListActivity open(int categoryId) {
        Intent intent = new Intent();
        intent.putExtra("ALBUM_LIST_CATEGORY_ID", categoryId);
        // The page code is "B" plus the category id, so open(4) sends "B4", the value later
        // expected on the player's intent.
        intent.putExtra("PAGE_CODE", "B" + categoryId);
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        // No clock step is given, so this polls in real time and fails after 30 s if the category
        // label never appears.
        Wait.until("the categories", () -> Remote.shows(list, "纪录片"));
        // the chosen category loads after the column's selection delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return list;
    }

    /** The right-hand grid: the album or subject grid of the chosen category. */
    private static RecyclerView grid(View view) {
        // The category column is also a VerticalGridView, so excluding the one backed by a
        // CategoryAdapter leaves the content grid. The depth-first search returns the first match
        // in child order.
        if (view instanceof VerticalGridView && !(((VerticalGridView) view).getAdapter() instanceof CategoryAdapter)) {
            return (RecyclerView) view;
        }
        // The ViewGroup test sits in the loop condition, so a leaf view skips the loop and yields
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView grid = grid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    private static int shown(AlbumListActivity list) {
        // If no content grid is found, grid returns null and this throws, failing the test instead
        // of reporting zero.
        return grid(list.getWindow().getDecorView()).getAdapter().getItemCount();
    }

    /** 50 titles, the next 50 as the user scrolls down, none past the last page; OK plays the title. */
    @Test
    public void albumGridLoadsPagesWhileScrollingUntilTheLast() {
        AlbumListActivity list = open(4);
        Wait.until("the first page", () -> shown(list) == 50);
        // RIGHT moves focus from the category column into the grid.
        Remote.press(list, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Four DOWN presses from the first row are expected to be enough to request the second
        // page.
        for (int row = 1; row < 5; row++) {
            Remote.press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        Wait.until("the second page", () -> shown(list) == 100);
        // Twenty-one more presses reach the bottom. The count ends at 120, a third page of 20
        // after two of 50, and nothing is added beyond it.
        for (int row = 5; row < 26; row++) {
            Remote.press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(120, shown(list));
        Remote.press(list, KeyEvent.KEYCODE_DPAD_CENTER);
        // The player gets the category id and the list's page code as they were given to open.
        Remote.assertOpens(Remote.started(list), PlayerActivity.class, "ALBUM_ID", 4116, "CATEGORY_ID", 4, "PAGE_CODE", "B4");
    }

    /** A subject category shows its subjects; OK opens the subject screen. */
    @Test
    public void subjectCategoryShowsSubjectsAndOpensOne() {
        AlbumListActivity list = open(3);
        Wait.until("the subjects", () -> shown(list) == 2);
        Remote.press(list, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(list, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent subject = Remote.started(list);
        Remote.assertOpens(subject, SubjectActivity.class, "SUBJECT_ID", 31, "SUBJECT_JUMP_TYPE", 4, "PAGE_CODE", "C1");
        // Only the path suffix of the background image is checked, so the host part of the URL
        // doesn't matter.
        assertTrue(subject.getStringExtra("SUBJECT_IMG_BG").endsWith("/img/subject31.png"));
    }

    /** Started with no category (-1), the list shows the categories and selects none. */
    @Test
    public void noCategoryShowsTheCategories() {
        // Only the category column's label is checked here; the grid is not inspected.
        assertTrue(Remote.shows(open(-1), "纪录片"));
    }
}
