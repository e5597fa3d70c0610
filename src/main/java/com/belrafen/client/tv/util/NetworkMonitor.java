/*
 * Tracks network availability and reports changes to a single NetworkListener. init creates one
 * instance, which registers a receiver on the application context for connectivity and Wi-Fi state
 * broadcasts. The receiver updates the connected and wifiEnabled flags that the static getters
 * read, then calls the listener. The connectivity path and the Wi-Fi path each keep their own
 * last-seen state. release unregisters the receiver and clears everything, after which init can
 * build a fresh instance.
 */
package com.belrafen.client.tv.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkMonitor {
    private static NetworkMonitor instance;
    private Context context;
    /**
     * Written by both broadcast paths and read through the static isConnected.
     */
    private boolean connected = false;
    /**
     * Static so that isWifiEnabled answers without reaching the instance; release resets it.
     */
    private static boolean wifiEnabled;
    private NetworkListener listener;
    /**
     * Holds WifiManager.WIFI_STATE_* values for the connectivity path, where ENABLED means
     * connected and DISABLED means not connected.
     */
    private int networkState;
    /** Last WifiManager.WIFI_STATE_* value seen on the Wi-Fi state path. */
    private int wifiRadioState;

    /**
     * 用户当前所用网络的类型。
     *
     * @see ConnectivityManager#TYPE_ETHERNET
     * @see ConnectivityManager#TYPE_MOBILE
     * @see ConnectivityManager#TYPE_WIMAX
     * @see ConnectivityManager#TYPE_WIFI
     * @see ConnectivityManager#TYPE_BLUETOOTH
     */
    int networkType=ConnectivityManager.TYPE_WIFI;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // When there is no active network, the type stays ETHERNET, so such a disconnect
                // is reported as ETHERNET.
                int nType=ConnectivityManager.TYPE_ETHERNET;
                int nStatus= WifiManager.WIFI_STATE_UNKNOWN;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A roaming connection counts as disconnected here.
                if (activeNetwork != null && activeNetwork.isConnected()&&!activeNetwork.isRoaming()) {
                    nStatus = WifiManager.WIFI_STATE_ENABLED;
                } else {
                    nStatus = WifiManager.WIFI_STATE_DISABLED;
                }
                if (activeNetwork!=null){
                    nType=activeNetwork.getType();
                }
                // Callbacks fire only when status or type changes. For example, moving from Wi-Fi
                // to Ethernet while online calls onNetworkConnected again with the new type. The
                // field starts at 0 (the DISABLING value), so the first broadcast always fires.
                if (networkState != nStatus||networkType!=nType) {
                    networkState = nStatus;
                    networkType= nType;
                    if (networkState == WifiManager.WIFI_STATE_ENABLED) {
                        connected = true;
                        if (listener != null) {
                            listener.onNetworkConnected(networkType);
                        }
                    } else {
                        connected = false;
                        if (listener != null)
                            listener.onNetworkDisconnected(networkType);
                    }
                }

            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra reads as 0, the DISABLING value.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                // This path keeps its own state, so it does not hide a later connectivity change.
                if (wifiRadioState!=wifiState){
                    wifiRadioState=wifiState;
                    // This local shadows the field, so every Wi-Fi path callback reports TYPE_WIFI
                    // and the connectivity path's stored type is left untouched.
                    int networkType=ConnectivityManager.TYPE_WIFI;
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        if (listener != null)
                            listener.onWifiDisabling(networkType);
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        connected = false;
                        wifiEnabled = false;
                        if (listener != null)
                            listener.onNetworkDisconnected(networkType);
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        if (listener != null)
                            listener.onWifiEnabling(networkType);
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        wifiEnabled = true;
                        NetworkInfo wifiNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        // The radio is on but not yet associated: wifiEnabled is already true, and
                        // connected and the listener are left as they were.
                        if (wifiNetwork == null || !wifiNetwork.isConnected())
                            break;
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        // The RSSI from WifiInfo is a signal strength in dBm and is passed to
                        // onWifiConnected as is.
                        int rssi = wifiInfo.getRssi();
                        connected = true;
                        wifiEnabled = true;
                        if (listener != null)
                            listener.onWifiConnected(networkType,rssi);
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        if (listener != null)
                            listener.onNetworkDisconnected(networkType);
                        break;
                }
            }

            }
        }
    };

    protected NetworkMonitor(Context context, NetworkListener listener) {
        // Registering on the application context lets the receiver outlive any activity that calls
        // init.
        this.context = context.getApplicationContext();
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(networkReceiver, filter);
    }

    public static boolean isWifiEnabled() {
        return wifiEnabled;
    }

    /**
     * Only the first call creates the monitor; a listener passed in later calls is ignored until
     * release.
     */
    public static void init(Context context, NetworkListener listener) {
        if (instance == null)
            instance = new NetworkMonitor(context, listener);
    }

    /**
     * Queries the active network again and notifies the listener. It updates networkType but not
     * networkState. It sets connected only to false and returns the status as a WIFI_STATE_*
     * value.
     */
    private int refreshNetworkState(Context context) {
        // 重新获取网络状态
        int nStatus = WifiManager.WIFI_STATE_UNKNOWN;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()&&!activeNetwork.isRoaming()) {
            nStatus = WifiManager.WIFI_STATE_ENABLED;
        } else {
            connected = false;
            // 通知用户网络断开，更改UI
            listener.onNetworkDisconnected(ConnectivityManager.TYPE_ETHERNET);
            nStatus = WifiManager.WIFI_STATE_DISABLED;
        }
        if (activeNetwork!=null){
            networkType=activeNetwork.getType();

            if (networkType==ConnectivityManager.TYPE_WIFI){
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int rssi = wifiInfo.getRssi();
                if (listener != null)
                    listener.onWifiConnected(networkType,rssi);

            }else {
                // 通知用户网络已连接，更改UI
                if (listener != null)
                    listener.onNetworkConnected(ConnectivityManager.TYPE_ETHERNET);
            }

        }

        return nStatus;
    }

    public static void release() {
        if (instance != null) {
            // Must run before the context is nulled, because unregistering needs the context the
            // receiver was registered on.
            instance.context.unregisterReceiver(instance.networkReceiver);
            instance.context = null;
            instance.listener = null;
            instance.connected = false;
            wifiEnabled = false;
            instance = null;
        }
    }

    public static boolean isConnected() {
        // Reports false when init was never called or after release.
        return instance == null ? false : instance.connected;
    }

    public interface NetworkListener {
        void onNetworkConnected(int networkType);

        void onWifiConnected(int networkType,int rssi);

        void onNetworkDisconnected(int networkType);

        void onWifiEnabling(int networkType);

        void onWifiDisabling(int networkType);
    }

}
