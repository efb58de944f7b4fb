package com.telvaren.ppzj;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.weex.pluginmanager.PluginManager;
import com.baidu.mobstat.StatService;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.telvaren.ppzj.commons.WeexCacheManager;
import com.telvaren.ppzj.commons.adapter.GlideImageAdapter;
import com.telvaren.ppzj.extend.module.WXEventModule;
import com.telvaren.ppzj.privacy.PrivacyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consent dialog of a first launch, and what each of its controls does. */
public class ConsentTest extends AppTestSupport {

    private void assertNothingStarted(SplashActivity splash) {
        assertFalse(WXApplication.inited1 || WXApplication.inited2);
        assertFalse(WXEnvironment.JsFrameworkInit);
        assertTrue(WXSDKEngine.services.isEmpty());
        assertFalse(StatService.isAuthorized());
        assertNull(PrivacyConfig.getRunningAppProcesses((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static TextView view(AlertDialog dialog, int id) {
        return (TextView) dialog.getWindow().findViewById(id);
    }

    @Test
    public void firstLaunchShowsTheConsentDialogAndStartsNothing() {
        SplashActivity splash = launch(launcherIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(view(dialog, R.id.tv_1).getText().toString().startsWith("欢迎使用品牌之家！"));
        assertEquals("不同意", view(dialog, R.id.tv_cancel).getText().toString());
        assertEquals("同意", view(dialog, R.id.tv_agree).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        idle(3000);
        assertNothingStarted(splash);
    }

    @Test
    public void declineClosesTheDialogAndTheSplash() {
        SplashActivity splash = launch(launcherIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        view(dialog, R.id.tv_cancel).performClick();
        idle(3000);
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNothingStarted(splash);
    }

    @Test
    public void theTwoLinksOpenTheWebPageScreen() {
        SplashActivity splash = launch(launcherIntent());
        TextView text = view(ShadowAlertDialog.getLatestAlertDialog(), R.id.tv_1);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] words = {"《用户协议》", "《隐私政策》"};
        String[] urls = {"https://app-api.example/user_agreement.html", "https://app-api.example/privacy-ios.html"};
        for (int i = 0; i < 2; i++) {
            assertEquals(words[i], spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            links[i].onClick(text);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(),
                    app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(urls[i], shadowOf((WebView) shadowOf(page).getContentView()).getLastLoadedUrl());
        }
    }

    @Test
    public void agreeStoresConsentInitialisesAndOpensTheMainPage() throws Exception {
        SplashActivity splash = launch(launcherIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        view(dialog, R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true", preferences.getValue("IS_YINGYONGBAO_FIRST_STATUS", ""));
        assertFalse(WXApplication.inited1);
        idle(500);
        assertTrue(WXApplication.inited1 && WXApplication.inited2);
        assertTrue(StatService.isAuthorized());
        assertEquals(Color.BLACK, splash.getWindow().getStatusBarColor());
        assertTrue((splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue(WXSDKEngine.getInitConfig().getImgAdapter() instanceof GlideImageAdapter);
        assertEquals(WXEventModule.class, WXSDKEngine.modules.get("event"));
        assertEquals(BindingX.WXBindingXModule.class, WXSDKEngine.modules.get("bindingx"));
        assertTrue(PluginManager.isInitialized());
        assertEquals(WeexCacheManager.readLocalWeexResource("https://app-api.example/core-service.js", app.getAssets()),
                WXSDKEngine.services.get("core-service"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        idle(500);
        await(() -> splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertTrue(main.hasCategory("com.telvaren.ppzj.android.intent.WEEX_MAIN"));
        assertEquals("https://app-api.example/dist/index.js", main.getDataString());
        assertEquals(WXPageActivity.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, main).setup().get();
        FrameLayout weexView = (FrameLayout) shadowOf(page).getContentView();
        assertEquals(main.getDataString(), ((TextView) weexView.getChildAt(0)).getText().toString());
    }
}
