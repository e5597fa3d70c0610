/*
 * Drives the network-diagnosis screen against the shared backend and checks what it uploads and
 * what it shows. Each test opens the screen through start(), which presses the check button, then
 * polls LogEndpoints.diagnoses. That list is shared by every test, so its size is read first and
 * only later entries count. The failure test turns the backend's vendor list off and turns it back
 * on in finally, so later tests find it up.
 */
package com.belrafen.client.tv.activity;

import static com.belrafen.client.tv.activity.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import backend.LogEndpoints;

@RunWith(RobolectricTestRunner.class)
public class NetSettingActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so the check button exists and
     * the click begins the diagnosis at once.
     */
    private NetSettingActivity start() {
        NetSettingActivity activity = Robolectric.buildActivity(NetSettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_net_check_bt).performClick();
        return activity;
    }

    /**
     * Start: IP and DNS, each CDN vendor pinged (its average time, or "timeout" where the system
     * ping is missing or refused), the report uploaded, then "complete".
     */
    @Test
    public void diagnosisPingsVendorsAndUploadsReport() {
        // Uploads from earlier tests stay in the list, so the size taken here is the index of this
        // run's report.
        int before = LogEndpoints.diagnoses.size();
        NetSettingActivity activity = start();
        Wait.until("the report", () -> LogEndpoints.diagnoses.size() > before);
        Map<String, String> report = LogEndpoints.diagnoses.get(before);
        assertEquals("0", report.get("user_phone"));
        // The message is the log itself, so a mismatch prints it. (?s) lets the first .* cross the
        // lines between the address part and the vendor lines.
        assertTrue(report.get("diagnosis_log"), report.get("diagnosis_log").matches("(?s)127\\.0\\.0\\.1.*127\\.0\\.0\\.1:(timeout|[0-9.]+ms)\n\n127\\.0\\.0\\.2:(timeout|[0-9.]+ms)\n\n"));
        // One second of main-looper time lets the posts that follow the upload run before the
        // screen's texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("|诊断完成|"));
    }

    /** The vendor list fails: nothing is pinged or sent, the error shows and the button starts again. */
    @Test
    public void failedVendorListShowsError() throws Exception {
        int before = LogEndpoints.diagnoses.size();
        BackendServer.shared().setCdnVendorsDown(true);
        try {
            NetSettingActivity activity = start();
            Wait.until("the error", () -> texts(activity.getWindow().getDecorView()).contains("|诊断失败，请重试|开始诊断|"));
        } finally {
            BackendServer.shared().setCdnVendorsDown(false);
        }
        // Checked after the backend is restored: an unchanged count means the failed vendor list
        // sent no report.
        assertEquals(before, LogEndpoints.diagnoses.size());
    }
}
