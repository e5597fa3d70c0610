/*
 * Singleton over the QUEUE preferences file holding one queue name; getQueueName returns an empty
 * string when none has been stored.
 */
package com.belrafen.client.tv.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 消息队列名，空串表示尚未创建队列
 */
public class QueuePrefs {

	public static final String PREFS_NAME = "QUEUE";
	public static final String KEY_QUEUE_NAME = "QUEUE_NAME";

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static QueuePrefs instance;

	private QueuePrefs() {

	}

	public static QueuePrefs getInstance(Context context) {
		if (instance == null) {
			instance = new QueuePrefs();
		}
		// prefs and editor are static and only set here, so setQueueName and getQueueName have
		// nothing to use before the first getInstance.
		prefs = context.getSharedPreferences(PREFS_NAME, 0);
		editor = prefs.edit();
		return instance;
	}

	public void setQueueName(String queueName) {
		editor.putString(KEY_QUEUE_NAME, queueName);
		editor.commit();
	}

	public String getQueueName() {
		return prefs.getString(KEY_QUEUE_NAME, "");
	}
}
