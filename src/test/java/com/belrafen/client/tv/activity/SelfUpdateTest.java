/*
 * Checks SettingActivity's self-update prompt against the version the server offers. offered()
 * fetches that version and changes fields of it, and prompt() gives the latest dialog only while
 * it shows. Tests call checkVersion directly or press the settings button. They then press the
 * dialog's confirm or cancel button through Screens.click, which idles the looper after the click.
 */
package com.belrafen.client.tv.activity;

import static com.belrafen.client.tv.activity.Screens.call;
import static com.belrafen.client.tv.activity.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.entity.VersionEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /** The newer version the software host offers this channel, with the given fields changed. */
    private static VersionEntity offered(Object... changes) throws JSONException {
        // The version sits in the answer's "content" object; changes are name and value pairs, so
        // offered("md5", x) replaces one field before parsing.
        JSONObject version = new JSONObject(call("GET", String.format(UrlConfig.newAppSoftUrl, UrlConfig.channels, 1, "4"), null)).getJSONObject("content");
        for (int i = 0; i < changes.length; i += 2) {
            version.put((String) changes[i], changes[i + 1]);
        }
        return new VersionEntity().parseJson(version);
    }

    private static Dialog prompt() {
        // The latest dialog stays recorded after it is dismissed, so the isShowing check turns a
        // closed prompt into null, which ends the decline loop.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** From the settings' prompt: confirm downloads the APK from its host, its md5 matches, the installer opens. */
    @Test
    public void confirmDownloadsCheckedApkAndInstalls() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity.getWindow().getDecorView(), R.id.version_btn);
        Wait.until("the prompt", () -> prompt() != null);
        click(prompt().getWindow().getDecorView(), R.id.update_confit);
        // peek leaves the intent queued, so the next line can take it and inspect it.
        Wait.until("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the downloaded file, whose path must end in /KnowVideo.apk.
        assertTrue(install.getData().getPath().endsWith("/KnowVideo.apk"));
    }

    /**
     * An optional update is prompted until it was declined past the count (four after the first);
     * a forced one still prompts, with no cancel, and closing it exits; a newer version prompts again.
     */
    @Test
    public void promptCountsDeclinesButForcedUpdateAlwaysPrompts() throws JSONException {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        VersionEntity version = offered();
        int prompts = 0;
        // checkVersion runs again after each cancel, and the loop stops on the first call that
        // shows no prompt; with the same version, that is after five prompts.
        for (activity.checkVersion(version); prompt() != null; activity.checkVersion(version)) {
            prompts++;
            click(prompt().getWindow().getDecorView(), R.id.update_cancle);
        }
        assertEquals(5, prompts);
        // The declines so far do not hold back a forced update: isForceUpdate 1 prompts again,
        // with the cancel button gone.
        activity.checkVersion(offered("isForceUpdate", 1));
        assertEquals(View.GONE, prompt().findViewById(R.id.update_cancle).getVisibility());
        // Back on a forced prompt has to end the app; ShadowProcess records the kill rather than
        // ending the test run.
        prompt().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // A species one higher counts as a newer version, so it prompts despite the earlier
        // declines.
        activity.checkVersion(offered("species", version.getSpecies() + 1));
        assertTrue(prompt() != null);
    }

    /** A downloaded APK whose md5 is not the version's is refused: no installer, the check's error shows. */
    @Test
    public void apkWithOtherMd5IsNotInstalled() throws JSONException {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // An md5 the downloaded APK cannot have, so the check after download must fail.
        activity.checkVersion(offered("md5", "0123456789abcdef0123456789abcdef"));
        click(prompt().getWindow().getDecorView(), R.id.update_confit);
        Wait.until("the md5 check", () -> ShadowToast.showedToast("安装包校验失败，请重新下载"));
        // No installer intent was queued after the failed check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
