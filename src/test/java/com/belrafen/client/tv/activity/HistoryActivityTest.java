/*
 * Checks the play history screen. Records written through AlbumPlayRecordDao before the activity
 * starts are listed with their progress and episode. Clearing while signed in removes the user's
 * records both locally and on the server. With no records, a popup of recommended titles appears
 * instead. That popup is found through Robolectric's shadow of the application, polling for its
 * latest popup window, and key events go to the popup's own root view.
 */
package com.belrafen.client.tv.activity;

import static com.belrafen.client.tv.activity.Screens.call;
import static com.belrafen.client.tv.activity.Screens.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.dao.AlbumPlayRecordDao;
import com.belrafen.client.tv.service.entity.AlbumPlayRecordEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /** A record as the player keeps it: the position reached in ms, the episode of a series. */
    private static void record(int userId, int albumId, String playLength) {
        // Every record gets the same name, type 2 and episode index 2; only the user, album id and
        // play length differ between calls.
        AlbumPlayRecordEntity record = new AlbumPlayRecordEntity();
        record.setId(albumId);
        record.setUserId(userId);
        record.setName("春江茶事");
        record.setIs_type(2);
        record.setEpisode_playIndex(2);
        record.setPlayLength(playLength);
        new AlbumPlayRecordDao(RuntimeEnvironment.getApplication()).insert(record);
    }

    private static PopupWindow recommendations() {
        // Polls until any popup has been shown; the next line returns that same latest popup.
        Wait.until("the recommendations", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** This TV's records are listed with their progress; OK plays the title from history ("J", -5). */
    @Test
    public void listsRecordsWithProgressAndOkPlays() {
        record(-1, 201, "600000");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // "600000" ms is 600 s, shown as 10 minutes, and episode index 2 is shown as episode 2.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("春江茶事|观看至 10分|第2集|"));
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.assertStartedPlayer(activity, 201, "J", -5);
    }

    /** Clearing, signed in: the user's records go here and on the server, and recommendations take their place. */
    @Test
    public void clearingDeletesLocalAndServerRecords() throws Exception {
        UserInfoEntity user = Screens.signIn("13911000001");
        // Seeds a server play record for movie 101 at 60000 ms for the signed-in user.
        call("PUT", UrlConfig.addPlayRecordUrl, "userPlayRecord={\"userId\":" + user.getId() + ",\"movieId\":101,\"playLength\":\"60000\"}");
        // The same formatted URL is read before and after clearing, so the two results are
        // comparable.
        String serverRecords = String.format(UrlConfig.playRecordsUrl, user.getId(), 0, 50);
        assertTrue(call("GET", serverRecords, null).contains("movieId"));
        // A matching local row for the same user, so the clear has something to remove on both
        // sides.
        record(user.getId(), 101, "60000");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        activity.findViewById(R.id.history_clear_title).performClick();
        DialogUtil.alertDialog.findViewById(R.id.dialog_affirm).performClick();
        // The recommendations replacing the list mark the clear as done on screen. The server is
        // polled separately because its deletion can finish later.
        recommendations();
        Wait.until("the server's records cleared", () -> !call("GET", serverRecords, null).contains("movieId"));
        // Local rows are checked without waiting, since the screen had already switched to
        // recommendations.
        assertTrue(new AlbumPlayRecordDao(activity).query(null, "userId = ?", new String[]{String.valueOf(user.getId())}, null).isEmpty());
    }

    /** Nothing watched: the hot titles are recommended; OK plays one ("J", -3); closing them closes the page. */
    @Test
    public void noRecordsShowsRecommendationsThatPlay() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View root = recommendations().getContentView().getRootView();
        assertTrue(texts(root).contains("远山来信|"));
        // The popup has its own window, so presses go to its root view rather than through the
        // activity; each DOWN and UP pair makes one full press.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Screens.assertStartedPlayer(activity, 101, "J", -3);
        // BACK on the popup is expected to finish the whole activity, not only dismiss the popup.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
