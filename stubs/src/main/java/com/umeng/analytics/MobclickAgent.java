/*
 * Stand-in for Umeng's MobclickAgent (see UMConfigure), used by the screens that report events.
 * An analytics service is not rebuilt: here the events are only kept in order, newest last.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
