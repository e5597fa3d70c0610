/*
 * Turns a stream URL and an optional explicit content ID and key into a local Wasabi PlaylistProxy
 * URL for the player, and reads a throughput figure back from that proxy. The constructor
 * initializes the Wasabi runtime once per process and then starts the proxy. resolvePlayUrl may
 * rewrite the URL through PcdnSdk, or pin a CDN IP looked up through HTTPDNS, before calling
 * makeUrl. getSpeed and getCurrentSpeed parse the proxy's CDN string. release stops the proxy and
 * drops it; the next resolvePlayUrl starts a new one. The static license flag is written by
 * resolvePlayUrl and read by getCurrentSpeed, so it is shared by every instance.
 */
package com.belrafen.client.tv.widget.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.aliyun.pcdnsdk.PcdnSdk;
import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.media.PlaylistProxy;
import com.intertrust.wasabi.media.PlaylistProxy.Flags;
import com.intertrust.wasabi.media.PlaylistProxy.MediaSourceParams;
import com.intertrust.wasabi.media.PlaylistProxy.MediaSourceType;
import com.intertrust.wasabi.media.PlaylistProxyListener;
import com.belrafen.client.tv.api.UrlConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;
import java.util.Set;

/**
 * Playlist proxy class that contains methods to create a proxy and
 * get the URL that the player app should use for playback of streaming
 * content.
 */

public class DrmManager implements PlaylistProxyListener {

    public static final int INITIAL_STATE = 0; // Initial state of streaming
    static final String TAG = "DrmManager";
    /**
     * Static, so the runtime is initialized by the first instance only; it is set after that first
     * attempt whether or not the attempt logged an error.
     */
    private static boolean mRuntimeInitialized;
    /**
     * True when the last resolvePlayUrl call, on any instance, had an empty content ID or key
     * after trimming; getCurrentSpeed uses it to pick the unit suffix.
     */
    private static boolean mExplicitLicenseKeyNotSet;
    String streamUrl, cdnIp;
    private PlaylistProxy mPlaylistProxy;
    private Context mContext;
    StreamType mStreamType = null;
    PlaylistProxy.MediaSourceParams mSourceParams = null;
    private int mNetworkRetries = 0;
    String temporaryString = null;

    /**
     * True when PcdnSdk rewrote the URL in the current resolvePlayUrl call; in that case the
     * HTTPDNS lookup and the cdnIP assignment are skipped.
     */
    boolean FlagPCDN = false;

    public DrmManager(Context context) {

        if (mRuntimeInitialized == false) {
            initWasabiRuntime(context);
            mRuntimeInitialized = true;
        }
        mContext = context;
        startProxy();

    }

    public void initWasabiRuntime(Context context) {
        try {

            // The runtime gets the absolute path of the app-private "wasabi" directory, which
            // getDir creates if it does not exist yet.
            com.intertrust.wasabi.Runtime.initialize(context.getApplicationContext().getDir("wasabi", Context.MODE_PRIVATE).getAbsolutePath());

        } catch (NullPointerException e) {
            Log.d(TAG, "runtime initialization or personalization NullPointerException error: " + e.getLocalizedMessage());
        } catch (ErrorCodeException e) {
            Log.d(TAG, "runtime initialization or personalization ErrorCodeException error: " + e.getLocalizedMessage());
        }
        mContext = context;
    }

    public void startProxy() {
        try {
            EnumSet<Flags> proxyFlags = EnumSet.noneOf(Flags.class);

            // new Handler() binds to the calling thread's Looper, so the constructor, and any
            // restart from resolvePlayUrl, must run on a thread that has one.
            mPlaylistProxy = new PlaylistProxy(proxyFlags, this, new Handler());
            mPlaylistProxy.start();
            // Defaults to HLS so that resolvePlayUrl can always read a content type from
            // mStreamType.
            mStreamType = StreamType.HLS;

            mSourceParams = new MediaSourceParams();
        } catch (ErrorCodeException e) {
            Log.d(TAG, "playlist proxy error: " + e.getLocalizedMessage());
        }
    }


    /**
     * url must not be null, because url.contains is called on it first. Returns the proxy URL, or
     * null if makeUrl failed or no proxy could be started.
     */
    public String resolvePlayUrl(int playerType, String contentId, String keyId, String url) {

        // Reset on every call so that a PCDN rewrite in an earlier call does not suppress the
        // HTTPDNS lookup in this one.
        FlagPCDN = false;


        // Only URLs containing this host can be rewritten through PcdnSdk.getAddress. When playerType is 1 the
        // first config switch decides; any other value uses the second switch.
        if (url.contains("cdn.streaming.example")) {
            if (playerType == 1) {
                if (UrlConfig.pcdnForSystemPlayer == 1) {

                    streamUrl = PcdnSdk.getAddress("vod", url);
                    FlagPCDN = true;

                } else {

                    streamUrl = url;
                }

            } else {

                if (UrlConfig.pcdnForIjkPlayer == 1) {

                    streamUrl = PcdnSdk.getAddress("vod", url);
                    FlagPCDN = true;

                } else {

                    streamUrl = url;
                }


            }


        } else {
            streamUrl = url;
        }


        Log.d(TAG, "pcdnPlayUrl : " + streamUrl);


        // Trimming before the emptiness check makes whitespace-only values count as missing. For
        // example, keyId " " becomes "" and sets the flag to true.
        if (contentId != null)
            contentId = contentId.trim();
        if (keyId != null)
            keyId = keyId.trim();

        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(keyId)) {
            mExplicitLicenseKeyNotSet = true;
        } else
            mExplicitLicenseKeyNotSet = false;

