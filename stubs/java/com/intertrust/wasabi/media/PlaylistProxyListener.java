// Stand-in for Intertrust Wasabi's PlaylistProxyListener (the Wasabi DRM SDK is not served by any
// registry). The stand-in proxy has no errors to notify.
package com.intertrust.wasabi.media;

public interface PlaylistProxyListener {
    void onErrorNotification(int errorCode, String errorString);
}
