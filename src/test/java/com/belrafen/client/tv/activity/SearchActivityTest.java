package com.belrafen.client.tv.activity;

import static com.belrafen.client.tv.activity.Screens.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.belrafen.client.tv.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("PAGE_CODE", "N");
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** A click (OK) on each key in turn; the keyboard tells the screen once typing pauses for 300 ms. */
    private void type(String... keys) {
        for (String key : keys) {
            search.getWindow().getDecorView().findViewWithTag(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The keys' texts, then the results'. */
    private String results() {
        return texts(search.getWindow().getDecorView());
    }

    /** Typed letters (space too) show in the field and narrow the titles they find; right from the keyboard's edge and OK plays one. */
    @Test
    public void typedLettersListTitlesAndOkPlays() {
        open();
        type("N");
        Wait.until("the results", () -> results().contains("海岛来客"));
        type("NULL", "V");
        Wait.until("the results", () -> !results().contains("海岛来客"));
        assertTrue(results().startsWith("N V|") && results().endsWith("|0|星河夜航|会员独享||"));
        search.getWindow().getDecorView().findViewWithTag("R").requestFocus();
        Remote.press(search, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.assertStartedPlayer(search, 102, "N", -1);
    }

    /** Each of many results can be reached: the grid scrolls down past the screen's edge to the fourth row, and OK plays from it. */
    @Test
    public void resultsPastTheScreenAreReached() {
        open();
        type("N");
        Wait.until("the results", () -> results().contains("海岛来客"));
        search.getWindow().getDecorView().findViewWithTag("R").requestFocus();
        Remote.press(search, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int row = 0; row < 3; row++) {
            Remote.press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        Remote.press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.assertStartedPlayer(search, 4009, "N", -1);
    }

    /** A letter that no title has clears the results. */
    @Test
    public void noMatchClearsResults() {
        open();
        type("N");
        Wait.until("the results", () -> results().contains("星河夜航"));
        type("Q");
        Wait.until("no results", () -> !results().contains("星河夜航"));
    }
}
