/*
 * Builds the player's four renderers once a manifest has been fetched from contentUrl.
 * buildRenderers creates a ManifestLoader and starts its fetch. The loader either forwards an
 * IOException to player.onRenderersError or, when a manifest arrives, chains data sources, chunk
 * sources and sample sources into renderers. It then hands those renderers and the shared
 * bandwidthMeter to player.onRenderers. cancel flags the current loader, after which both of its
 * callbacks return without reaching the player.
 */
package tv.danmaku.ijk.media.exoplayer.renderer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.aa;
import com.google.android.exoplayer.ae;
import com.google.android.exoplayer.f.h;
import com.google.android.exoplayer.f.i;
import com.google.android.exoplayer.f.j;
import com.google.android.exoplayer.g_2;
import com.google.android.exoplayer.i.l;
import com.google.android.exoplayer.i.m;
import com.google.android.exoplayer.i.o;
import com.google.android.exoplayer.j.k;
import com.google.android.exoplayer.q;
import com.google.android.exoplayer.r;
import com.google.android.exoplayer.text.a.f;
import com.google.android.exoplayer.u;
import com.google.android.exoplayer.z;

import java.io.IOException;

public class ExoRendererBuilder implements ExoPlayerWrapper.RendererBuilder {

    /**
     * The segment size is also given to the allocator. Multiplied by the counts below, it gives
     * each sample source's third argument: 65,536 × 254 = 16,646,144 for video, × 54 = 3,538,944
     * for audio and × 2 = 131,072 for text.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 254;
    private static final int TRACK_BUFFER_COUNT = 2;
    private static final int AUDIO_BUFFER_SEGMENTS = 54;

    private final Context context;
    private final String userAgent;
    private final String contentUrl;

    /**
     * Holds the most recent loader, which buildRenderers replaces and cancel clears.
     */
    private ManifestLoader manifestLoader;

    public ExoRendererBuilder(Context context, String userAgent, String contentUrl) {
        this.context = context;
        this.userAgent = userAgent;
        this.contentUrl = contentUrl;
    }

    @Override
    public void buildRenderers(ExoPlayerWrapper player) {
        manifestLoader = new ManifestLoader(context, userAgent, contentUrl, player);
        manifestLoader.load();
    }

    @Override
    public void cancel() {
        // Calling cancel before buildRenderers, or a second time, finds no loader and does
        // nothing.
        if (manifestLoader != null) {
            manifestLoader.disable();
            manifestLoader = null;
        }
    }

    private static final class ManifestLoader implements k.b_2<h> {

        private final Context context;
        private final ExoPlayerWrapper player;
        private final k<h> manifestFetcher;

        /**
         * This flag is set only by disable and is never cleared, so a disabled loader stays silent
         * in both callbacks.
         */
        private boolean canceled;
        private final String userAgent;

        public ManifestLoader(Context context, String userAgent, String contentUrl, ExoPlayerWrapper player) {
            this.context = context;
            this.userAgent = userAgent;
            this.player = player;
            i parser = new i();
            manifestFetcher = new k<h>(contentUrl, new o(context, userAgent), parser);
        }

        public void load() {
            // The fetch is given the main handler's looper and this loader as its k.b_2 callback.
            manifestFetcher.a(player.getMainHandler().getLooper(), this);
        }

        public void disable() {
            canceled = true;
        }

        @Override
        public void a(IOException e) {
            if (canceled) {
                return;
            }
            player.onRenderersError(e);
        }

