/*
 * Checks the payment screen end to end, using the backend and the server, scan and savedUser
 * helpers of UserLoginActivityTest. The QR is read from the private qrCodeView field and decoded
 * from its background. A phone then signs in with it, and the test checks that member status stays
 * 1 until server.postOrder runs for the queue name in QueuePrefs. After the order the status is 2,
 * a toast shows, a broadcast carries the updated user and the queue name is emptied.
 */
package com.belrafen.client.tv.activity;

import static com.belrafen.client.tv.activity.UserLoginActivityTest.savedUser;
import static com.belrafen.client.tv.activity.UserLoginActivityTest.scan;
import static com.belrafen.client.tv.activity.UserLoginActivityTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import cn.belrafen.vclog.utils.AtvUtils;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.util.prefs.QueuePrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 14: the login QR, then the order QR; VIP opens only on the order a test posts. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Delegating keeps one server setup for both classes; the static server used below is the
        // one UserLoginActivityTest holds.
        UserLoginActivityTest.startServer();
    }

    @Test
    public void orderQrStaysUnpaidUntilAnOrderIsPosted() throws Exception {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        // The private field is read by reflection; the code is drawn as the view's background,
        // which scan decodes.
        ImageView qr = ReflectionHelpers.getField(activity, "qrCodeView");
        Wait.until("the login QR code", () -> !scan(qr.getBackground()).isEmpty());
        String login = scan(qr.getBackground());
        assertTrue(login, login.contains("/phone/login"));

        // The last four digits come from nanoTime % 9000 + 1000, so each run registers a fresh
        // phone: a remainder of 1234 gives 13500002234.
        server.signInFromPhone(login, "1350000" + (System.nanoTime() % 9000 + 1000));
        // The order QR must carry the queue name the screen saved in QueuePrefs, which is what
        // ties the later order to this screen.
        Wait.until("the order QR code", 1000, () -> scan(qr.getBackground()).contains("/phone/pay?queueName=" + QueuePrefs.getInstance(activity).getQueueName()));
        // Asks for the queue for this device's MAC address and UUID directly, as the app does, and
        // reads the inactive-message count in the answer.
        String queue = Screens.call("POST", String.format(UrlConfig.createQueueUrl, AtvUtils.getMacAddressNew(activity), AtvUtils.getUUID(activity)), "uuid=");
        assertTrue("the user message is deleted, not hidden: " + queue, queue.contains("\"inactiveMessages\":0"));
        // Five seconds of looper time give the screen a chance to act without an order; it must
        // stay open with status still 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(activity.isFinishing());
        assertEquals(1, savedUser().getMember().getStatus());

        // Registered before the order so the update broadcast is caught; only the last entry is
        // checked since more than one may arrive.
        List<UserInfoEntity> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add((UserInfoEntity) intent.getSerializableExtra("USER"));
            }
        }, new IntentFilter("COM.BELRAFEN.USER_UPDATE_INFO_RECEIVER"));
        server.postOrder(QueuePrefs.getInstance(activity).getQueueName());
        Wait.until("VIP opened", 1000, activity::isFinishing);
        assertEquals(2, savedUser().getMember().getStatus());
        assertEquals(activity.getString(R.string.vip_open_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, announced.get(announced.size() - 1).getMember().getStatus());
        assertEquals("", QueuePrefs.getInstance(activity).getQueueName());
    }
}
