/*
 * Builds and shows CustomAlertDialog variants that differ in back-key cancelability, cancel-button
 * visibility, default focus and which button group appears. The most recently built alert is kept
 * in alertDialog and the password dialog in passwordDialog, so that dismissAll and dismissPassword
 * can reach them later. Every alert variant sets its text and flags, then calls show(), and only
 * then picks its button group.
 */
package com.belrafen.client.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.widget.dialog.AlertDialogView;
import com.belrafen.client.tv.widget.dialog.CustomAlertDialog;
import com.belrafen.client.tv.widget.dialog.PasswordAlertDialog;
import com.belrafen.client.tv.widget.dialog.PasswordAlertDialogView;

/**
 * 对话框工具类
 */
public class DialogUtil {

	/**
	 * Holds only the newest alert; building another overwrites it without dismissing the previous
	 * one.
	 */
	public static CustomAlertDialog alertDialog;
	static PasswordAlertDialog passwordDialog;

	/**
	 * 显示一个信息对话框
	 *
	 * @param context
	 * @param title
	 * @param msg
	 * @param Cancelable
	 * @param listener
	 */
	public static void showAlert(Context context, String title, String msg, boolean Cancelable,
								 AlertDialogView.AlertDialogListener listener) {
		// An empty or null title or message shows nothing and leaves alertDialog unchanged.
		if (isAnyEmpty(title, msg)) {
			return;
		}
		alertDialog = new CustomAlertDialog(context, R.style.AlertDialogCustom, listener);
		alertDialog.setDialogTitle(title);
		alertDialog.setDialogInfo(msg);
		alertDialog.setCancelVisible(true);
		// The Cancelable argument only chooses the default focus; the back key is always disabled
		// for this variant.
		alertDialog.setDefaultFocus(Cancelable);
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.showButtons();
		alertDialog.showAffirmButtons();
	}

	/**
	 * 无取消按钮，可返回键取消
	 * @param context
	 * @param title
	 * @param msg
	 * @param listener
	 */
	public static void showAlertCancelable(Context context, String title, String msg,
								 AlertDialogView.AlertDialogListener listener) {
		if (isAnyEmpty(title, msg)) {
			return;
		}
		alertDialog = new CustomAlertDialog(context, R.style.AlertDialogCustom, listener);
		alertDialog.setDialogTitle(title);
		alertDialog.setDialogInfo(msg);
		// No cancel button here; closing happens through the back key because cancelable is true.
		alertDialog.setCancelVisible(false);
		alertDialog.setCancelable(true);
		alertDialog.show();
		alertDialog.showButtons();
		alertDialog.showAffirmButtons();
	}

