/*
 * Starts SplashActivity and checks what its sign-in leads to: Home opened with extras, an error
 * dialog for a refused device, or nothing at all once the splash is closed. The sign-in answer
 * arrives later by the clock, so the tests advance ShadowSystemClock in 20 ms steps inside
 * Wait.until instead of idling once. The refusal comes from a data flag set on the NewtvSdk
 * singleton, which must be reset afterwards because it persists across tests. One test also sends
 * the exit-all broadcast to open BaseActivity screens.
 */
package com.belrafen.client.tv.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.service.entity.VersionEntity;
import com.belrafen.client.tv.util.ThreadPoolHolder;
import com.belrafen.client.tv.widget.player.NewTvAuthErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import tv.newtv.ottsdk.NewtvSdk;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The manifest's launcher, with deep-link data: the device signs in, then Home opens with the extras. */
    @Test
    public void launcherSignsInAndOpensHome() {
        // Resolving through the package manager checks the manifest's launcher entry, not just the
        // class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launch.setData(deepLink())).setup();

        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The state and version species come from the sign-in and version answers. The last three
        // extras come from the deep link's query: videoId=101 gives VIDEO_ID 101, subjectId=31
        // gives SUBJECT_ID 31, and subjectBgUrl=bg.png gives SUBJECT_BG_URL.
        assertEquals(6, home.getIntExtra("HOME_DATA_STATE", -1));
        assertEquals(2, ((VersionEntity) home.getSerializableExtra("VERSION")).getSpecies());
        assertEquals(101, home.getIntExtra("VIDEO_ID", 0));
        assertEquals(31, home.getIntExtra("SUBJECT_ID", 0));
        assertEquals("bg.png", home.getStringExtra("SUBJECT_BG_URL"));
    }

    /** A device the sign-in refuses: the error view shows, and confirming it closes the splash; Home never opens. */
    @Test
    public void refusedSignInShowsErrorAndCloses() {
        // Set before the splash is built so that its sign-in sees the flag; the finally block
        // clears it so later tests are not refused.
        NewtvSdk.getInstance().setData("DEVICE_REFUSED", "1");
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Wait.until("the sign-in error", () -> {
                ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            });
            View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.update_confit);
            // Checking the parent confirms the shown dialog is the auth error view and not some
            // other dialog with a view of that id.
            assertTrue(confirm.getParent() instanceof NewTvAuthErrorView);
            confirm.performClick();
            assertTrue(splash.isFinishing());
            // Null means no activity was started, Home included.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            NewtvSdk.getInstance().setData("DEVICE_REFUSED", "0");
        }
    }

    /** The exit-all broadcast closes the open screens. */
    @Test
    public void exitAllClosesOpenScreens() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // WebViewActivity needs a url extra; "about:blank" keeps the page from needing the page
        // host.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "about:blank")).setup().get();
        // One broadcast must reach both screens; idle() delivers it.
        app.sendBroadcast(new Intent(BaseActivity.albumExitAction));
        shadowOf(getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertTrue(web.isFinishing());
    }

    /** The home key closes the splash, and the sign-in it started opens no screen after it. */
    @Test
    public void homeKeyClosesSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().setData(deepLink())).setup().get();
        // This is the broadcast the system sends for the home key, with the reason extra the
        // receiver reads.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Cast so the pool's task counts can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolHolder.getScheduledThreadPool();
        Wait.until("the sign-in ended", () -> {
            // The counts are compared before and after idling, so a task posted while idling is
            // waited for as well.
            boolean ended = pool.getCompletedTaskCount() == pool.getTaskCount();
            shadowOf(getMainLooper()).idle(); // hands on what it posted, which may start more
            return ended && pool.getCompletedTaskCount() == pool.getTaskCount();
        });
        // Three seconds is past the delayed sign-in answer, so any late start would have happened
        // by now.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static Uri deepLink() {
        return Uri.parse("belrafen://open?videoId=101&subjectId=31&subjectBgUrl=bg.png");
    }

    /** Runs the clock (the sign-in answer comes 2 s late) until an activity is started. */
    private Intent nextStarted() {
        Wait.until("an activity started", () -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // Peek leaves the intent in place, so the call after the wait can still take it.
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }
}
