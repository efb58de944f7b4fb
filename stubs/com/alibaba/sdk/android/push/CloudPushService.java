// Stand-in for Aliyun push's CloudPushService (the push service is not served here).
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);
}
