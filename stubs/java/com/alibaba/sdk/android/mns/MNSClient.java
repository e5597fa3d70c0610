// Stand-in for Alibaba Cloud's MNS client for Android (the MNS SDK is not served by any registry):
// receives and deletes queue messages over HTTP at the endpoint it is given, the backend
// stand-in's base URL. The protocol, which the backend stand-in serves; queue names and receipt
// handles are encoded by java.net.URLEncoder (UTF-8), so URLDecoder reads them back:
//   GET    <endpoint>/queues/<queue>/messages
//          200 {"messageId": "...", "receiptHandle": "...", "messageBody": "..."}: the oldest visible
//              message. It stays in the queue, hidden from receives for 30 s and then visible again,
//              until it is deleted with its latest receipt handle; each receive gives a new handle.
//          404 no visible message, or no such queue.
//   DELETE <endpoint>/queues/<queue>/messages?ReceiptHandle=<handle>
//          204 deleted; 404 no message of the queue has that handle.
//   POST   <endpoint>/queues/<queue>/messages with the message body (UTF-8 text) as request body
//          201 queued. Only the backend and tests send; this client never does.
// asyncReceiveMessage calls onSuccess with the message for a 200 and onFailure otherwise;
// deleteMessage throws an IOException for anything but a 2xx.
package com.alibaba.sdk.android.mns;

import com.alibaba.sdk.android.mns.callback.MNSCompletedCallback;
import com.alibaba.sdk.android.mns.internal.MNSAsyncTask;
import com.alibaba.sdk.android.mns.model.Message;
import com.alibaba.sdk.android.mns.model.request.DeleteMessageRequest;
import com.alibaba.sdk.android.mns.model.request.ReceiveMessageRequest;
import com.alibaba.sdk.android.mns.model.result.ReceiveMessageResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MNSClient {

    private final String endpoint;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** endpoint: the server's base URL, e.g. "http://127.0.0.1:8080/". */
    public MNSClient(String endpoint) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
    }

    public MNSAsyncTask asyncReceiveMessage(final ReceiveMessageRequest request,
            final MNSCompletedCallback<ReceiveMessageRequest, ReceiveMessageResult> callback) {
        return new MNSAsyncTask(executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = open(request.getQueueName(), "");
                    int status = connection.getResponseCode();
                    if (status != 200) {
                        connection.disconnect();
                        throw new IOException("receive from " + request.getQueueName() + ": HTTP " + status);
                    }
                    JSONObject json = new JSONObject(read(connection.getInputStream()));
                    Message message = new Message(json.getString("receiptHandle"), json.getString("messageBody"));
                    callback.onSuccess(request, new ReceiveMessageResult(status, message));
                } catch (Exception e) {
                    callback.onFailure(request, e);
                }
            }
        }));
    }

    public void deleteMessage(DeleteMessageRequest request) throws IOException {
        HttpURLConnection connection = open(request.getQueueName(),
                "?ReceiptHandle=" + URLEncoder.encode(request.getReceiptHandle(), "UTF-8"));
        connection.setRequestMethod("DELETE");
        int status = connection.getResponseCode();
        connection.disconnect();
        if (status / 100 != 2) {
            throw new IOException("delete from " + request.getQueueName() + ": HTTP " + status);
        }
    }

    private HttpURLConnection open(String queueName, String query) throws IOException {
        URL url = new URL(endpoint + "/queues/" + URLEncoder.encode(queueName, "UTF-8") + "/messages" + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