        if (!TextUtils.isEmpty(streamUrl)) {
            URL parsedUrl = null;
            try {

                if (!FlagPCDN) {
                    cdnIp = null;
                    parsedUrl = new URL(streamUrl);
                    // resolve the media host through HTTPDNS and use the first returned IP
                    String ips = HttpDns.getService(mContext, "YOUR_HTTPDNS_ACCOUNT_ID").getIpByHostAsync(parsedUrl.getHost());
                    if (ips != null) {

                        Log.d(TAG, "HttpDns ips are: " + ips + " for host: " + parsedUrl.getHost());
                        if (ips.contains(";"))
                            cdnIp = ips.substring(0, ips.indexOf(";"));
                        else
                            cdnIp = ips;

                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {

                // release sets the proxy to null, so a call after release restarts the proxy here.
                if (mPlaylistProxy == null) {
                    startProxy();
                }
                Set<Flags> flags = EnumSet.noneOf(Flags.class);

                flags.add(Flags.BLOCK_FOR_LICENSE_EXPLICIT);

                if(mSourceParams==null) {
                    mSourceParams = new MediaSourceParams();
                }
                if(mStreamType == null) {
                    mStreamType = StreamType.HLS;
                }
                mSourceParams.explicitContentId = contentId;
                mSourceParams.explicitContentKey = keyId;
                mSourceParams.contentKeyFormat = 1;
                mSourceParams.sourceContentType = mStreamType.getContentType();
                if (!FlagPCDN)
                    mSourceParams.cdnIP = cdnIp;


                temporaryString = null;
                if (mPlaylistProxy != null) {
                    // The source type is always HLS here; mStreamType only supplies
                    // sourceContentType.
                    temporaryString = mPlaylistProxy.makeUrl(streamUrl, MediaSourceType.HLS, mSourceParams);
                }

                Log.d(TAG, "playerProxy.makeUrl : " + temporaryString);

            } catch (ErrorCodeException e) {
                temporaryString = null;
                Log.d(TAG, "playerProxy.makeUrl error: " + e.getLocalizedMessage());
            }

        } else {
            // A null or empty streamUrl skips the proxy entirely and is returned unchanged.
            temporaryString = streamUrl;
        }

        return temporaryString;
    }

    /**
     * Returns the value between '<' and '>' in the proxy's CDN string, plus a unit suffix whose
     * case follows the argument. For example, "<512>" gives "512KB/s" when the argument is true.
     */
    public String getSpeed(boolean isitbyteorkb) {

        String debugStringCDN = "";

        String parsedCDN = "0";

        try {
            if (mPlaylistProxy != null) {

                debugStringCDN = mPlaylistProxy.getCDN();

                if (debugStringCDN != null) {

                    debugStringCDN = debugStringCDN.trim();

                }

            }
            // the CDN info holds the speed value between '<' and '>'


            if (!TextUtils.isEmpty(debugStringCDN)) {
                // If '>' is missing or comes before '<', substring throws, and the catch block
                // returns "0KB/s".
                parsedCDN = debugStringCDN.substring(debugStringCDN.indexOf('<') + 1, debugStringCDN.indexOf('>'));
                // A value containing -1 is reported as 0, so for example "<-1>" becomes "0KB/s" or
                // "0KB/S".
                if (parsedCDN.contains("-1")) {
                    parsedCDN = "0";
                }


            }

            if (isitbyteorkb) {
                parsedCDN = parsedCDN + "KB/s";
            } else {
                parsedCDN = parsedCDN + "KB/S";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error GetCDN info Video ");


            parsedCDN = "0KB/s";


        }


        return parsedCDN;


    }

    /**
     * Parses the CDN string the same way as getSpeed, but the suffix case comes from the static
     * flag. It is "KB/s" when the last resolvePlayUrl lacked an explicit ID or key, and "KB/S"
     * otherwise.
     */
    public String getCurrentSpeed() {

        String debugStringCDN = "";

        String parsedCDN = "0";

        try {
            if (mPlaylistProxy != null) {

                debugStringCDN = mPlaylistProxy.getCDN();

                if (debugStringCDN != null) {

                    debugStringCDN = debugStringCDN.trim();

                }

            }
            // the CDN info holds the speed value between '<' and '>'


            if (!TextUtils.isEmpty(debugStringCDN)) {
                parsedCDN = debugStringCDN.substring(debugStringCDN.indexOf('<') + 1, debugStringCDN.indexOf('>'));
                if (parsedCDN.contains("-1")) {
                    parsedCDN = "0";
                }


            }
            if (mExplicitLicenseKeyNotSet)
                parsedCDN = parsedCDN + "KB/s";
            else
                parsedCDN = parsedCDN + "KB/S";


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error GetCDN info Video ");

            // Any parse or proxy failure falls back to zero with the lowercase suffix.
            parsedCDN = "0KB/s";


        }


        return parsedCDN;


    }

    @Override
    public void onErrorNotification(int aVal, String aData) {
    }

    public void release() {

        Log.e(TAG, "before stopped");
        try {

            if (mPlaylistProxy != null) {

                mPlaylistProxy.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error Stopping Video Playback: " + e.getLocalizedMessage());
        }
        // The proxy is cleared even when stop threw, so the next resolvePlayUrl always builds a
        // fresh proxy.
        mPlaylistProxy = null;

        Log.e(TAG, "after stopped");


    }
}
