/*
 * Opens the ranking screen for ALBUM_ID 5 and checks, through the Remote helpers, that the rows
 * and their titles show and that OK starts PlayerActivity for the focused title. The expected
 * extras carry each row's category and the page code "T".
 */
package com.belrafen.client.tv.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.belrafen.client.tv.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {

    /** A ranking's rows with their titles; OK plays the focused title of each row. */
    @Test
    public void rowsShowTheirTitlesAndOkPlays() {
        Intent intent = new Intent();
        intent.putExtra("ALBUM_ID", 5);
        intent.putExtra("RANKING_TITLE", "排行榜");
        RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class, intent).setup().get();
        // The rows load from the server, so the test waits for both row titles before pressing any
        // key.
        Wait.until("the ranking rows", () -> Remote.shows(ranking, "电影热播榜") && Remote.shows(ranking, "剧集热播榜"));
        assertTrue(Remote.shows(ranking, "排行榜"));
        assertTrue(Remote.shows(ranking, "星河夜航"));

        Remote.press(ranking, KeyEvent.KEYCODE_DPAD_CENTER);
        // The first focus is on the first row's title, album 102 in category 1; DOWN then moves to
        // the next row, album 201 in category 2.
        Remote.assertOpens(Remote.started(ranking), PlayerActivity.class, "ALBUM_ID", 102, "PAGE_CODE", "T", "CATEGORY_ID", 1);
        Remote.press(ranking, KeyEvent.KEYCODE_DPAD_DOWN);
        Remote.press(ranking, KeyEvent.KEYCODE_DPAD_CENTER);
        Remote.assertOpens(Remote.started(ranking), PlayerActivity.class, "ALBUM_ID", 201, "PAGE_CODE", "T", "CATEGORY_ID", 2);
    }
}
