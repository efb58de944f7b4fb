// Stand-in for Umeng share's PlatformConfig (Umeng share is not served here): it keeps each share
// platform's keys and file provider.
package com.umeng.socialize;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformConfig {
    public static final Map<String, String> configs = new ConcurrentHashMap<String, String>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("weixin", appId);
    }

    public static void setWXFileProvider(String authority) {
        configs.put("weixin.fileProvider", authority);
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("qq", appId);
    }

    public static void setQQFileProvider(String authority) {
        configs.put("qq.fileProvider", authority);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        configs.put("sina", appKey);
        configs.put("sina.redirectUrl", redirectUrl);
    }

    public static void setSinaFileProvider(String authority) {
        configs.put("sina.fileProvider", authority);
    }
}
