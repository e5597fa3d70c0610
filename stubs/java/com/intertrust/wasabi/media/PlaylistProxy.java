// Stand-in for Intertrust Wasabi's PlaylistProxy (the Wasabi DRM SDK is not served by any registry):
// a plain proxy with no DRM. Once started, makeUrl hands the player the source URL itself, as the
// stand-in streams are not protected; it has no CDN readings, so getCDN gives null.
package com.intertrust.wasabi.media;

import android.os.Handler;

import com.intertrust.wasabi.ErrorCodeException;

import java.util.EnumSet;

public class PlaylistProxy {

    public enum Flags {
        BLOCK_FOR_LICENSE_EXPLICIT
    }

    public enum MediaSourceType {
        HLS
    }

    public static class MediaSourceParams {
        public String sourceContentType;
        public String explicitContentId;
        public String explicitContentKey;
        public int contentKeyFormat;
        public String cdnIP;
    }

    private boolean started;

    public PlaylistProxy(EnumSet<Flags> flags, PlaylistProxyListener listener, Handler handler) throws ErrorCodeException {
    }

    public void start() throws ErrorCodeException {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public String makeUrl(String url, MediaSourceType type, MediaSourceParams params) throws ErrorCodeException {
        if (!started) {
            throw new ErrorCodeException("playlist proxy not started");
        }
        return url;
    }

    public String getCDN() {
        return null;
    }
}
