// Stand-in for Baichuan's AlibcTradeInitCallback (the Taobao trade service is not served here).
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
