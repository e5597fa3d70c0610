/*
 * Collects network diagnostics on an AsyncTask thread. doInBackground puts DnsLookup's
 * announcement text and its DNS server list into an entity. onPostExecute then hands the entity to
 * the callback on the main thread.
 */
package com.belrafen.client.tv.service.dns;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belrafen.client.tv.service.entity.NetDiagEntity;

/**
 * 网络诊断：取外网IP信息和本机DNS，完成后在主线程回调
 */
public class NetDiagTask extends AsyncTask<Void, Void, NetDiagEntity> {

    private final NetDiagCallback callback;

    public NetDiagTask(NetDiagCallback callback) {
        this.callback = callback;
    }

    @Override
    protected NetDiagEntity doInBackground(Void... params) {
        NetDiagEntity entity = new NetDiagEntity();
        entity.setIp(DnsLookup.fetchAnnouncement());
        // Two servers a and b become "a,b"; an empty list gives an empty string.
        entity.setDns(TextUtils.join(",", DnsLookup.getDnsServers()));
        return entity;
    }

    @Override
    protected void onPostExecute(NetDiagEntity result) {
        // The callback is called without a null check, so it must be supplied.
        callback.onResult(result);
    }

    public interface NetDiagCallback {
        void onResult(NetDiagEntity result);
    }
}
