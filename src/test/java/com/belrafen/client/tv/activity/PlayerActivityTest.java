/*
 * Runs PlayerActivity against the shared backend, with Robolectric's media player shadow playing
 * every stream. open() starts the page for an album id, and tests wait until the player's watch
 * time or position moves. playing() then checks which stream URL is in STARTED state across all
 * shadows the create listener collected. Expected URLs are built by media() from a content id, a
 * quality and a length in minutes. Signed-in tests use Screens.signIn and read the server's
 * records back over HTTP.
 */
package com.belrafen.client.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.dao.AlbumCollectionDao;
import com.belrafen.client.tv.service.entity.DefinitionsEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.util.SettingsPreference;
import com.belrafen.client.tv.util.prefs.QueuePrefs;
import com.belrafen.client.tv.widget.player.IjkPlayerView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;
import tv.newtv.ottsdk.NewtvSdk;

/** The title page and its players, started with its intent extras, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Set once in startServer and used by media() and by the trial and order calls.
     */
    private static BackendServer server;
    /**
     * JUnit makes a new instance per test, so this list holds only the players created during the
     * current test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = BackendServer.shared();
    }

    @Before
    public void device() {
        // The host's media player (the device) plays any stream for two hours, ready 100 ms after
        // it is asked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7200000, 100));
        // Every player a page creates lands in players, including those of an earlier page in the
        // same test, as in savedPositionResumes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * The page reads these three extras to load a title; PAGE_CODE and CATEGORY_ID are the same
     * for every test here. The controller is returned so tests can drive later lifecycle steps.
     */
    private static ActivityController<PlayerActivity> open(int albumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("ALBUM_ID", albumId);
        intent.putExtra("PAGE_CODE", "P1");
        intent.putExtra("CATEGORY_ID", 1);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    private static String media(String cid, String quality, int minutes) {
        // The duration is in milliseconds: 96 minutes gives duration=5760000, and the page must
        // play exactly this URL.
        return server.baseUrl() + "media/" + cid + "/" + quality + ".m3u8?duration=" + minutes * 60000L;
    }

    private boolean playing(String url) {
        for (ShadowMediaPlayer player : players) {
            // toDataSource makes the expected URL comparable with what the player was given; a
            // player counts only once started, not merely prepared.
            if (DataSource.toDataSource(url).equals(player.getDataSource())
                    && player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    private static View definition(View view, String value) {
        // Depth-first search for the view tagged with the DefinitionsEntity of this value, such as
        // "HD"; it returns the first match in child order, or null.
        if (view.getTag() instanceof DefinitionsEntity && ((DefinitionsEntity) view.getTag()).getValue().equals(value)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = definition(((ViewGroup) view).getChildAt(i), value);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void titleOpensAndItsDecryptedUrlPlays() throws Exception {
        PlayerActivity activity = open(101).get();
        Wait.until("playback", 100, () -> activity.player.getWatchTime() > 0);
        // Passing means the page turned the title's address from the backend into this plain media
        // URL and handed it to the player.
        assertTrue(playing(media("c101", "SD", 96)));
    }

    @Test
    public void ijkPlayerPlaysWhenTheSettingAsksForIt() throws Exception {
        // Set before open() because the page picks its player kind when it is created; type 2 must
        // give an IjkPlayerView.
        SettingsPreference.getInstance(RuntimeEnvironment.getApplication()).setSettingType(2);
        PlayerActivity activity = open(101).get();
        assertTrue(activity.player instanceof IjkPlayerView);
        Wait.until("playback", 100, () -> activity.player.getWatchTime() > 0);
    }

    @Test
    public void savedPositionResumes() throws Exception {
        ActivityController<PlayerActivity> first = open(103);
        // At least a minute is played before the first page goes through pause, stop and destroy,
        // the steps in which the position has to be kept.
        Wait.until("a minute played", 1000, () -> first.get().player.getCurrentPosition() >= 60000);
        first.pause().stop().destroy();
        PlayerActivity activity = open(103).get();
        Wait.until("the resumed position", 100, () -> activity.player.getCurrentPosition() > 0);
        // A position of at least 60000 on the new page shows it resumed, rather than starting
        // again from 0.
        assertTrue(activity.player.getCurrentPosition() >= 60000);
    }

    /** Back on the page from another one, then leaving it again, reports the play without a player. */
    @Test
    public void leavingAgainAfterComingBackDoesNotCrash() throws Exception {
        ActivityController<PlayerActivity> page = open(101);
        Wait.until("playback", 100, () -> page.get().player.getWatchTime() > 0);
        // restart() brings the page back as from another screen; the second pause and stop leave
        // it again and must not throw.
        page.pause().stop().restart().start().resume();
        page.pause().stop();
    }

    @Test
    public void definitionSwitchAsksForTheNewUrl() throws Exception {
        PlayerActivity activity = open(101).get();
        Wait.until("the stream", 100, () -> playing(media("c101", "SD", 96)));
        activity.findViewById(R.id.album_detail_player_title).performClick();
        // MENU on the focused title brings up the definition choices; idle() lets them lay out
        // before definition() searches the window.
        Remote.press(activity, KeyEvent.KEYCODE_MENU);
        shadowOf(Looper.getMainLooper()).idle();
        // If no HD choice is shown, definition() returns null and the click fails the test.
        definition(activity.getWindow().getDecorView(), "HD").performClick();
        Wait.until("the stream", 100, () -> playing(media("c101", "HD", 96)));
    }

    /** A series plays its first episode's stream; episode 2 chosen on the page, then 3 in the full-screen list, play theirs. */
    @Test
    public void choosingAnEpisodePlaysItsStream() throws Exception {
        PlayerActivity activity = open(201).get();
        Wait.until("the stream", 100, () -> playing(media("c2011", "SD", 45)));
        // The page is expected to give the second episode's view the id 2.
        activity.getWindow().getDecorView().findViewById(2).performClick();
        Wait.until("the stream", 100, () -> playing(media("c2012", "SD", 46)));
        activity.findViewById(R.id.album_detail_player_title).performClick();
        Remote.press(activity, KeyEvent.KEYCODE_MENU);
        // In the full-screen list, right moves the focus one episode on from episode 2, and centre
        // picks episode 3.
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Wait.until("the stream", 100, () -> playing(media("c2013", "SD", 44)));
    }

    @Test
    public void favouriteSignedOutIsLocalOnly() throws Exception {
        PlayerActivity activity = open(101).get();
        Wait.until("playback", 100, () -> activity.player.getWatchTime() > 0);
        // The DAO reads the local favourites table directly; signed out, each click must change it
        // at once, with no wait.
        AlbumCollectionDao dao = new AlbumCollectionDao(activity);
        activity.findViewById(R.id.album_collection).performClick();
        assertEquals(1, dao.query(null, "id = ?", new String[]{"101"}, null).size());
        activity.findViewById(R.id.album_collection).performClick();
        assertEquals(0, dao.query(null, "id = ?", new String[]{"101"}, null).size());
    }

    @Test
    public void signedInProgressReachesTheServer() throws Exception {
        // The user is saved locally, so the page reports progress under this user's id.
        UserInfoEntity user = Screens.signIn("13800000103");
        PlayerActivity activity = open(103).get();
        Wait.until("30 s played", 1000, () -> activity.player.getCurrentPosition() >= 30000);
        String records = String.format(UrlConfig.playRecordsUrl, user.getId(), 0, 50);
        // Polled because progress reaches the server later than playback; album 103 must appear in
        // the user's records.
        Wait.until("the server's record", 1000, () -> Screens.call("GET", records, null).contains("\"id\":103"));
    }

    @Test
    public void favouriteSignedInGoesToTheServerFirst() throws Exception {
        UserInfoEntity user = Screens.signIn("13800000101");
        PlayerActivity activity = open(101).get();
        Wait.until("playback", 100, () -> activity.player.getWatchTime() > 0);
        AlbumCollectionDao dao = new AlbumCollectionDao(activity);
        // The favourites list on the server, read as a phone would, for this user.
        String favourites = String.format(UrlConfig.favoritesUrl, user.getId(), 0, 198);
        activity.findViewById(R.id.album_collection).performClick();
        // Right after the click the local table is still empty: when signed in, the server call
        // comes first and only its answer writes the local row.
        assertEquals(0, dao.query(null, "id = ?", new String[]{"101"}, null).size());
        Wait.until("the favourite", 100, () -> dao.query(null, "id = ?", new String[]{"101"}, null).size() == 1);
        assertTrue(Screens.call("GET", favourites, null).contains("\"id\":101"));
        activity.findViewById(R.id.album_collection).performClick();
        // Removal follows the same order: the local row goes only after the server call, so both
        // are checked.
        Wait.until("the favourite removed", 100, () -> dao.query(null, "id = ?", new String[]{"101"}, null).isEmpty());
        assertFalse(Screens.call("GET", favourites, null).contains("\"id\":101"));
    }

    @Test
    public void trialStopsAVipTitleUntilAnOrderOpensVip() throws Exception {
        PlayerActivity activity = open(102).get();
        Wait.until("playback", 100, () -> activity.player.getWatchTime() > 0);
        // 试看 6 分钟后暂停并弹出登录二维码
        Wait.until("the trial's popup", 1000, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Wait.until("the queue", 100, () -> !QueuePrefs.getInstance(activity).getQueueName().isEmpty());
        String queueName = QueuePrefs.getInstance(activity).getQueueName();
        // Thirty more seconds pass with the popup up; the position must stay between 360000 (six
        // minutes) and 365000, so playback stopped at the trial's limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        int stoppedAt = activity.player.getCurrentPosition();
        assertTrue(stoppedAt >= 360000 && stoppedAt < 365000);
        // 手机扫码登录：非会员，试看仍然有效
        server.signInFromPhone("?queueName=" + queueName, "13800000102");
        Wait.until("the new queue", 100, () -> !QueuePrefs.getInstance(activity).getQueueName().isEmpty()
                && !QueuePrefs.getInstance(activity).getQueueName().equals(queueName));
        assertTrue(popup.isShowing());
        // 下单开通 VIP 后继续播放
        Wait.until("the order", 100, () -> {
            try {
                server.postOrder(QueuePrefs.getInstance(activity).getQueueName());
                return true;
            } catch (RuntimeException notYetPayable) {
                return false;
            }
        });
        Wait.until("the popup closed", 100, () -> !popup.isShowing());
        // 380000 is past the 360000 stop, so playback has moved on once VIP is open.
        Wait.until("playback after the order", 1000, () -> activity.player.getCurrentPosition() > 380000);
    }

    @Test
    public void offlineProgrammeClosesThePage() throws Exception {
        // NewTV 侧回答该节目已下线
        NewtvSdk.getInstance().setData("OFFLINE_PROGRAMS", "101");
        try {
            PlayerActivity activity = open(101).get();
            Wait.until("the page closed", 100, activity::isFinishing);
            assertEquals("该节目已下线", ShadowToast.getTextOfLatestToast());
        } finally {
            NewtvSdk.getInstance().setData("OFFLINE_PROGRAMS", "");
        }
    }
}
