/*
 * Polls a message queue every 4000 ms on a pool thread, turns each non-empty message body into a
 * push entity, and hands it back to the service's handler. The handler drives the cycle: a poll
 * message submits pollMessage, each branch of which schedules the next poll, may ask for the
 * message to be deleted, and posts the parsed entity for processing. Status 1 sends a broadcast
 * and then opens the player one second later, while status 2 only broadcasts. The static
 * stopRequested flag is checked on each handled step, and the destroyed field makes late messages
 * no-ops. The receive request and callback fields are written on the pool thread and read on the
 * handler's thread.
 */
package com.belrafen.client.tv.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.belrafen.vclog.utils.Utils;

import com.alibaba.sdk.android.mns.internal.MNSAsyncTask;
import com.alibaba.sdk.android.mns.model.request.DeleteMessageRequest;
import com.alibaba.sdk.android.mns.model.request.ReceiveMessageRequest;
import com.belrafen.client.tv.api.ClientKeys;
import com.aliyun.pcdnsdk.Logger2;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.entity.PushAlbumEntity;
import java.net.HttpURLConnection;

/**
 * 轮询消息队列，处理影片推送消息并发送广播
 * 
 * @see PushAlbumService#MSG_POLL
 */
public class PushAlbumService extends Service {

    private BelrafenTvApplication app;
    /**
     * Static, so it is shared by every instance; when true, the next handled message calls
     * stopSelf instead of going on, and onStartCommand resets it to false.
     */
    public static boolean stopRequested;


    public static final int MSG_POLL = 200; // 消息，消息队列拉取

    public static final int MSG_DELETE = 201; // 消息，消息队列删除

    public static final int MSG_PROCESS = 202; // 消息，处理请求到的消息

    public static final int MSG_DELAYED_PROCESS = 203; // 消息，延时处理推送消息

    /**
     * Delay in milliseconds before the first poll and after every poll outcome.
     */
    public static final int POLL_INTERVAL_MS = 4000; // 拉取间隔

    /**
     * A Handler built with no Looper binds to the creating thread's looper, so messages posted
     * from pollMessage on the pool thread are handled back on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // onDestroy clears the queue, but a poll still running on the pool thread can post
            // afterwards; this check drops those messages.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case MSG_POLL:
                    // Drops any other pending poll so that only one poll chain runs, for example
                    // after onStartCommand was called twice.
                    removeMessages(MSG_POLL);
                    if (stopRequested) {
                        stopSelf();
                        return;
                    }
                    // The receive blocks in waitUntilFinished, so it runs on the pool instead of
                    // the handler's thread.
                    Utils.getPool().submit(new Runnable() {

                        @Override
                        public void run() {
                            pollMessage();
                        }
                    });
                    break;
                case MSG_DELETE:
                    // The delete runs before the stop check, so a received message is still
                    // removed when a stop is pending.
                    deleteReceivedMessage();
                    if (stopRequested) {
                        stopSelf();
                        return;
                    }
                    break;
                case MSG_PROCESS:
                    if (stopRequested) {
                        stopSelf();
                        return;
                    }

                    // obj is null when parsing failed; handleEntity returns at once in that case.
                    PushAlbumEntity entity = (PushAlbumEntity) msg.obj;
                    handleEntity(entity);
                    break;
                case MSG_DELAYED_PROCESS:
                    if (stopRequested) {
                        stopSelf();
                        return;
                    }

                    PushAlbumEntity entityDelay = (PushAlbumEntity) msg.obj;
                    processEntity(entityDelay);
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    @Override
    public void onCreate() {
        app = (BelrafenTvApplication) getApplication();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On these devices polling never starts and stopRequested is left as it was.
        if (SystemUtils.isLeTvDevice() && SystemUtils.isTargetFirmware()) {
            return super.onStartCommand(intent, flags, startId);
        }
        stopRequested = false;
        // Resetting the flag first lets a restart after a stop poll again; the first poll comes
        // after 4000 ms.
        handler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public boolean stopService(Intent name) {
        Logger2.debug("createQueue", "stopService ... ");
        // Clears pending messages without setting destroyed, so a poll already running on the pool
        // can still post new ones.
        handler.removeCallbacksAndMessages(null);
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // Set before the queue is cleared so that anything the pool thread posts afterwards is
        // ignored.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean destroyed;

    private MNSAsyncTask receiveTask;
    private ReceiveMessageRequest receiveRequest;
    /**
     * Holds only the latest receive. deleteReceivedMessage reads its receipt handle, so the delete must
     * run before the next poll replaces it. It normally does, because the delete is sent at once
     * and the next poll is 4000 ms away.
     */
    private ClientKeys.ReceiveMessageCallback receiveCallback;

