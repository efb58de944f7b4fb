package com.telvaren.ppzj.commons.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 部署环境配置，来自应用内的 assets/app-config.properties
 */
public class AppConfig {
    private static final String CONFIG_FILE = "app-config.properties";
    private static Properties config = new Properties();

    public static void init(Context context) {
        Properties loaded = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            loaded.load(in);
        } catch (IOException e) {
            LogUtil.e("读取配置失败: " + e);
        }
        config = loaded;
    }

    private static String get(String key) {
        return config.getProperty(key, "");
    }

    public static String getLaunchUrl() {
        return get("launchUrl");
    }

    public static String getCoreServiceUrl() {
        return get("coreServiceUrl");
    }

    public static boolean getRemoteDebug() {
        return Boolean.parseBoolean(get("remoteDebug"));
    }

    public static boolean getRemoteDebugMode() {
        return Boolean.parseBoolean(get("remoteDebugMode"));
    }

    public static String getRemoteDebugProxyUrl() {
        return get("remoteDebugProxyUrl");
    }

    public static String getJSEnvName(Context context) {
        return get("apiEnvName");
    }

    public static String getJSEnvUrl(Context context) {
        return get("apiBaseUrl");
    }

    public static String getJSEnvParam(Context context) {
        return get("apiEnvParam");
    }

    /**
     * 查询最新weex资源包的地址
     */
    public static String getWeexResourceUpdateUrl() {
        return get("weexResourceUpdateUrl");
    }
}
