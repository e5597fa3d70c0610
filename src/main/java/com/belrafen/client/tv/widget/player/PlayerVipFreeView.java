/*
 * Builds a full-screen panel with a poster and a login or VIP QR code, then polls a message queue
 * for the server's response to the scan. setLoginQrImg or setVipQrImg draws the code and starts
 * polling. Each MSG_POLL_QUEUE sends pollMessageQueue to a background pool, which blocks on one
 * receive and then either re-arms the poll or posts the body back as MSG_MESSAGE_RECEIVED.
 * handleMessageBody decrypts and parses the body on the handler thread, deletes it using the
 * receipt left in receiveResult, and reports a login or VIP opening through VipFreeCallback, while
 * unknown or failing messages re-arm the poll. The back key drops all messages and recycles the
 * bitmaps.
 */
package com.belrafen.client.tv.widget.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belrafen.vclog.utils.Utils;

import com.alibaba.sdk.android.mns.internal.MNSAsyncTask;
import com.alibaba.sdk.android.mns.model.request.DeleteMessageRequest;
import com.alibaba.sdk.android.mns.model.request.ReceiveMessageRequest;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.api.ClientKeys;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.VipBuyBgDao;
import com.belrafen.client.tv.service.entity.SplashEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.entity.UserQrCodeEntity;
import com.belrafen.client.tv.util.AesUtil;
import com.belrafen.client.tv.util.QrCodeGenerator;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;
import com.belrafen.client.tv.widget.loading.LoadingView;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 试看结束页面
 *
 */
public class PlayerVipFreeView extends RelativeLayout {
	public static final String TAG = PlayerVipFreeView.class.getSimpleName();
	/** 尺寸适配 */
	private ResolutionUtil sizeAdapter;
	/**
	 * Supplies the queue name and the client for both receive and delete; it is set only by the
	 * three-argument constructor.
	 */
	private BelrafenTvApplication app;
	private Activity activity;
	/** 背景布局 */
	private RelativeLayout backgroundLayout;
	/** 海报 */
	private ImageLoadView posterImage;
	/** 二维码图片 */
	private ImageView qrImage;
	/** 载入二维码 */
	private LoadingView loadingView;
	/** 海报位图 */
	private Bitmap vipBgBitmap;
	/** 登录二维码位图 */
	private Bitmap loginQrBitmap;
	/** VIP 二维码位图 */
	private Bitmap vipQrBitmap;

	/** 启动队列 */
	public static final int MSG_POLL_QUEUE = 200;
	/** 队列里面有数据 */
	public static final int MSG_MESSAGE_RECEIVED = 201;
	/** 延时启动队列 */
	public static final int POLL_DELAY_MS = 1000;

	/**
	 * Receives the queue start, login, VIP and back events; each use checks it for null.
	 */
	private VipFreeCallback callback;

	/**
	 * Handler on the creating thread: receives run on the Utils pool and their bodies come back
	 * here, so views, toasts and callbacks are touched on this thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_POLL_QUEUE:
				// Dropping duplicate poll requests means one tick submits only one receive.
				removeMessages(MSG_POLL_QUEUE);
				Utils.getPool().submit(new Runnable() {
					public void run() {
						pollMessageQueue();
					}
				});
				break;
			case MSG_MESSAGE_RECEIVED:
				String msgBody = (String) msg.obj;
				handleMessageBody(msgBody);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * These are overwritten by each poll; deleteReceivedMessage later reads receiveResult for the
	 * receipt handle, so the delete refers to the most recent receive.
	 */
	private ReceiveMessageRequest receiveRequest;
	private ClientKeys.ReceiveMessageCallback receiveResult;
	private MNSAsyncTask receiveTask;

	/** 用户信息 */
	private UserInfoEntity userInfo;
	/** 数据库获取海报 */
	private VipBuyBgDao splashDao;

	public PlayerVipFreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerVipFreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor builds the views; the context is cast to Activity, which is used for
	 * blurred poster loading.
	 */
	public PlayerVipFreeView(Context context, VipFreeCallback listener,
			BelrafenTvApplication application) {
		super(context);
		this.activity = (Activity) context;
		this.callback = listener;
		this.app = application;
		initViews();
	}