    /**
     * 拉取消息
     */
    private void pollMessage() {
        Logger2.debug("createQueue", "aesResponseStr : NULL   NULL   NULL  ");
        receiveRequest = new ReceiveMessageRequest(app.getQueue().getAttributes().getQueueName());
        receiveCallback = new ClientKeys.ReceiveMessageCallback();
        receiveTask = app.getHttpsMnsClient().asyncReceiveMessage(receiveRequest, receiveCallback);
        // Blocks the pool thread until the request completes, after which receiveCallback.result
        // can be read.
        receiveTask.waitUntilFinished();

        if (receiveCallback.result != null && receiveCallback.result.getStatusCode() == HttpURLConnection.HTTP_OK) {
            if (TextUtils.isEmpty(receiveCallback.result.getMessage().getMessageBody())) {
                handler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
            } else {
                String aesResponseStr = receiveCallback.result.getMessage().getMessageBody();
                Logger2.debug("push", "aesResponseStr : " + aesResponseStr);
                // The next poll is scheduled before parsing, so polling goes on even if parsing
                // throws.
                handler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
                
                PushAlbumEntity entity = new PushAlbumEntity().parseJson(aesResponseStr);
                // Messages with status 5, and ones that fail to parse, are not deleted and stay in
                // the queue.
                if( entity != null && entity.getStatus() != 5) {
                    Logger2.debug("push", "deleteMessage : " + aesResponseStr);
                    handler.sendEmptyMessage(MSG_DELETE);
                }
                // Replaces a process message not yet handled, so only the latest entity is acted
                // on.
                handler.removeMessages(MSG_PROCESS);
                Message msg = handler.obtainMessage();
                msg.what = MSG_PROCESS;
                msg.obj = entity;
                handler.sendMessage(msg);
            }
        } else {
            handler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
        }
        
    }
    
    /**
     * Deletes the last received message by its receipt handle, on a pool thread. Any exception
     * is caught and ignored, and polling goes on.
     */
    private void deleteReceivedMessage() {
    	try {
        DeleteMessageRequest deleteMessageRequest = new DeleteMessageRequest(app.getQueue()
                .getAttributes().getQueueName(), receiveCallback.result.getMessage()
                .getReceiptHandle());
        app.deleteMessageInBackground(app.getHttpsMnsClient(), deleteMessageRequest);
    	} catch(Exception e) {
    		
    	}
    }

    private void handleEntity(PushAlbumEntity entity) {
        if (entity == null) {
            return;
        }
        // Status 1 broadcasts and opens the player after 1000 ms; status 2 only broadcasts; any
        // other status, including 5, is ignored.
        switch (entity.getStatus()) {
            case 1:
                sendPushBroadcast();
                Message msg = handler.obtainMessage();
                msg.what = MSG_DELAYED_PROCESS;
                msg.obj = entity;
                // When it arrives, the delayed message is checked against stopRequested again, so
                // a stop within that second cancels the player launch.
                handler.sendMessageDelayed(msg, 1000);
                break;
            case 2:
                sendPushBroadcast();
                break;
            default:
                break;
        }
    }

    private void processEntity(PushAlbumEntity entity) {
        // 推送的影片在播放页打开，同首页的外部打开
        Navigator.navigateToPlayer(this, entity.getMovieId(), "0", 0);
    }

    private void sendPushBroadcast() {
        // The broadcast carries no extras; receivers only learn that a push arrived.
        Intent intent = new Intent("BELRAFEN_PUSH_ALBUM_ACTION");
        sendBroadcast(intent);
    }


}
