// Stand-in for Baidu's StatService (mtj-sdk): the one version Maven Central serves, 4.0.7.6, has no
// autoTrace, which the app calls. An analytics service is not rebuilt: this keeps the state that
// the app sets, starts nothing while unauthorised and stops when the authorisation is withdrawn.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static volatile boolean authorized = false;
    private static volatile boolean started = false;
    private static volatile boolean autoTrace = false;
    private static volatile String userId;

    public static void setAuthorizedState(Context context, boolean authorizedState) {
        authorized = authorizedState;
        started = started && authorizedState;
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    public static void setDebugOn(boolean on) {
    }

    public static void start(Context context) {
        started = authorized;
    }

    public static boolean isStarted() {
        return started;
    }

    public static void autoTrace(Context context, boolean autoTraceOn, boolean autoTrack) {
        autoTrace = authorized && autoTraceOn;
    }

    public static boolean isAutoTrace() {
        return autoTrace;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
