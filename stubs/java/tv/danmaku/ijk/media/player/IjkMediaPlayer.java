// Stand-in for ijkplayer's IjkMediaPlayer (ijkplayer and its native libraries are not served by any
// registry): a plain player with no decoding and no picture. prepareAsync reads the data source
// (an http(s) URL or a file path) on a worker thread. The source is an HLS media playlist, and its
// duration is the sum of its "#EXTINF:<seconds>," lines; for example a playlist of six
// "#EXTINF:10.0," segments lasts 60000 ms. The segments themselves are never fetched. A source that
// can't be read, or has no #EXTINF line, is reported to OnErrorListener (what 1, extra the HTTP
// status or -1004); when that listener doesn't handle it, completion follows, as with the platform
// MediaPlayer. Once prepared, the position advances with SystemClock.uptimeMillis while playing, and
// completion is reported when it reaches the duration. Listeners are called on the main thread.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {

    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };
    private String dataSource;
    private boolean prepared;
    private boolean released;
    private boolean playing;
    private long duration;
    private long position;
    private long playingSince;
    private long tcpSpeed;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    /** No native libraries to load. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void prepareAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int[] error = {0};
                final long length = readDuration(error);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) return;
                        if (error[0] != 0) {
                            if (onErrorListener == null || !onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, error[0])) {
                                if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
                            }
                            return;
                        }
                        duration = length;
                        prepared = true;
                        if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                    }
                });
            }
        }, "IjkMediaPlayer-prepare").start();
    }

    /** The sum of the playlist's #EXTINF durations in ms; error[0] is set when the source can't serve one. */
    private long readDuration(int[] error) {
        long started = SystemClock.elapsedRealtime();
        long bytes = 0;
        double seconds = 0;
        boolean segments = false;
        try {
            InputStream in;
            if (dataSource.startsWith("http://") || dataSource.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(dataSource).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() >= 400) {
                    error[0] = connection.getResponseCode();
                    return 0;
                }
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(dataSource.startsWith("file://") ? dataSource.substring(7) : dataSource);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    bytes += line.length() + 1;
                    if (line.startsWith("#EXTINF:")) {
                        int comma = line.indexOf(',');
                        seconds += Double.parseDouble(line.substring(8, comma < 0 ? line.length() : comma).trim());
                        segments = true;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            error[0] = MEDIA_ERROR_IO;
            return 0;
        }
        tcpSpeed = bytes * 1000 / Math.max(1, SystemClock.elapsedRealtime() - started);
        if (!segments) error[0] = MEDIA_ERROR_IO;
        return Math.round(seconds * 1000);
    }

    public void start() {
        if (!prepared || playing) return;
        if (position >= duration) position = 0;
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(completion, duration - position);
    }

    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(msec, duration));
        if (wasPlaying) start();
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - playingSince) : position;
    }

    public long getDuration() {
        return duration;
    }

    /** Bytes per second of the last source read. */
    public long getTcpSpeed() {
        return tcpSpeed;
    }

    public void release() {
        released = true;
        playing = false;
        prepared = false;
        handler.removeCallbacks(completion);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
