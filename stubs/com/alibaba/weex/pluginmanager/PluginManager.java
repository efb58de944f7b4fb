// Stand-in for Weex's plug-in manager (not served here): this app ships no plug-ins, so init only
// records that the plug-ins were loaded.
package com.alibaba.weex.pluginmanager;

import android.content.Context;

public class PluginManager {
    private static volatile boolean initialized = false;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