	/**
	 * 绘制界面
	 */
	private void initViews() {
		sizeAdapter = new ResolutionUtil(getContext());

		backgroundLayout = new RelativeLayout(getContext());
		backgroundLayout.setBackgroundResource(R.drawable.new_home_bg);
		LayoutParams backLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		backgroundLayout.setLayoutParams(backLayoutParams);
		addView(backgroundLayout);

		LinearLayout totalLayout = new LinearLayout(getContext());
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		totalLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		backgroundLayout.addView(totalLayout);

		TextView titleText = new TextView(getContext());
		int textColor = Color.argb(120, 255, 255, 255);
		titleText.setTextColor(textColor);
		titleText.setTextSize(sizeAdapter.spToPx(50));
		titleText.setText(R.string.open_vip_title);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.topMargin = sizeAdapter.toPxByHeight(50);
		titleLayoutParams.leftMargin = sizeAdapter.toPxByWidth(50);
		titleText.setLayoutParams(titleLayoutParams);
		totalLayout.addView(titleText);

		LinearLayout vipLayout = new LinearLayout(getContext());
		vipLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = sizeAdapter.toPxByHeight(89);
		layoutParams.leftMargin = sizeAdapter.toPxByWidth(7);
		layoutParams.rightMargin = sizeAdapter.toPxByWidth(165);
		vipLayout.setLayoutParams(layoutParams);
		totalLayout.addView(vipLayout);

		posterImage = new ImageLoadView(getContext());
		LinearLayout.LayoutParams posterlayoutParams = new LinearLayout.LayoutParams(
				sizeAdapter.toPxByWidth(1127), sizeAdapter.toPxByHeight(649));
		posterlayoutParams.leftMargin = sizeAdapter.toPxByWidth(16);
		posterImage.setLayoutParams(posterlayoutParams);
		vipLayout.addView(posterImage);

		LinearLayout vipLayout2 = new LinearLayout(getContext());
		vipLayout2.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams vipLayout2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		vipLayout2Params.leftMargin = sizeAdapter.toPxByWidth(41);
		vipLayout2.setLayoutParams(vipLayout2Params);
		vipLayout.addView(vipLayout2);

		RelativeLayout qrLayout = new RelativeLayout(getContext());
		qrLayout.setBackgroundResource(R.drawable.user_qr_bg);
		LinearLayout.LayoutParams qrLayoutParams = new LinearLayout.LayoutParams(
				sizeAdapter.toPxByWidth(550), sizeAdapter.toPxByHeight(550));
		qrLayout.setLayoutParams(qrLayoutParams);
		vipLayout2.addView(qrLayout);

		qrImage = new ImageView(getContext());
		qrImage.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				sizeAdapter.toPxByWidth(510), sizeAdapter.toPxByHeight(510));
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		qrImage.setLayoutParams(lParams);
		qrLayout.addView(qrImage);

		ImageView qrTipsImage = new ImageView(getContext());
		qrTipsImage.setBackgroundResource(R.drawable.scan_pay_tip);
		LinearLayout.LayoutParams qrTipsLayoutParams = new LinearLayout.LayoutParams(
				sizeAdapter.toPxByWidth(538), sizeAdapter.toPxByHeight(78));
		qrTipsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		qrTipsLayoutParams.topMargin = sizeAdapter.toPxByHeight(10);
		qrTipsImage.setLayoutParams(qrTipsLayoutParams);
		vipLayout2.addView(qrTipsImage);

