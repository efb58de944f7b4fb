/*
 * Checks a start with privacy consent already stored: the splash hands over to the Weex main page
 * and registers core-service with native environment and device data. It also checks that a second
 * splash closes, that the splash waits when no launch url is set, that core-service can be fetched
 * from a url, and that remote debugging needs a proxy url. Each test calls startWithConsent first
 * and changes settings before launching, and mainPage is the shared check that a launch ended on
 * the main page.
 */
package com.telvaren.ppzj;

import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.telvaren.ppzj.commons.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A launch with consent stored, and the core-service that it registers. */
public class LaunchTest extends AppTestSupport {

    /** Launches the splash and returns the main page's intent once the splash has opened it. */
    private Intent mainPage() throws Exception {
        // Waits for the splash to finish before reading the started intent; if nothing was
        // started, main is null and the category check throws, failing the test.
        SplashActivity splash = launch(launcherIntent());
        await(() -> splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertTrue(main.hasCategory("com.telvaren.ppzj.android.intent.WEEX_MAIN"));
        return main;
    }

    @Test
    public void laterLaunchGoesStraightToTheMainPage() throws Exception {
        startWithConsent();
        assertTrue(WXApplication.inited1 && WXApplication.inited2);
        assertEquals("https://app-api.example/dist/index.js", mainPage().getDataString());
        // A later launch is expected to show no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The options of core-service hold nativeData as a fastjson JSONObject; any other type
        // makes this cast throw ClassCastException.
        JSONObject nativeData = (JSONObject) WXSDKEngine.serviceOptions.get("core-service").get("nativeData");
        assertEquals("prod", nativeData.get("apiEnvName"));
        assertEquals("https://app-api.example/", nativeData.get("apiBaseUrl"));
        assertEquals("{\"cookie\":\"brunch=prod;\"}", nativeData.get("apiEnvParam"));
        assertEquals("", nativeData.get("codeEnvName"));
        assertEquals("channal_official", nativeData.get("appChannal"));
        assertEquals("1.0.0", nativeData.get("appVersion"));
        // Lower-cased after joining, so a brand of Acme gives producer_acme.
        assertEquals(("producer_" + Build.BRAND).toLowerCase(), nativeData.get("deviceProducer"));
        assertEquals("os_android", nativeData.get("deviceOS"));
        assertEquals(CommonUtils.getDeviceUuid(app), nativeData.get("deviceUuid"));
        assertFalse(nativeData.getString("taobaoUTDID").isEmpty());
    }

    @Test
    public void aSecondLauncherTapClosesTheExtraSplashAtOnce() {
        startWithConsent();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcherIntent());
        // Set before create so that onCreate sees this splash as not the root of its task.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        // The closed duplicate does not mark a splash as loaded.
        assertFalse(WXApplication.hasLoadSplashActivity);
    }

    @Test
    public void withNoLaunchUrlTheSplashStays() throws Exception {
        startWithConsent();
        setting("launchUrl", "");
        SplashActivity splash = launch(launcherIntent());
        // One simulated second on the main looper, then a short real pause for background threads,
        // before checking that nothing was opened.
        idle(1000);
        Thread.sleep(200);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withNoLocalCopyCoreServiceIsFetchedAndTheAppOpensEitherWay() throws Exception {
        startWithConsent();
        String server = serve(Collections.singletonMap("/remote-core.js", "// remote core".getBytes(StandardCharsets.UTF_8)));
        setting("coreServiceUrl", server + "/remote-core.js");
        mainPage();
        assertEquals("// remote core", WXSDKEngine.services.get("core-service"));
        // The fetch adds a random query parameter, so the first recorded request starts with this
        // prefix.
        assertTrue(requests.get(0).startsWith("/remote-core.js?random="));

        // Cleared so the next checks show whether a failed fetch registers anything.
        WXSDKEngine.services.clear();
        setting("coreServiceUrl", server + "/missing.js");
        mainPage();
        // A missing file registers nothing, yet mainPage still asserts that the main page opened.
        assertTrue(WXSDKEngine.services.isEmpty());

        setting("coreServiceUrl", "");
        mainPage();
        assertTrue(WXSDKEngine.services.isEmpty());
    }

    @Test
    public void remoteDebugReachesWeexOnlyWithAProxyUrl() throws Exception {
        startWithConsent();
        setting("remoteDebug", "true");
        setting("remoteDebugMode", "true");
        launch(launcherIntent());
        // Both debug flags without a proxy url leave Weex's remote-debug fields at their defaults.
        assertFalse(WXEnvironment.sRemoteDebugMode);
        assertEquals("", WXEnvironment.sRemoteDebugProxyUrl);

        setting("remoteDebugProxyUrl", "ws://localhost:8088/debugProxy/native");
        launch(launcherIntent());
        assertTrue(WXEnvironment.sRemoteDebugMode);
        assertEquals("ws://localhost:8088/debugProxy/native", WXEnvironment.sRemoteDebugProxyUrl);
    }
}
