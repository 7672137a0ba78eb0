/*
 * Stand-in for Umeng's UMConfigure (the served com.umeng.umsdk:common AAR has bytecode this JVM
 * refuses to verify), used by MyApplication and SplashActivity. An analytics service is not
 * rebuilt: here it only records whether the app pre-initialised and initialised it.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean preInitialized;
    public static boolean initialized;
    public static String channel;

    public static void preInit(Context context, String appKey, String channel) {
        preInitialized = true;
        UMConfigure.channel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
        UMConfigure.channel = channel;
    }

    public static void setProcessEvent(boolean enable) {
    }
}
