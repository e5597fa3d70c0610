/*
 * Logs a dump of android.os.Build fields at startup and holds ijkplayer callbacks for a playback
 * screen whose content view is an empty RelativeLayout. The prepared callback stores the player,
 * starts playback and begins a once-per-second handler loop that writes the player's TCP speed to
 * speedText through formatSpeed. Info, error and prepared events each show a long toast. onStop
 * stops and releases videoView when it is set and ends native profiling.
 */
package com.belrafen.client.tv.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TestActivity extends BaseActivity {
    private RelativeLayout rootLayout;

    private RelativeLayout overlayLayout;
    private IjkVideoView videoView;
    private String videoUrl = "http://cdn.media.example/encode/480pmedia/stream.m3u8";

    /**
     * Set in onPrepared and read by speedHandler; while it is null the speed loop stops.
     */
    private IMediaPlayer mediaPlayer;

    private static final int MSG_SPEED = 200;
    private static final int SPEED_INTERVAL = 1000;

    private TextView speedText;

    /**
     * Each MSG_SPEED first removes any queued copy, so at most one stays pending. It reschedules
     * itself every SPEED_INTERVAL ms only while mediaPlayer is an IjkMediaPlayer, and otherwise
     * the loop ends.
     */
    private Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SPEED) {
                removeMessages(MSG_SPEED);
                if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
                    // Passing SPEED_INTERVAL as the elapsed time scales the value by 1000 / 1000,
                    // so it is shown unchanged as bytes per second.
                    long speed = ((IjkMediaPlayer) mediaPlayer).getTcpSpeed();
                    speedText.setText(String.format(Locale.US, "%s", formatSpeed(speed, SPEED_INTERVAL)));
                    sendEmptyMessageDelayed(MSG_SPEED, SPEED_INTERVAL);
                }
            }
            super.handleMessage(msg);
        }
    };

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        setContentView(rootLayout);
        StringBuffer sb = new StringBuffer();
        // Gathers device fields from android.os.Build, one per line with Chinese labels; the text
        // is only written to the debug log under the tag "devices".
        sb.append("主板：" + Build.BOARD).append("\n系统启动程序版本号：" + Build.BOOTLOADER).append("\n系统定制商：" + Build.BRAND).append("\ncpu指令集：" + Build.CPU_ABI).append("\ncpu指令集2：" + Build.CPU_ABI2).append("\n设置参数：" + Build.DEVICE).append("\n显示屏参数：" + Build.DISPLAY);
        sb.append("\n无线电固件版本：" + Build.getRadioVersion());
        sb.append("\n硬件识别码：" + Build.FINGERPRINT).append("\n硬件名称：" + Build.HARDWARE).append("\nHOST:" + Build.HOST).append("\n修订版本列表：" + Build.ID).append("\n硬件制造商：" + Build.MANUFACTURER).append("\n版本：" + Build.MODEL).append("\n硬件序列号：" + Build.SERIAL).append("\n手机制造商：" + Build.PRODUCT).append("\n描述Build的标签：" + Build.TAGS).append("\nTIME:" + Build.TIME).append("\nbuilder类型：" + Build.TYPE).append("\nUSER:" + Build.USER);

        Log.d("devices", "devicesInfo : " + sb.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers a stop before any video view exists.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
        }
        // Called on every stop, whether or not a player was ever created.
        IjkMediaPlayer.native_profileEnd();
    }

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only the five listed codes show a toast; other codes pass silently, and returning
            // false reports the event as not handled.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Toast.makeText(TestActivity.this, "onInfo : 视频开始呈现", Toast.LENGTH_LONG).show();
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    Toast.makeText(TestActivity.this, "onInfo : 音频开始呈现", Toast.LENGTH_LONG).show();
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    Toast.makeText(TestActivity.this, "onInfo : 视频旋转改变", Toast.LENGTH_LONG).show();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Toast.makeText(TestActivity.this, "onInfo : 开始缓冲", Toast.LENGTH_LONG).show();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Toast.makeText(TestActivity.this, "onInfo : 结束缓冲", Toast.LENGTH_LONG).show();
                    break;

            }
            return false;
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Shows both error codes; returning false reports the error as not handled.
            Toast.makeText(TestActivity.this, "onError  : " + what + " extra : " + extra, Toast.LENGTH_LONG).show();
            return false;
        }
    };

    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Toast.makeText(TestActivity.this, "onPrepared...", Toast.LENGTH_LONG).show();
            // The speed loop runs only while this reference is an IjkMediaPlayer; its first poll
            // is scheduled one second later.
            mediaPlayer = videoView.getIjkMediaPlayer();
            videoView.start();
            speedHandler.sendEmptyMessageDelayed(MSG_SPEED,1000);
        }
    };

    private static String formatSpeed(long bytes, long elapsed) {
        // A non-positive elapsed time or byte count yields "0 B/s", which also keeps the division
        // below from using zero.
        if (elapsed <= 0) {
            return "0 B/s";
        }
        if (bytes <= 0) {
            return "0 B/s";
        }

        // Units are decimal, 1000 and not 1024. Example with 1000 ms: 2,500,000 bytes prints "2.50
        // MB/s", 1,500 prints "1.5 KB/s" and 999 prints "999 B/s".
        float bytes_per_sec = ((float) bytes) * 1000.f / elapsed;
        if (bytes_per_sec >= 1000 * 1000) {
            return String.format(Locale.US, "%.2f MB/s", bytes_per_sec / 1000 / 1000);
        } else if (bytes_per_sec >= 1000) {
            return String.format(Locale.US, "%.1f KB/s", bytes_per_sec / 1000);
        } else {
            return String.format(Locale.US, "%d B/s", (long) bytes_per_sec);
        }
    }
}
