// Stand-in for JD Kepler's KeplerApiManager (the JD sign-in and trade service is not rebuilt):
// init answers success when given an app key and secret.
package com.kepler.jd.login;

import android.app.Application;
import android.text.TextUtils;

import com.kepler.jd.Listener.AsyncInitListener;

public class KeplerApiManager {

    public static void asyncInitSdk(Application application, String appKey, String appSecret, String deviceId,
                                    AsyncInitListener listener) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            listener.onFailure("app key and secret are required");
        } else {
            listener.onSuccess();
        }
    }
}