	/** 自动关闭时间 */
	private static final int DISMISS_DELAY_MS = 5000;
	/** 取消信息 */
	private static final int MSG_DISMISS = 200;
	/** 计时消息 */
	private static Handler handler = new Handler() {
		// Runs on the looper of the thread that first loaded this class, because the Handler is
		// created with no explicit Looper. message.obj carries the dialog to close.
		@Override
		public void handleMessage(Message message) {
			if (message.what == MSG_DISMISS) {
				try {
					CustomAlertDialog dialog = (CustomAlertDialog) message.obj;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// Clears the shared field only if it still refers to this dialog, so a newer
					// alert shown within the delay stays reachable by dismissAll.
					if (alertDialog == dialog) {
						alertDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 5秒后自动关闭的对话框
	 */
	public static void showAlertAutoDismiss(Context context, String title, String msg, AlertDialogView.AlertDialogListener listener) {
		if (isAnyEmpty(title, msg)) {
			return;
		}
		alertDialog = new CustomAlertDialog(context, R.style.AlertDialogCustom, listener);
		alertDialog.setDialogTitle(title);
		alertDialog.setDialogInfo(msg);
		alertDialog.setCancelable(true);
		alertDialog.show();
		alertDialog.hideButtons();
		alertDialog.showAffirmButtons();
		// Removing pending messages for this exact dialog object stops a stale timer from acting
		// after a manual dismiss.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.removeMessages(MSG_DISMISS, dialog);
			}
		});
		// Closes the dialog after 5000 ms unless the user dismissed it first.
		handler.sendMessageDelayed(handler.obtainMessage(MSG_DISMISS, alertDialog), DISMISS_DELAY_MS);
	}

	/**
	 * 返回键不可取消的对话框
	 * @param context
	 * @param title
	 * @param msg
	 * @param Cancelable
	 * @param listener
	 */
	public static void showAlertNotCancelable(Context context, String title, String msg, boolean Cancelable,
								 AlertDialogView.AlertDialogListener listener) {
		if (isAnyEmpty(title, msg)) {
			return;
		}
		alertDialog = new CustomAlertDialog(context, R.style.AlertDialogCustom, listener);
		alertDialog.setDialogTitle(title);
		alertDialog.setDialogInfo(msg);
		alertDialog.setCancelVisible(true);
		alertDialog.setDefaultFocus(Cancelable);
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.showButtons();
		// Same setup as showAlert, but with the logout button group.
		alertDialog.showLogoutButtons();

	}


	/**
	 * 展示购买讯息的对话框，返回键可取消
	 *
	 * @param context
	 * @param title
	 * @param msg
	 * @param Cancelable
	 * @param listener
	 */
	public static void showAlertDismissible(Context context, String title, String msg, boolean Cancelable,
											AlertDialogView.AlertDialogListener listener) {

		if (isAnyEmpty(title, msg)) {
			return;
		}

		alertDialog = new CustomAlertDialog(context, R.style.AlertDialogCustom, listener);
		alertDialog.setDialogTitle(title);
		alertDialog.setDialogInfo(msg);
		alertDialog.setCancelVisible(true);
		alertDialog.setDefaultFocus(Cancelable);
		// The back key can close this one; the pay button group is shown.
		alertDialog.setCancelable(true);
		alertDialog.show();
		alertDialog.showButtons();
		alertDialog.showPayButtons();
	}

	public static void showAlertFullWidth(Context context, String title, String msg, AlertDialogView.AlertDialogListener listener) {
		if (isAnyEmpty(title, msg)) {
			return;
		}
		alertDialog = new CustomAlertDialog(context, R.style.AlertDialogCustom, listener);
		alertDialog.setDialogTitle(title);
		alertDialog.setDialogInfo(msg);
		alertDialog.setCancelVisible(true);
		// Default focus is always true here, and the net-reset button group is shown.
		alertDialog.setDefaultFocus(true);
		alertDialog.setCancelable(true);
		alertDialog.show();
		alertDialog.showButtons();
		alertDialog.showNetResetButtons();
	}

	/**
	 * 展示密码对话框，按返回键退出应用
	 *
	 * @param activity
	 * @param categoryType
	 * @param nickname
	 * @param b
	 * @param listener
	 */
	public static void showPasswordDialog(final Activity activity, String categoryType, String nickname, boolean b,
										  PasswordAlertDialogView.PasswordDialogListener listener) {

		// categoryType becomes the title, nickname the info text, and b controls the progress
		// indicator. The back key cannot cancel the dialog; the key listener below handles it
		// instead.
		passwordDialog = new PasswordAlertDialog(activity, R.style.AlertDialogCustom, listener);
		passwordDialog.setTitleText(categoryType);
		passwordDialog.setInfoText(nickname);
		passwordDialog.setCheckCancelEnabled(false);
		passwordDialog.setProgressShown(b);
		passwordDialog.setCancelable(false);
		passwordDialog.show();
		passwordDialog.showInputError();
		passwordDialog.hideInputError();

		passwordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acts only on the back-key press, not its release. It reports the process kill to
				// Umeng analytics, finishes the activity and then exits the app.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					/*
					 *添加友盟数据统计
					 */
					try {
						MobclickAgent.onKillProcess(activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.finish();
					SystemUtils.exitApp(activity);
				}
				// Returning false leaves the key event unconsumed.
				return false;
			}
		});
	}

	/**
	 * 收起所有信息框
	 */
	public static void dismissAll() {
		try {
			// A field is nulled only when its dialog was showing, so a dialog that is already
			// hidden stays referenced.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
				alertDialog = null;
			}

			if (passwordDialog != null && passwordDialog.isShowing()) {
				passwordDialog.dismiss();
				passwordDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private static boolean isAnyEmpty(String title, String msg) {
		return TextUtils.isEmpty(title) || TextUtils.isEmpty(msg);
	}

	/**
	 * 密码对话框显示时执行提交
	 */
	public static void dismissPassword() {
		try {
			if (passwordDialog != null && passwordDialog.isShowing()) {
				// Submits the password input instead of dismissing; does nothing when no password
				// dialog is showing.
				passwordDialog.submitPassword();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
