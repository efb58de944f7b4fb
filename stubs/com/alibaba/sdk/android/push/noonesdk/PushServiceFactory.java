// Stand-in for Aliyun push's PushServiceFactory (the push service, a server, is not rebuilt):
// register answers through its callback, with a device id once init was given an application.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static volatile PushInitConfig config;
    private static final CloudPushService SERVICE = new CloudPushService() {
        private String deviceId;

        @Override
        public synchronized void register(Context context, CommonCallback callback) {
            if (config == null || config.application == null) {
                callback.onFailed("NOT_INIT", "PushServiceFactory.init was not called with an application");
                return;
            }
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            callback.onSuccess(deviceId);
        }
    };

    public static void init(PushInitConfig pushInitConfig) {
        config = pushInitConfig;
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