		loadingView = new LoadingView(getContext());
		qrLayout.addView(loadingView);

	}

	/**
	 * 显示海报并通知队列启动
	 */
	public void getQueueState() {
		// Shows the poster and then signals the callback; polling itself starts only when a QR
		// code is set.
		getVipBg();
		if (callback != null) {
			callback.onQueueStarted();
		}
	}

	/**
	 * 获取海报图片
	 */
	private void getVipBg() {
		// A locally stored image is shown as is; otherwise the first row of the poster table is
		// loaded blurred, and with no rows the poster stays empty.
		vipBgBitmap = SystemUtils.decodeFullBitmap(SystemUtils
				.getVipBuyImagePath(getContext()));
		if (vipBgBitmap != null) {
			posterImage.setBackgroundDrawable(new BitmapDrawable(vipBgBitmap));
		} else {
			if (splashDao == null) {
				splashDao = new VipBuyBgDao(getContext());
			}
			ArrayList<SplashEntity> splashList = splashDao.query(null, null,
					null, null);
			if (splashList == null || splashList.size() == 0) {
				return;
			}
			SplashEntity splashEntity = splashList.get(0);
			posterImage.loadBlurred(activity, splashEntity.getImg_path());
		}
	}

	/**
	 * 显示载入
	 */
	public void showLoading() {
		loadingView.show();
	}

	/**
	 * 隐藏载入
	 */
	public void hideLoading() {
		loadingView.hide();
	}

	/**
	 * 清除二维码图片
	 */
	public void clearQrImage() {
		// Color 0 replaces the QR background drawable with a transparent one, so the frame shows
		// no code.
		qrImage.setBackgroundColor(0);
	}

	/**
	 * 获取登录二维码
	 * 
	 * @param userQrCodeEntity
	 *            二维码数据
	 */
	public void setLoginQrImg(UserQrCodeEntity userQrCodeEntity) {
		// A null entity leaves the loading view up and starts no polling.
		if (userQrCodeEntity == null) {
			return;
		}
		hideLoading();
		// Drawn at 505 scaled units inside the 510 image area; the bitmap is kept so
		// recycleBitmaps can free it.
		loginQrBitmap = QrCodeGenerator.createQrCode(getContext(),
				userQrCodeEntity.getQrCodePath(),
				sizeAdapter.toPxByWidth(505), sizeAdapter.toPxByHeight(505));
		qrImage.setBackgroundDrawable(new BitmapDrawable(loginQrBitmap));

		// 开始启动信息队列的查询
		handler.removeMessages(MSG_POLL_QUEUE);
		handler.sendEmptyMessageDelayed(MSG_POLL_QUEUE, POLL_DELAY_MS);
	}

	/**
	 * 获取VIP二维码图片
	 * 
	 * @param userQrCodeEntity
	 *            二维码数据
	 */
	public void setVipQrImg(UserQrCodeEntity userQrCodeEntity) {
		// Same flow as setLoginQrImg, but the bitmap is kept in vipQrBitmap.
		if (userQrCodeEntity == null) {
			return;
		}
		hideLoading();
		vipQrBitmap = QrCodeGenerator.createQrCode(getContext(),
				userQrCodeEntity.getQrCodePath(),
				sizeAdapter.toPxByWidth(505), sizeAdapter.toPxByHeight(505));
		qrImage.setBackgroundDrawable(new BitmapDrawable(vipQrBitmap));
		// 开始启动信息队列的查询
		handler.removeMessages(MSG_POLL_QUEUE);
		handler.sendEmptyMessageDelayed(MSG_POLL_QUEUE, POLL_DELAY_MS);
	}

	/**
	 * 处理队列信息
	 * 
	 * @param msgBody
	 *            队列消息
	 */
	private void handleMessageBody(String msgBody) {
		// The body is AES-decrypted to JSON whose name field picks the event and whose content
		// object is parsed into UserInfoEntity.
		try {
			String response = AesUtil.decrypt(msgBody,
					"YOUR_16B_AES_KEY");
			Log.d(TAG, "response : " + response);
			JSONObject obj = new JSONObject(response);
			if (obj == null) {
				ToastUtils
						.showPlayerToast(
								getContext(),
								getContext()
										.getString(
												R.string.mqueue_decry_error));
				// 开始启动信息队列的查询
				handler.sendEmptyMessageDelayed(MSG_POLL_QUEUE, POLL_DELAY_MS);
				return;
			}
			// A missing content object is deleted from the queue and reported with the
			// mqueue_decry_error toast, then polling resumes.
			String name = obj.optString("name");
			JSONObject contentObj = obj.optJSONObject("content");
			if (contentObj == null) {
				deleteReceivedMessage();
				ToastUtils
						.showPlayerToast(
								getContext(),
								getContext()
										.getString(
												R.string.mqueue_decry_error));
				// 开始启动信息队列的查询
				handler.sendEmptyMessageDelayed(MSG_POLL_QUEUE, POLL_DELAY_MS);
				return;
			}

			userInfo = new UserInfoEntity().parseJson(contentObj);

			// order and redeemCode both lead to onVipOpened, and user to onUserLogin, where member
			// status 2 selects the vip_login_scuress toast and any other the user_login_success
			// toast. These three post no further poll; any other name resumes polling.
			switch (name) {
			case "order":
			case "redeemCode":
				ToastUtils.showPlayerToast(getContext(),
						getContext().getString(R.string.vip_open_success));
				if (callback != null) {
					callback.onVipOpened(userInfo);
				}
				break;
			case "user": // 用户登录
				if (userInfo.getMember().getStatus() == 2) {
					ToastUtils
							.showPlayerToast(getContext(), getContext()
									.getString(R.string.vip_login_scuress));
				} else {
					ToastUtils.showPlayerToast(getContext(),
							getContext().getString(R.string.user_login_success));
				}
				if (callback != null) {
					callback.onUserLogin(userInfo);
				}
				break;
			default:
				handler.sendEmptyMessageDelayed(MSG_POLL_QUEUE, POLL_DELAY_MS);
				break;
			}
		} catch (Exception e) {
			deleteReceivedMessage();
			// 开始启动信息队列的查询
			handler.sendEmptyMessageDelayed(MSG_POLL_QUEUE, POLL_DELAY_MS);
			return;
		}

		// Reached after a handled or unknown name; the delete uses the receipt from the latest
		// receive.
		deleteReceivedMessage();
	}

	/**
	 * 轮询队列消息
	 */
	private void pollMessageQueue() {
		// Runs on a pool thread and blocks in waitUntilFinished until this one receive completes;
		// a missing result, a status other than 200 or an empty body retries after POLL_DELAY_MS.
		receiveRequest = new ReceiveMessageRequest(app.getQueueName());
		receiveResult = new ClientKeys.ReceiveMessageCallback();
		receiveTask = app.getMnsClient().asyncReceiveMessage(receiveRequest,
				receiveResult);
		receiveTask.waitUntilFinished();
		if (receiveResult.result == null
				|| receiveResult.result.getStatusCode() != HttpURLConnection.HTTP_OK) {
			// 开始启动信息队列的查询
			handler.sendEmptyMessageDelayed(MSG_POLL_QUEUE, POLL_DELAY_MS);
			return;
		}

		String msgBody = receiveResult.result.getMessage().getMessageBody();
		if (TextUtils.isEmpty(msgBody)) {
			// 开始启动信息队列的查询
			handler.sendEmptyMessageDelayed(MSG_POLL_QUEUE, POLL_DELAY_MS);
			return;
		}

		// The body is posted back so parsing, toasts and callbacks run on the handler's thread.
		Message message = handler.obtainMessage();
		message.what = MSG_MESSAGE_RECEIVED;
		message.obj = msgBody;
		handler.sendMessage(message);
	}

	/**
	 * 删除信息
	 */
	private void deleteReceivedMessage() {
		// Failures are ignored, including a null receiveResult or result when nothing was
		// received; the request is handed to app.deleteMessageInBackground.
		try {
			DeleteMessageRequest request = new DeleteMessageRequest(
					app.getQueueName(), receiveResult.result.getMessage()
							.getReceiptHandle());
			app.deleteMessageInBackground(app.getMnsClient(), request);
		} catch (Exception e) {
		}
	}

	/**
	 * 取消队列消息
	 */
	public void cancelPendingMessages() {
		// Removes queued polls and undelivered bodies; a receive already running on the pool can
		// still post a result or a new poll afterwards.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 回收内存位图
	 */
	private void recycleBitmaps() {
		// Each bitmap is recycled once and then set to null, so repeated calls skip bitmaps that
		// are already freed.
		if (vipBgBitmap != null && !vipBgBitmap.isRecycled()) {
			vipBgBitmap.recycle();
			vipBgBitmap = null;
		}

		if (loginQrBitmap != null && !loginQrBitmap.isRecycled()) {
			loginQrBitmap.recycle();
			loginQrBitmap = null;
		}

		if (vipQrBitmap != null && !vipQrBitmap.isRecycled()) {
			vipQrBitmap.recycle();
			vipQrBitmap = null;
		}

		System.gc();
	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is acted on, and only when a callback is set: the
		// callback runs first, then the bitmaps are freed and all messages dropped. The event
		// still goes to the superclass in every case.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (callback != null) {
				callback.onBackPressed();
				recycleBitmaps();
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * 试看回调
	 */
	public interface VipFreeCallback {

		/**
		 * 队列启动
		 */
		void onQueueStarted();

		/**
		 * 用户登录
		 */
		void onUserLogin(UserInfoEntity userInfoEntity);

		/**
		 * VIP已开启
		 */
		void onVipOpened(UserInfoEntity userInfoEntity);

		/**
		 * 播放页面返回事件
		 */
		void onBackPressed();
	}
}
