package com.telvaren.ppzj.commons.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences，一个文件保存所有键值
 */
public class SharedPreferencesUtil {
    public static final String FILE_NAME = "ppzj";

    private final SharedPreferences sharedPreferences;

    public SharedPreferencesUtil(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取值，类型与默认值相同（String或Boolean）
     */
    public Object getValue(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        }
        return sharedPreferences.getString(key, (String) defaultValue);
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }
}
