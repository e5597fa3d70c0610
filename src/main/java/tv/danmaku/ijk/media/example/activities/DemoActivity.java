/*
 * Plays one stream URL full screen in an IjkVideoView and shows a transfer-rate readout that is
 * refreshed once a second. onCreate builds the views, registers the three listeners and sets the
 * path. onPrepared then captures the player, starts playback and posts the first BUFFER_WHAT tick.
 * The handler re-posts that tick every BUFFER_TIME ms while mMediaPlayer is an IjkMediaPlayer.
 * onStop cancels pending ticks and clears mMediaPlayer before releasing the view, which ends the
 * loop.
 */
package tv.danmaku.ijk.media.example.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DemoActivity extends Activity {

    /**
     * BUFFER_WHAT tags the polling message, and BUFFER_TIME is both the delay between ticks in
     * milliseconds and the elapsed time passed to formatedSpeed.
     */
    private static final int BUFFER_WHAT = 200;
    private static final int BUFFER_TIME  = 1000;

    /**
     * A system property can override the stream address; without it the built-in default is
     * played.
     */
    private String path_url = System.getProperty("belrafen.demoUrl", "http://cdn.example/videos/sample/720p_sample.m3u8");

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BUFFER_WHAT) {
                // Dropping any queued tick before posting the next one keeps at most one
                // BUFFER_WHAT message pending.
                removeMessages(BUFFER_WHAT);
                // Rescheduling happens only inside this check, so once onStop sets mMediaPlayer to
                // null the loop stops after the current tick.
                if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer) {
                    long totalTime = ((IjkMediaPlayer) mMediaPlayer).getTcpSpeed();
                    // The getTcpSpeed value is treated as bytes over one BUFFER_TIME window, so
                    // formatedSpeed scales it from 1000 ms to a per-second rate.
                    speedText.setText(String.format(Locale.US, "%s", formatedSpeed(totalTime, BUFFER_TIME)));
                    sendEmptyMessageDelayed(BUFFER_WHAT, BUFFER_TIME);
                }
            }

            super.handleMessage(msg);

        }
    };

    private RelativeLayout rootLayout;
    private RelativeLayout centerLayout;

    private TextView speedText;

    private IjkVideoView mVideoView;

    private IMediaPlayer mMediaPlayer;

    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {

            // Only buffering start and end, audio and video rendering start and rotation changes
            // show a toast, and other info codes pass silently.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    /**
                     * 开始缓冲
                     */
                    Toast.makeText(DemoActivity.this,"onInfo : 开始缓冲",Toast.LENGTH_LONG).show();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    /**
                     * 结束缓冲
                     */
                    Toast.makeText(DemoActivity.this,"onInfo : 结束缓冲",Toast.LENGTH_LONG).show();
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    Toast.makeText(DemoActivity.this,"onInfo : 音频开始呈现",Toast.LENGTH_LONG).show();

                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Toast.makeText(DemoActivity.this,"onInfo : 视频开始呈现",Toast.LENGTH_LONG).show();

                    break;

                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    Toast.makeText(DemoActivity.this,"onInfo : 视频旋转改变",Toast.LENGTH_LONG).show();

                    break;

                }
            return false;
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            Toast.makeText(DemoActivity.this,"onError  : " + i + " extra : " + i1, Toast.LENGTH_LONG).show();
            return false;
        }
    };

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            Toast.makeText(DemoActivity.this,"onPrepared...",Toast.LENGTH_LONG).show();
            // mMediaPlayer is set only here, after preparation, so the handler never queries a
            // player that has not been prepared.
            mMediaPlayer = mVideoView.getIjkMediaPlayer();
            mVideoView.start();
            mHandler.sendEmptyMessageDelayed(BUFFER_WHAT, BUFFER_TIME);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams rootlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootlayoutParams);

        setContentView(rootLayout);

        mVideoView = new IjkVideoView(this);

        RelativeLayout.LayoutParams videoViewRLParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mVideoView.setLayoutParams(videoViewRLParams);

        rootLayout.addView(mVideoView);

        // Profiling begun on the next line is ended in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        centerLayout = new RelativeLayout(this);
        centerLayout.setBackgroundColor(Color.GRAY);

        RelativeLayout.LayoutParams centerlayoutParams = new RelativeLayout.LayoutParams(100, 100);
        centerlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerLayout.setLayoutParams(centerlayoutParams);
        rootLayout.addView(centerLayout);

        speedText = new TextView(this);
        speedText.setTextColor(Color.WHITE);
        // -2 is WRAP_CONTENT, so the text sizes to its content and sits centered in the 100 by 100
        // pixel gray box.
        RelativeLayout.LayoutParams speedlayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        speedlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        speedText.setLayoutParams(speedlayoutParams);
        centerLayout.addView(speedText);

        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);

        centerLayout.setVisibility(View.INVISIBLE);

        // The listeners are registered above, before the path is set, so onPrepared is in place
        // when preparation completes.
        mVideoView.setVideoPath(path_url);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing pending ticks and nulling mMediaPlayer before stopping playback keeps the
        // handler from polling a player that is being released.
        mHandler.removeMessages(BUFFER_WHAT);
        mMediaPlayer = null;
        mVideoView.stopPlayback();
        mVideoView.release(true);
        IjkMediaPlayer.native_profileEnd();

    }

    /**
     * Converts a byte count over elapsed_milli milliseconds to a rate using decimal units. A zero
     * or negative time or byte count gives "0 B/s". Over 1000 ms, 2,500,000 bytes gives "2.50
     * MB/s", 1,500 gives "1.5 KB/s" and 999 gives "999 B/s".
     */
    private static String formatedSpeed(long bytes, long elapsed_milli) {
        if (elapsed_milli <= 0) {
            return "0 B/s";
        }

        if (bytes <= 0) {
            return "0 B/s";
        }

        // Multiplying by 1000 before dividing turns milliseconds into seconds, so 500 bytes in 250
        // ms is 2000 bytes per second.
        float bytes_per_sec = ((float)bytes) * 1000.f /  elapsed_milli;
        if (bytes_per_sec >= 1000 * 1000) {
            return String.format(Locale.US, "%.2f MB/s", bytes_per_sec / 1000 / 1000);
        } else if (bytes_per_sec >= 1000) {
            return String.format(Locale.US, "%.1f KB/s", bytes_per_sec / 1000);
        } else {
            // The cast drops the fraction, so 999.9 bytes per second prints as "999 B/s".
            return String.format(Locale.US, "%d B/s", (long)bytes_per_sec);
        }
    }

}
