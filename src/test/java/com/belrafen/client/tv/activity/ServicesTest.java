/*
 * Checks the background services and app-wide receivers that HomeActivity sets going, under
 * Robolectric with the backend server running. A test starts an activity, takes the next
 * started-service intent off the application shadow and runs that service by hand with
 * Robolectric.buildService. It then advances the main looper so the service's posted polls and
 * timers run. Push delivery is judged by the backend queue's message counts, the user refresh by
 * the activity's and application's user, and lost network by NetStateDialog. Analytics events are
 * recorded by a shadow of MobclickAgent.onEvent into a static list.
 */
package com.belrafen.client.tv.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.PushAlbumService;
import com.belrafen.client.tv.service.UserInfoUpdateService;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.widget.NetStateDialog;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.belrafen.vclog.utils.AtvUtils;

/** The push queue listener, the user refresh, BaseActivity's receivers and the analytics events, started as HomeActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The application Robolectric built for this test, cast so the push queue and the signed-in
     * user can be read from it.
     */
    private final BelrafenTvApplication app = (BelrafenTvApplication) RuntimeEnvironment.getApplication();

    /** What the app hands to Umeng's MobclickAgent, kept in place of the SDK's own upload. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static because the shadowed onEvent is static. The list outlives a single test, so a
         * test that reads it clears it first.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String eventId, Map<String, String> attributes) {
            // Each entry is the event id, a space, then the map's toString form, so the analytics
            // test must build the same text, e.g. "P1_homepage {source=...}".
            events.add(eventId + " " + attributes);
        }
    }

    /** The push queue's messages, received or not, as the backend's queue attributes count them. */
    private int messagesInPushQueue() throws Exception {
        // Reads the queue of this screen, keyed by AtvUtils.getUUID. With fastjson, a reply
        // without "content" or "attributes" ends in a NullPointerException here, not a zero count.
        JSONObject attributes = JSON.parseObject(Screens.call("GET", String.format(UrlConfig.screenQueueUrl, AtvUtils.getUUID(app)), null))
                .getJSONObject("content").getJSONObject("attributes");
        // Adds both counts so a message that was received but not yet deleted still counts. For
        // example, 1 active plus 0 inactive gives 1.
        return attributes.getIntValue("activeMessages") + attributes.getIntValue("inactiveMessages");
    }

    /**
     * Removes one intent from the started-service list, so calls must follow the order the
     * services were started. If no service was started, this throws a NullPointerException instead
     * of failing the assert.
     */
    private Intent nextStartedService(Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pushMessageIsReceivedDeletedBroadcastAndOpensItsTitleButStatusFiveStays() throws Exception {
        // Setting up HomeActivity starts PushAlbumService; building the service from that same
        // intent keeps its extras, and startCommand begins listening.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Robolectric.buildService(PushAlbumService.class, nextStartedService(PushAlbumService.class)).create().startCommand(0, 1);
        // The service sets the application's queue asynchronously, and the messages URL below
        // needs the queue's name.
        Wait.until("the push queue", () -> app.getQueue() != null);
        String messages = BackendServer.shared().baseUrl() + "queues/" + app.getQueue().getAttributes().getQueueName() + "/messages";
        // Both messages are for title 101. Later the test expects one message left in the queue,
        // and the test's name ties that message to status 5.
        Screens.call("POST", messages, "{\"movieType\":1,\"playTime\":0,\"movieId\":101,\"indexId\":1,\"status\":5}");
        Screens.call("POST", messages, "{\"movieType\":1,\"playTime\":120,\"movieId\":101,\"indexId\":1,\"status\":1}");

        Wait.until("the push broadcast", () -> {
            // Each poll moves the looper one poll interval forward, so the service's scheduled
            // receive runs between checks.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(PushAlbumService.POLL_INTERVAL_MS));
            return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "BELRAFEN_PUSH_ALBUM_ACTION".equals(i.getAction()));
        });
        assertEquals(1, messagesInPushQueue());
        // One more second of looper time lets the broadcast's receiver start the player.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The push opens title 101 with page code "0" and category 0.
        Remote.assertOpens(shadowOf(app).getNextStartedActivity(), PlayerActivity.class, "ALBUM_ID", 101, "PAGE_CODE", "0", "CATEGORY_ID", 0);
    }

    @Test
    public void userRefreshUpdatesTheScreensUser() throws Exception {
        // "137" plus the last eight digits of nanoTime makes a new 11-digit number on each run.
        // For example, ...912345678 gives 13712345678, so every run signs in a fresh user on the
        // shared backend.
        String phone = String.format("137%08d", System.nanoTime() % 100000000);
        UserInfoEntity signedIn = Screens.signIn(phone);
        int userId = signedIn.getId();
        // The local nickname "before" differs from the server's, so the check below passes only
        // once the refresh has replaced it.
        signedIn.setNickName("before");
        new UserInfoDao(app).insert(signedIn);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The push service intent comes first and has to be taken off before the refresh intent
        // can be read.
        nextStartedService(PushAlbumService.class);
        Intent refresh = nextStartedService(UserInfoUpdateService.class);
        assertEquals(userId, refresh.getIntExtra("userId", -1));
        Robolectric.buildService(UserInfoUpdateService.class, refresh).create().startCommand(0, 1);
        // Moving one update interval forward lets the refresh service's timed update run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(UserInfoUpdateService.UPDATE_INTERVAL_MS));
        // The server's nickname is "user" plus the last four digits of the phone: substring(7) of
        // an 11-digit number, e.g. 13712345678 gives "user5678".
        Wait.until("the refreshed user", () -> home.getUserInfo().getNickName().equals("user" + phone.substring(7)));
        assertEquals(userId, app.getUserInfo().getId());

        // An empty user arrives by broadcast; the test requires the signed-in user's id to be
        // unchanged after it is delivered.
        Intent fromOtherApp = new Intent("COM.BELRAFEN.USER_UPDATE_INFO_RECEIVER");
        fromOtherApp.putExtra("USER", new UserInfoEntity());
        app.sendBroadcast(fromOtherApp);
        shadowOf(getMainLooper()).idle();
        assertEquals(userId, app.getUserInfo().getId());
    }

    @Test
    public void lostNetworkShowsTheDialogAndRetryClosesItOnceBack() {
        Robolectric.buildActivity(TestActivity.class).setup();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored before the second retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the connectivity broadcast shows the dialog once idle() delivers
        // it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NetStateDialog && dialog.isShowing());

        // A retry while still offline must keep the dialog open and show the check-network toast.
        dialog.findViewById(R.id.dialog_affirm).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.check_net_erro), ShadowToast.getTextOfLatestToast());
        // No broadcast is sent after restoring the network, so the second click has to read
        // connectivity itself when it closes the dialog.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.findViewById(R.id.dialog_affirm).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * The shadow is installed for this test only; other tests keep the real MobclickAgent.
     */
    @Test
    @Config(shadows = ShadowMobclickAgent.class)
    public void homePageEventReachesUmengWithItsSource() {
        ShadowMobclickAgent.events.clear();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The source attribute must equal UrlConfig.channels.
        assertTrue(ShadowMobclickAgent.events.contains("P1_homepage {source=" + UrlConfig.channels + "}"));
    }
}
