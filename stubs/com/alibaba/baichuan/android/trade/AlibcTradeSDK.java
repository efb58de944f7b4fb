// Stand-in for Baichuan's AlibcTradeSDK (the Taobao trade service is not rebuilt): init answers
// success once it has an application, and the trade settings are kept.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    private static volatile boolean initialized = false;
    private static volatile Object taokeParams;
    private static volatile String channelType;
    private static volatile String channelName;
    private static volatile String isvVersion;

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (application == null) {
            callback.onFailure(-1, "application is null");
            return;
        }
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * @param params the Taoke parameters; null clears them
     */
    public static void setTaokeParams(Object params) {
        taokeParams = params;
    }

    public static void setChannel(String type, String name) {
        channelType = type;
        channelName = name;
    }

    public static String getChannelType() {
        return channelType;
    }

    public static String getChannelName() {
        return channelName;
    }

    public static void setISVVersion(String version) {
        isvVersion = version;
    }

    public static String getISVVersion() {
        return isvVersion;
    }
}
