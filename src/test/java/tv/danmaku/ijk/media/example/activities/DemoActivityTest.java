package tv.danmaku.ijk.media.example.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.belrafen.client.tv.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    /** The demo's stream address is a fixed sample host with no setting, so the test points the field at the backend stand-in's media before onCreate reads it. */
    @Test
    public void demoPlaysItsStream() throws Exception {
        ActivityController<DemoActivity> controller = Robolectric.buildActivity(DemoActivity.class);
        ReflectionHelpers.setField(controller.get(), "path_url", BackendServer.shared().baseUrl() + "media/sample/720p_sample.m3u8?duration=60000");
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.setup().get().findViewById(android.R.id.content)).getChildAt(0);
        IjkVideoView video = (IjkVideoView) root.getChildAt(0);
        Wait.until("the demo's prepared toast", () -> "onPrepared...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(video.isPlaying());
        assertEquals(60000, video.getDuration());
    }
}
