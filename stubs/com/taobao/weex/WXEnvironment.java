// Stand-in for Weex's WXEnvironment (the Weex engine is not served here): the remote-debug fields
// and the JS framework's ready flag that the app reads and sets.
package com.taobao.weex;

public class WXEnvironment {
    public static volatile boolean JsFrameworkInit = false;
    public static boolean sRemoteDebugMode = false;
    public static String sRemoteDebugProxyUrl = "";
}
