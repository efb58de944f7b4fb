package com.telvaren.ppzj.commons.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public class CommonUtils {

    public static Object getSharedPreference(Context context, String key, Object defaultValue) {
        return new SharedPreferencesUtil(context).getValue(key, defaultValue);
    }

    /**
     * 读取AndroidManifest中application的meta-data，没有时返回null
     */
    public static String getApplicationMeta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppChannel(Context context) {
        return getApplicationMeta(context, "UMENG_CHANNEL");
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 设备唯一标识：第一次调用时生成并保存
     */
    public static synchronized String getDeviceUuid(Context context) {
        SharedPreferencesUtil preferences = new SharedPreferencesUtil(context);
        String uuid = (String) preferences.getValue("DEVICE_UUID", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            preferences.putValue("DEVICE_UUID", uuid);
        }
        return uuid;
    }
}
