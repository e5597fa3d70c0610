/*
 * Thin wrappers that forward custom events, with or without string attributes, to Umeng's
 * MobclickAgent under the given event id.
 */
package com.belrafen.client.tv.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟事件统计
 */
public class AnalyticsUtils {

    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * The attribute map goes to Umeng as given, with no checks here.
     */
    public static void trackEventWithAttributes(Context context, String eventId, Map<String, String> attributes) {
        MobclickAgent.onEvent(context, eventId, attributes);
    }
}
