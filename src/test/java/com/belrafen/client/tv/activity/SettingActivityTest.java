/*
 * Drives the settings screen and the web page screen under Robolectric. Clicks go through
 * Screens.click on the decor view, and results are read back from the preference singletons, the
 * latest dialog and the next started activity.
 */
package com.belrafen.client.tv.activity;

import static com.belrafen.client.tv.activity.Screens.click;
import static com.belrafen.client.tv.activity.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.util.SettingsPreference;
import com.belrafen.client.tv.util.prefs.QualityPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Definition and player are saved; the version button offers the newer version; help, privacy and about open their pages. */
    @Test
    public void savesChoicesOffersUpdateAndOpensPages() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The HD button is expected to save "HD" through QualityPrefs, and ijk_btn to save setting
        // type 2 through SettingsPreference.
        click(activity.getWindow().getDecorView(), R.id.hd_definition_btn);
        click(activity.getWindow().getDecorView(), R.id.ijk_btn);
        assertEquals("HD", QualityPrefs.getInstance(activity).getQuality());
        assertEquals(2, SettingsPreference.getInstance(activity).getSettingType());

        click(activity.getWindow().getDecorView(), R.id.version_btn);
        // The version check waits on the backend's answer, so the test polls until a dialog is
        // showing.
        Wait.until("the update prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Compares all of the dialog's texts in one string, so changing any wording or the order
        // of its views fails here.
        assertEquals("1.1|修复已知问题|立即更新|取消|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // Dismissed so the clicks below reach the activity and not the dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // The two arrays are paired by index: the privacy button is expected to open indexUrl.
        int[] buttons = {R.id.service_btn, R.id.privacy_btn, R.id.about_btn};
        String[] pages = {UrlConfig.helpUrl, UrlConfig.indexUrl, UrlConfig.aboutUrl};
        for (int i = 0; i < 3; i++) {
            click(activity.getWindow().getDecorView(), buttons[i]);
            // Each click must start one activity, and each pass of the loop takes exactly that one
            // off the list.
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(pages[i], web.getStringExtra("url"));
        }
    }

    /** The web page screen loads the page at its url, which the page host serves. */
    @Test
    public void webPageLoadsItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", UrlConfig.helpUrl);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        assertEquals(UrlConfig.helpUrl, shadowOf(page).getLastLoadedUrl());
        // Fetches the URL directly, because the shadow WebView records the URL but loads nothing.
        assertTrue(Screens.call("GET", UrlConfig.helpUrl, null).contains("<h1>帮助</h1>"));
    }
}