        @Override
        public void a(h manifest) {
            if (canceled) {
                return;
            }

            Handler handler = player.getMainHandler();
            g_2 allocator = new g_2(new l(BUFFER_SEGMENT_SIZE));
            m bandwidthMeter = new m();
            com.google.android.exoplayer.f.l drmCallback = new com.google.android.exoplayer.f.l();

            // Both flags stay false for any manifest that is not an f.e, which leaves audio and
            // text on the video-derived paths below. For an f.e, each flag is true when its list,
            // b or c, has entries.
            boolean audioEnabled = false;
            boolean textEnabled = false;
            if (manifest instanceof com.google.android.exoplayer.f.e) {
                com.google.android.exoplayer.f.e mpdDurl = (com.google.android.exoplayer.f.e) manifest;
                textEnabled = !mpdDurl.c.isEmpty();
                audioEnabled = !mpdDurl.b.isEmpty();
            }

            // Renderer slots: 0 video, 1 audio, 2 text, 3 metadata
            ae[] renderers = new ae[4];

            // Each stream gets its own data source, but all of them share bandwidthMeter,
            // allocator and drmCallback. The video chunk source is the only one given true as its
            // first argument.
            o videoDataSource = new o(context, bandwidthMeter, userAgent);
            com.google.android.exoplayer.f.c_2 videoChunkSource = new com.google.android.exoplayer.f.c_2(true, videoDataSource, manifest,
                    com.google.android.exoplayer.f.b_2.a(context), bandwidthMeter, drmCallback);
            // The last argument is 0 here and 1 and 2 for the audio and text sample sources, which
            // matches the renderer slot each one feeds.
            j videoSampleSource = new j(videoChunkSource, allocator, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT,
                    handler, player, 0);
            u videoRenderer = new u(context, videoSampleSource, r.a, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                    5000, handler, player, 50);
            // id3Renderer reads from videoSampleSource, so slot 3 draws on the same source as
            // video.
            com.google.android.exoplayer.g.b_2 id3Renderer = new com.google.android.exoplayer.g.b_2<>(videoSampleSource,
                    new com.google.android.exoplayer.g.a.e(), player, handler.getLooper());

            q audioRenderer;
            if (audioEnabled) {
                o audioDataSource = new o(context, bandwidthMeter, userAgent);
                com.google.android.exoplayer.f.c_2 audioChunkSource = new com.google.android.exoplayer.f.c_2(false, audioDataSource, manifest,
                        com.google.android.exoplayer.f.b_2.a(), bandwidthMeter, drmCallback);
                j audioSampleSource = new j(audioChunkSource, allocator, BUFFER_SEGMENT_SIZE * AUDIO_BUFFER_SEGMENTS,
                        handler, player, 1);
                // With a separate audio stream, the audio renderer receives both sample sources as
                // an array; otherwise it is built on videoSampleSource alone.
                audioRenderer = new q(new z[] {videoSampleSource, audioSampleSource},
                        r.a, null, true, player.getMainHandler(), player,
                        com.google.android.exoplayer.a.a_2.a(context), AudioManager.STREAM_MUSIC);
            } else {
                audioRenderer = new q(videoSampleSource,
                        r.a, null, true, player.getMainHandler(), player,
                        com.google.android.exoplayer.a.a_2.a(context), AudioManager.STREAM_MUSIC);
            }

            aa textRenderer;
            if (textEnabled) {
                o textDataSource = new o(context, bandwidthMeter, userAgent);
                com.google.android.exoplayer.f.c_2 textChunkSource = new com.google.android.exoplayer.f.c_2(false, textDataSource, manifest,
                        com.google.android.exoplayer.f.b_2.b(), bandwidthMeter, drmCallback);
                j textSampleSource = new j(textChunkSource, allocator, BUFFER_SEGMENT_SIZE * TRACK_BUFFER_COUNT,
                        handler, player, 2);
                textRenderer = new com.google.android.exoplayer.text.i(textSampleSource, player, handler.getLooper());
            } else {
                // Without a separate text stream, slot 2 still gets an f renderer built on
                // videoSampleSource, so every slot is filled.
                textRenderer = new f(videoSampleSource, player, handler.getLooper());
            }

            renderers[0] = videoRenderer;
            renderers[1] = audioRenderer;
            renderers[2] = textRenderer;
            renderers[3] = id3Renderer;
            // Renderers and the shared bandwidthMeter reach the player together, once for each
            // manifest that arrives before cancel.
            player.onRenderers(renderers, bandwidthMeter);
        }

    }

}
