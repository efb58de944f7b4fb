// Stand-in for Weex's WXSDKEngine (the Weex engine, a JS renderer, is not served here and is not
// rebuilt): it keeps what the app registers and marks the JS framework ready when initialised.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    public static final Map<String, Object> customOptions = new ConcurrentHashMap<String, Object>();
    public static final Map<String, Class<? extends WXModule>> modules = new ConcurrentHashMap<String, Class<? extends WXModule>>();
    public static final Map<String, String> services = new ConcurrentHashMap<String, String>();
    public static final Map<String, Map<String, Object>> serviceOptions = new ConcurrentHashMap<String, Map<String, Object>>();
    private static volatile InitConfig initConfig;

    public static void addCustomOptions(String key, String value) {
        customOptions.put(key, value);
    }

    public static void initialize(Application application, InitConfig config) {
        initConfig = config;
        // Marks the JS framework ready at once and starts no engine, unlike Weex, whose initialize
        // sets up its JS framework and rendering engine.
        WXEnvironment.JsFrameworkInit = true;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        modules.put(name, moduleClass);
    }

    public static boolean registerService(String name, String script, Map<String, Object> options) {
        if (name == null || script == null) {
            return false;
        }
        services.put(name, script);
        serviceOptions.put(name, options);
        return true;
    }
}
