/*
 * Opens the daily selection screen for album 103 and waits until its detail text fills the title
 * card. It then presses OK and checks that the player receives the same album and category with
 * the isDailySelection flag. The page code passed in is "A1", but the player is expected to get
 * "A2".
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
public class DailySelectionActivityTest {

    /** The day's title card from its detail; Play opens the player as the daily selection. */
    @Test
    public void showsTheTitleCardAndPlayOpensThePlayer() {
        Intent intent = new Intent();
        intent.putExtra("ALBUM_ID", 103);
        intent.putExtra("PAGE_CODE", "A1");
        intent.putExtra("CATEGORY_ID", 7);
        DailySelectionActivity daily = Robolectric.buildActivity(DailySelectionActivity.class, intent).setup().get();
        // The detail arrives from a background request, so this polls in real time before the text
        // is checked.
        Wait.until("the title card", () -> Remote.shows(daily, "城南旧梦 Old Dreams of the South Town"));
        assertTrue(Remote.shows(daily, "沈舟"));
        assertTrue(Remote.shows(daily, "老城改造前的最后一个夏天"));

        Remote.press(daily, KeyEvent.KEYCODE_DPAD_CENTER);
        Remote.assertOpens(Remote.started(daily), PlayerActivity.class, "ALBUM_ID", 103, "PAGE_CODE", "A2", "CATEGORY_ID", 7, "isDailySelection", true);
    }
}
