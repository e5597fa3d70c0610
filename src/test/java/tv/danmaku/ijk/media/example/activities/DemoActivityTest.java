/*
 * Points DemoActivity at a sample HLS playlist on the shared local backend through a system
 * property, starts the activity, and waits for its prepared toast before checking the player.
 */
package tv.danmaku.ijk.media.example.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.belrafen.client.tv.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    /** The demo plays the stream that the setting belrafen.demoUrl points at, here the backend stand-in's sample. */
    @Test
    public void demoPlaysItsStream() throws Exception {
        // The property is set before the activity is built, since setup runs its creation.
        System.setProperty("belrafen.demoUrl", BackendServer.shared().baseUrl() + "media/sample/720p_sample.m3u8");
        ViewGroup root = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(DemoActivity.class).setup().get().findViewById(android.R.id.content)).getChildAt(0);
        // The content view's first child is the layout, and that layout's first child is the video
        // view.
        IjkVideoView video = (IjkVideoView) root.getChildAt(0);
        Wait.until("the demo's prepared toast", () -> "onPrepared...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(video.isPlaying());
        // The sample is expected to report a duration of 60000 ms, one minute.
        assertEquals(60000, video.getDuration());
    }
}
