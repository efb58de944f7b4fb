// Stand-in for Baichuan's AlibcTradeSDK (the Taobao trade service is not rebuilt): init answers
// success once it has an application; the trade settings go nowhere.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (application == null) {
            callback.onFailure(-1, "application is null");
        } else {
            callback.onSuccess();
        }
    }

    /**
     * @param params the Taoke parameters; null clears them
     */
    public static void setTaokeParams(Object params) {
    }

    public static void setChannel(String type, String name) {
    }

    public static void setISVVersion(String version) {
    }
}
