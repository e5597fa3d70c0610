/*
 * Exercises the home screen under Robolectric: where each kind of feed row and top button leads,
 * and the startup sync chain that ends in a version check. It also covers the splash hand-over,
 * the retry dialog with its cache fallback, member reminders, tile reuse in a row adapter, and
 * exiting with BACK. Each home activity built here goes into screens so the @After method can
 * destroy it, and process-wide state is reset before each test. Responses arrive on other threads,
 * so tests poll with Wait.until, and they treat a non-null versionEntity as the end of the sync
 * chain.
 */
package com.belrafen.client.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.adapter.HomeAlbumAdapter2;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.AlbumCollectionDao;
import com.belrafen.client.tv.service.dao.AlbumPlayRecordDao;
import com.belrafen.client.tv.service.dao.SplashDao;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.dao.VipBuyBgDao;
import com.belrafen.client.tv.service.entity.NewHomeAlbumEntity;
import com.belrafen.client.tv.service.entity.NewHomeEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.parser.NewHomeParser;
import com.belrafen.client.tv.service.parser.UserInfoParser;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.DialogUtil;
import com.belrafen.client.tv.util.IntValueStore;
import com.belrafen.client.tv.widget.HomeAlbumHorizonListItem;
import com.belrafen.client.tv.widget.HomeTopButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The application context, used to open the DAOs that tests query directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built during a test, kept so each activity can be destroyed afterwards.
     */
    private final List<ActivityController<HomeActivity>> screens = new ArrayList<>();

    @Before
    public void newProcess() {
        // The rows keep their selected items, and the dialogs the last alert, process-wide.
        IntValueStore.clear();
        IntValueStore.setCurrentKey(0);
        // Several tests assert this field is null to show no dialog appeared, so a dialog left
        // over from an earlier test would break them.
        DialogUtil.alertDialog = null;
    }

    @After
    public void closeScreens() {
        // Each home screen listens on the process-wide event bus until it is destroyed.
        for (ActivityController<HomeActivity> screen : screens) {
            // Screens are destroyed in the order they were opened.
            screen.destroy();
        }
    }

    private HomeActivity open() {
        screens.add(Robolectric.buildActivity(HomeActivity.class).setup());
        // Returns the activity that was just added, the last element of the list.
        return screens.get(screens.size() - 1).get();
    }

    private HomeActivity startHome() {
        HomeActivity home = open();
        // The row title appearing is taken as the sign that the feed has loaded.
        Wait.until("the feed", () -> Remote.shows(home, "热门电影"));
        return home;
    }

    /** The focused featured title's detail, then OK on each kind of row opens its screen. */
    @Test
    public void rowsShowTheFeedAndOpenTheirScreens() {
        HomeActivity home = startHome();
        // Advances the main looper 500 ms so tasks posted with a delay after the feed loads can
        // run before the detail is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Wait.until("the featured title's detail", () -> Remote.shows(home, "陆遥 / 孟秋"));
        // RIGHT moves focus to the next featured title, whose detail replaces the first one.
        Remote.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        Wait.until("the next featured title's detail", () -> Remote.shows(home, "方圆 / 易晴"));
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        // A featured title opens the player with page code "A2" and no category extra.
        Remote.assertOpens(Remote.started(home), PlayerActivity.class, "ALBUM_ID", 201, "PAGE_CODE", "A2");

        // DOWN moves into the first feed row. Its first tile plays album 101 and passes the row's
        // category 1 and page code "A1".
        Remote.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Remote.assertOpens(Remote.started(home), PlayerActivity.class, "ALBUM_ID", 101, "PAGE_CODE", "A1", "CATEGORY_ID", 1);
        // Three RIGHT presses reach the fourth tile, which opens the category's album list instead
        // of the player.
        for (int i = 0; i < 3; i++) {
            Remote.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Remote.assertOpens(Remote.started(home), AlbumListActivity.class, "ALBUM_LIST_CATEGORY_ID", 1, "PAGE_CODE", "B1");

        // Two rows further down is a subject row. Below it is a ranking row, and then a row whose
        // OK passes OLD_PAGE_CODE rather than PAGE_CODE.
        Remote.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        Remote.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Remote.assertOpens(Remote.started(home), SubjectActivity.class, "SUBJECT_ID", 31, "SUBJECT_JUMP_TYPE", 3, "SUBJECT_PARENT_ID", 3, "CATEGORY_CODE", "B3");
        Remote.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Remote.assertOpens(Remote.started(home), RankingListActivity.class, "ALBUM_ID", 51, "RANKING_TITLE", "电影热播榜");
        Remote.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Remote.assertOpens(Remote.started(home), AlbumListActivity.class, "ALBUM_LIST_CATEGORY_ID", 1, "OLD_PAGE_CODE", "A1");
    }

    /** UP from the first row reaches the top buttons; each opens its screen (sign-in while nobody is signed in). */
    @Test
    public void topButtonsOpenTheirScreens() {
        HomeActivity home = startHome();
        Remote.press(home, KeyEvent.KEYCODE_DPAD_UP);
        // The buttons in left-to-right order, since each pass presses OK and then RIGHT; with
        // nobody signed in, the fourth opens sign-in.
        Class<?>[] targets = {SearchActivity.class, HistoryActivity.class, CollectionListActivity.class, UserLoginActivity.class, SettingActivity.class};
        for (Class<?> screen : targets) {
            Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
            Remote.assertOpens(Remote.started(home), screen);
            Remote.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
    }

    /** A user of the stand-in (signed up by SMS code) saved as the signed-in user, with a favourite and a play record. */
    private UserInfoEntity signedInUser(String phone) throws Exception {
        UserInfoEntity user = Screens.signIn(phone);
        // Seeds one server favourite and one play record for the new user, which the sync chain is
        // expected to copy into the local tables.
        Screens.call("POST", UrlConfig.addFavoriteUrl, "userFavorite={\"id\":0,\"userId\":" + user.getId() + ",\"movieId\":102,\"state\":1}");
        Screens.call("POST", UrlConfig.addPlayRecordUrl, "userPlayRecord={\"userId\":" + user.getId() + ",\"movieId\":101,\"playLength\":60000}");
        return user;
    }

    /** With a signed-in user each step of the sync chain starts the next, up to the version check. */
    @Test
    public void syncChainRunsEveryStep() throws Exception {
        // The phone number is 139 followed by the last eight digits of System.nanoTime,
        // zero-padded, so each run signs up a fresh user; nanoTime 5 gives "13900000005". The id
        // is wrapped in an array to serve as DAO selection arguments.
        String[] user = {String.valueOf(signedInUser(String.format("139%08d", System.nanoTime() % 100000000)).getId())};
        HomeActivity home = startHome();
        Wait.until("the version check", () -> home.versionEntity != null);
        assertEquals(2, home.versionEntity.getSpecies());
        // One row each for this user shows the server's play record and favourite were synced; the
        // splash and VIP background tables are expected to hold one row each as well.
        assertEquals(1, new AlbumPlayRecordDao(app).query(null, "userId = ?", user, null).size());
        assertEquals(1, new AlbumCollectionDao(app).query(null, "userId = ?", user, null).size());
        assertEquals(1, new SplashDao(app).query(null, null, null, null).size());
        assertEquals(1, new VipBuyBgDao(app).query(null, null, null, null).size());
    }

    /** A stored user the server refuses stops no step: the chain still reaches the version check. */
    @Test
    public void syncChainGoesOnWhenTheUserIsRefused() {
        // A user id the server doesn't know, stored locally so the app starts as if someone were
        // signed in.
        UserInfoEntity stranger = new UserInfoEntity();
        stranger.setId(999999);
        stranger.setPhone("13000000000");
        new UserInfoDao(app).insert(stranger);
        HomeActivity home = startHome();
        Wait.until("the version check", () -> home.versionEntity != null);
    }

    /** From the splash screen, which hands its feed over in the application: the rows at once (a row of a type it doesn't know left empty), the chain from the given step. */
    @Test
    public void splashFeedShownAndChainStartsAtItsStep() throws Exception {
        // The feed is fetched directly with the URL format the app uses, then parsed into row
        // entities to hand over as the splash screen would.
        List<NewHomeEntity> rows = CommonUtils.toDataList(
                new NewHomeParser().parse(Screens.call("GET", String.format(UrlConfig.homeTvNewResourceUrl, "4", 0, "50", "atv0", "1.0"), null)), new NewHomeEntity());
        NewHomeEntity unknown = new NewHomeEntity();
        unknown.setType(2);
        // Inserted first with no items, so the screen must cope with it before reaching the real
        // rows.
        rows.add(0, unknown);
        ((BelrafenTvApplication) app).setNewHomeList(rows);
        // The screen is told to start the chain at step 6.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("HOME_DATA_STATE", 6);
        screens.add(Robolectric.buildActivity(HomeActivity.class, intent).setup());
        // screens is empty when this test starts, so index 0 is the activity just built.
        HomeActivity home = screens.get(0).get();
        // Checked at once without waiting, because the rows come from the application rather than
        // from a request.
        assertTrue(Remote.shows(home, "热门电影"));
        Wait.until("the version check", () -> home.versionEntity != null);
    }

    /** No cache and no feed: the retry dialog, whose retry loads the feed; then the cache stands in for a missing feed. */
    @Test
    public void retryDialogWithoutCacheThenCacheStandsIn() {
        // With channels set to "atv9", the feed request is expected to return nothing. The finally
        // block restores "atv0" so later tests get a feed.
        UrlConfig.channels = "atv9";
        try {
            HomeActivity home = open();
            Wait.until("the retry dialog", () -> DialogUtil.alertDialog != null && DialogUtil.alertDialog.isShowing());
            assertTrue(Remote.shows(DialogUtil.alertDialog.getWindow().getDecorView(), home.getString(R.string.home_net_error)));
            // The channel is switched back before retry is pressed, so the retry loads a real feed
            // and leaves a cache for the second screen.
            UrlConfig.channels = "atv0";
            DialogUtil.alertDialog.findViewById(R.id.dialog_affirm).performClick();
            Wait.until("the feed", () -> Remote.shows(home, "热门电影"));

            UrlConfig.channels = "atv9";
            // The feed is empty again, but the rows show at once from the cache.
            HomeActivity again = open();
            assertTrue(Remote.shows(again, "热门电影"));
            // One second of real time is allowed for the empty answer to arrive. The rows must
            // still be shown afterwards, and no retry dialog may appear.
            long answered = System.currentTimeMillis() + 1000;
            Wait.until("the server's empty feed", () -> System.currentTimeMillis() > answered);
            assertTrue(Remote.shows(again, "热门电影"));
            assertNull(DialogUtil.alertDialog);
        } finally {
            UrlConfig.channels = "atv0";
        }
    }

    /** A member in the last week: the renew title and one expiry reminder, whose affirm opens payment. */
    @Test
    public void expiringMemberSeesRenewTitleAndOneReminder() {
        // The user is built through UserInfoParser from a server-style response, so the member
        // object matches what sign-in would store. Status 2 and isWarn 1 select the reminder case
        // under test.
        UserInfoEntity member = (UserInfoEntity) new UserInfoParser().parse("{\"errorCode\":\"0\",\"content\":{\"id\":999998,"
                + "\"phone\":\"13000000001\",\"member\":{\"id\":7,\"userId\":999998,\"status\":2,\"isWarn\":1}}}").getDataList().get(0);
        new UserInfoDao(app).insert(member);
        HomeActivity home = open();
        assertEquals(home.getString(R.string.home_vip_renew), ((HomeTopButton) home.findViewById(R.id.new_home_vip)).getTitle().getText());
        // The reminder is already showing when setup returns, so no wait is needed.
        assertTrue(Remote.shows(DialogUtil.alertDialog.getWindow().getDecorView(), home.getString(R.string.expire_tip)));
        DialogUtil.alertDialog.findViewById(R.id.dialog_affirm).performClick();
        Remote.assertOpens(Remote.started(home), PayActivity.class);

        // A second home screen in the same process must leave DialogUtil.alertDialog null, so the
        // reminder is not shown again.
        open();
        assertNull(DialogUtil.alertDialog);
    }

    /** A row's "more" tile, reused for a title while scrolling, shows the title's slogan again. */
    @Test
    public void reusedMoreTileShowsTitleSlogan() throws Exception {
        List<NewHomeAlbumEntity> row = new ArrayList<>();
        // The first item is the "more" tile; the second has a name and a slogan in lfadvert.
        row.add(new NewHomeAlbumEntity().parseJson(new JSONObject("{\"isMore\":2}")));
        row.add(new NewHomeAlbumEntity().parseJson(new JSONObject("{\"name\":\"Film\",\"lfadvert\":\"Slogan\"}")));
        HomeAlbumAdapter2 adapter = new HomeAlbumAdapter2(Robolectric.setupActivity(Activity.class), row);
        // One holder is created with a null parent and bound twice, the way RecyclerView reuses a
        // holder while scrolling.
        HomeAlbumAdapter2.AlbumViewHolder holder = adapter.createItemViewHolder(null, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        // The slogan, hidden for the "more" tile, must be visible again once a title is bound.
        assertEquals(View.VISIBLE, ((HomeAlbumHorizonListItem) holder.itemView).getSlogan().getVisibility());
    }

    /** BACK in a lower row goes back to the first row; there BACK twice within 2 s exits. */
    @Test
    public void backTwiceExits() {
        HomeActivity home = startHome();
        Remote.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        // In a lower row, BACK only returns focus to the first row and does not finish the
        // activity.
        Remote.press(home, KeyEvent.KEYCODE_BACK);
        assertFalse(home.isFinishing());
        Remote.press(home, KeyEvent.KEYCODE_BACK);
        assertEquals(home.getString(R.string.app_exit_title), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // This press follows the last one immediately, so it falls inside the window and finishes
        // the activity.
        Remote.press(home, KeyEvent.KEYCODE_BACK);
        assertTrue(home.isFinishing());
    }
}
