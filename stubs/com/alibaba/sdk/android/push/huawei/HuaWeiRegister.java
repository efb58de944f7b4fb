// Stand-in for Aliyun push's Huawei channel (the vendor channel is not served here): it keeps
// whether the channel was registered.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    private static volatile boolean registered = false;

    public static boolean register(Application application) {
        registered = application != null;
        return registered;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
