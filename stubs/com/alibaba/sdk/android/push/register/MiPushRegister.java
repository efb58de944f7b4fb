// Stand-in for Aliyun push's Xiaomi channel (the vendor channel is not served here): it keeps the
// app id that the channel was registered with.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    private static volatile String registeredAppId;

    public static void register(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }

    public static String getRegisteredAppId() {
        return registeredAppId;
    }
}
