/*
 * Checks what the application does around its SDKs: an opened notification is stored and
 * broadcast, and init phase 2 runs once per flag reset. Foreground and background switches are
 * broadcast and queue an exit only for a pending update, and push vendor channels and notification
 * channels are set up. The privacy layer withholds and records process lookups. Three helpers read
 * state the app leaves behind: log lines, private fields by reflection, and the privacy record
 * file.
 */
package com.telvaren.ppzj;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.baidu.mobstat.StatService;
import com.telvaren.ppzj.commons.util.BaseTaskSwitch;
import com.telvaren.ppzj.privacy.PrivacyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push, init phase 2, foreground and background, and the privacy guard. */
public class SdkTest extends AppTestSupport {

    /**
     * True when any line logged under the tag begins with the given text, as captured by
     * Robolectric's log shadow.
     */
    private boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
    }

    /**
     * getDeclaredField searches only the given class, so the declaring class is passed apart from
     * the owner; owner is null for static fields.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private String records() throws Exception {
        File file = new File(app.getFilesDir(), PrivacyConfig.RECORD_FILE);
        // A missing record file reads as empty, so contains checks fail instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void anOpenedNotificationIsStoredAndBroadcast() throws Exception {
        startWithConsent();
        List<Intent> sent = broadcasts("com.telvaren.ppzj.PUSH_OPEN_BROADCAST");
        Bundle extras = new Bundle();
        extras.putString("url", "https://app-api.example/item/1");
        // Title and summary extras mark the intent as opened from a notification; the nested
        // bundle carries the payload.
        launch(new Intent(app, SplashActivity.class).putExtra("title", "t").putExtra("summary", "s").putExtra("extraMap", extras));
        await(() -> !sent.isEmpty());
        // The payload becomes a one-key JSON object, broadcast and also stored under PUSH with
        // PUSHSTATUS set.
        String json = "{\"url\":\"https://app-api.example/item/1\"}";
        assertEquals(json, sent.get(0).getStringExtra("push"));
        assertEquals(json, preferences.getValue("PUSH", ""));
        assertEquals(true, preferences.getValue("PUSHSTATUS", false));
    }

    @Test
    public void initPhaseTwoStartsEachSdkOnceAndSetsTheUserIdOnlyWhenKnown() throws Exception {
        // Clears the static user id so the null checks below reflect this test only.
        StatService.setUserId(app, null);
        startWithConsent();
        await(() -> StatService.isStarted() && StatService.isAutoTrace() && logged("ppzj", "百川初始化成功")
                && logged("ppzj", "jd kepler init success"));
        Thread.sleep(300);
        assertNull(StatService.getUserId());
        preferences.putValue("JS_USER_ID", "u1");
        // While inited2 is still true a second call changes nothing, so the stored id is not
        // applied.
        app.startInit2();
        Thread.sleep(300);
        assertNull(StatService.getUserId());
        // Resetting the flag lets phase 2 run again, and this time it reads JS_USER_ID and sets
        // u1.
        WXApplication.inited2 = false;
        app.startInit2();
        await(() -> "u1".equals(StatService.getUserId()));
    }

    @Test
    public void foregroundAndBackgroundAreBroadcastAndAPendingUpdateExitsOnlyInTheBackground() throws Exception {
        startWithConsent();
        // Application keeps its lifecycle callbacks in a private list; waiting for a
        // BaseTaskSwitch there makes sure it is registered before the page moves.
        List<?> callbacks = (List<?>) field(Application.class, app, "mActivityLifecycleCallbacks");
        await(() -> callbacks.stream().anyMatch(callback -> callback instanceof BaseTaskSwitch));
        List<Intent> sent = broadcasts("com.telvaren.ppzj.TASKSTATUS_BROADCAST", "com.telvaren.ppzj.JS_ERROR_BROADCAST");
        Handler handler = (Handler) field(WXApplication.class, null, "exitHandler");
        Runnable exit = (Runnable) field(WXApplication.class, null, "exitRunnable");
        // Marks an update as pending, the case in which going to the background should queue an
        // exit.
        preferences.putValue("UPDATE_STATUS", true);

        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class).setup();
        page.pause().stop();
        idle(10);
        // Three broadcasts: foreground with TASK_STATUS true from setup, background with false,
        // then a JS error broadcast.
        assertEquals(3, sent.size());
        assertTrue(sent.get(0).getBooleanExtra("TASK_STATUS", false));
        assertFalse(sent.get(1).getBooleanExtra("TASK_STATUS", true));
        assertEquals("com.telvaren.ppzj.JS_ERROR_BROADCAST", sent.get(2).getAction());
        // Backgrounding with a pending update queues the exit runnable; coming back to the
        // foreground removes it.
        assertTrue(handler.hasCallbacks(exit));
        page.start();
        assertFalse(handler.hasCallbacks(exit));

        // With WXShare set, going to the background queues no exit even though the update is still
        // pending.
        preferences.putValue("WXShare", true);
        page.pause().stop();
        assertFalse(handler.hasCallbacks(exit));
    }

    @Test
    public void pushIsRegisteredWithItsVendorChannels() throws Exception {
        startWithConsent();
        assertTrue(logged("WXApplication", "推送初始化成功"));
        assertEquals("YOUR_MIPUSH_APP_ID", MiPushRegister.getRegisteredAppId());
        assertTrue(HuaWeiRegister.isRegistered());
        assertTrue(logged("WXApplication", "Vivo RegId："));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("3"));
        assertNotNull(notifications.getNotificationChannel("2"));
    }

    @Test
    public void theProcessListIsWithheldBeforeConsentAndEveryReadIsRecorded() throws Exception {
        // Before consent the process lookup returns null, yet the call is still written to the
        // record file.
        assertNull(WXApplication.getProcessName(app, Process.myPid()));
        assertTrue(records().contains("getProcessName"));
        app.startInit1();
        assertTrue(StatService.isAuthorized());

        PrivacyConfig.setAgreePrivacyDialog(true);
        assertEquals("com.telvaren.ppzj", WXApplication.getProcessName(app, Process.myPid()));
        assertTrue(app.isMainProcess());
        // A record holds the method name and its descriptor, then on the next CRLF line a frame
        // from the privacy class; the next check finds this test's own frame too.
        assertTrue(records().contains("isMainProcess  ->  ()Z\r\ncom/telvaren/ppzj/privacy/PrivacyConfig"));
        assertTrue(records().contains("at com.telvaren.ppzj.SdkTest.theProcessListIsWithheld"));
    }

    @Test
    public void anotherProcessSkipsMainProcessInitButIsMarkedDone() {
        // A process under the app's pid but with a :channel suffix, so the app sees itself outside
        // its main process.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo("com.telvaren.ppzj:channel", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        PrivacyConfig.setAgreePrivacyDialog(true);
        app.startInit1();
        app.startInit2();
        assertTrue(WXApplication.inited1 && WXApplication.inited2);
        // Phase flags are set but main-process work is skipped: analytics stays unauthorised and
        // no channel is created.
        assertFalse(StatService.isAuthorized());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(notifications.getNotificationChannel("3"));
    }
}
