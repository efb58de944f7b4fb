/*
 * Runs the app's launch screen: it asks for privacy consent when needed, then starts the Weex
 * engine and hands off to the main page. onCreate calls isFirstOpen, which either shows the
 * consent dialog (enterApp later resumes the same path) or goes straight to startInit1,
 * initDeviceView and initWeexConfig. initWeexConfig registers the core-service script from the
 * local cache or from the network, and each branch ends in initApplication. initApplication waits
 * 500 ms, then gotoMainPage polls until the JS framework reports ready and launches the main Weex
 * screen. The timer and count fields are shared between gotoMainPage, exitApp and the early exit
 * in onCreate.
 */
package com.telvaren.ppzj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.alibaba.weex.pluginmanager.PluginManager;
import com.telvaren.ppzj.commons.WeexCacheManager;
import com.telvaren.ppzj.commons.adapter.GlideImageAdapter;
import com.telvaren.ppzj.commons.util.AppConfig;
import com.telvaren.ppzj.commons.util.CommonUtils;
import com.telvaren.ppzj.commons.util.HttpClientHelper;
import com.telvaren.ppzj.commons.util.ScreenUtil;
import com.telvaren.ppzj.commons.util.SharedPreferencesUtil;
import com.telvaren.ppzj.commons.util.StatusBarColorManager;
import com.telvaren.ppzj.commons.view.MyActivityManager;
import com.telvaren.ppzj.extend.module.WXEventModule;
import com.telvaren.ppzj.privacy.PrivacyConfig;
import com.ta.utdid2.device.UTDevice;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AndroidPopupActivity {

    /**
     * One timer serves the launch poll in gotoMainPage; onCreate, exitApp and the poll itself
     * cancel it before finishing.
     */
    private Timer timer = new Timer();
    /**
     * Number of 50 ms poll ticks run so far; gotoMainPage caps it at 40.
     */
    private int count = 0;

    /**
     * Set only by startDialog; enterApp and exitApp assume it is non-null.
     */
    private AlertDialog dialog;
    private int hiddenButtonClickCount = 0;
    private SharedPreferencesUtil sharedPreferences;
    private SoftReference<SplashActivity> softReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity opens from the launcher icon into a task that already exists, it
        // finishes at once, so the running task is brought forward and no second launch flow
        // starts.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    timer.cancel();
                    finish();
                    return;
                }
            }
        }
        // Set before any layout or init work, so it is already true even if the consent dialog is
        // shown.
        WXApplication.hasLoadSplashActivity = true;
        setContentView(R.layout.activity_splash);
        // initWeexConfig later reaches the activity's assets through this reference.
        softReference = new SoftReference<SplashActivity>(this);
        sharedPreferences = new SharedPreferencesUtil(this);
        isFirstOpen();
    }

    private void isFirstOpen() {
        // When consent is pending, startDialog runs and nothing is initialized until enterApp is
        // called.
        if (WXApplication.needPopPrivacy) {
            startDialog();
        }else{
            WXApplication.getInstance().startInit1();
            initDeviceView();
            initWeexConfig();
        }
    }

    private void initDeviceView() {
        // Hides the navigation bar first, then paints the status bar black.
        hideNavKey(this);
        boolean result = ScreenUtil.isNavigationBarShown(this);
        int navigationBarHeight = ScreenUtil.getNavigationBarHeight(this);
        int realScreenHeight = ScreenUtil.getRealScreenHeight(this);
        StatusBarColorManager statusBar = new StatusBarColorManager(this);
        statusBar.setStatusBarColor(Color.BLACK, true, false);

        // Called after the window setup; a failure in either reflective step is caught and does
        // not stop the launch.
        closeAndroidPDialog();
    }

    private void initApplication() {
        // The activity manager is set up before startInit2, which the second init stage then
        // follows.
        MyActivityManager.init(WXApplication.getInstance());
        WXApplication.getInstance().startInit2();
        // new Handler() binds to the calling thread's looper; both callers run on the main thread,
        // so gotoMainPage runs there about 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMainPage();
            }
        }, 500);
    }

    public void initWeexConfig() {
        // 设置远程调试环境
        boolean remoteDebug = AppConfig.getRemoteDebug();
        // The debug values are applied before WXSDKEngine.initialize further down in this method.
        if(remoteDebug){
            boolean remoteDebugMode = AppConfig.getRemoteDebugMode();
            String remoteDebugProxyUrl = AppConfig.getRemoteDebugProxyUrl();
            initDebugEnvironment(remoteDebugMode, remoteDebugProxyUrl);
        }
        // 设置基本配置
        WXSDKEngine.addCustomOptions("appName", "Qiang100App");
        WXSDKEngine.addCustomOptions("appGroup", "Qiang100");
        // Custom options are added before initialize, and modules are registered after it.
        WXSDKEngine.initialize(WXApplication.getInstance(),
                new InitConfig.Builder()
                        .setImgAdapter(new GlideImageAdapter())
                        .build()
        );
        // 设置自定义扩展模块
        try {
            WXSDKEngine.registerModule("event", WXEventModule.class);
            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }
        // Init plugins
        PluginManager.init(this);
        // 检测core-service更新
        checkUpdateToThread();
        // 下载进度条
        final ProgressBar progressBar = findViewById(R.id.download_weex_resource_progress);
        // 设置传给core-service的原生信息
        HashMap<String, Object> initNativeOptionDatas = new HashMap<String, Object>();
        HashMap<String, String> cookieMap = new HashMap<String, String>();
        // Wraps the env param as a cookie string, e.g. a param of "dev" gives "brunch=dev;", which
        // is sent to JS as the JSON object {"cookie":"brunch=dev;"}.
        String envParam = "brunch=" + AppConfig.getJSEnvParam(this) + ";";
        cookieMap.put("cookie", envParam);
        initNativeOptionDatas.put("apiEnvName", AppConfig.getJSEnvName(this));
        initNativeOptionDatas.put("apiBaseUrl", AppConfig.getJSEnvUrl(this));
        initNativeOptionDatas.put("apiEnvParam", JSON.toJSONString(cookieMap));
        initNativeOptionDatas.put("codeEnvName", CommonUtils.getSharedPreference(this, "env", ""));
        initNativeOptionDatas.put("appChannal", "channal_" + CommonUtils.getAppChannel(this));
        initNativeOptionDatas.put("appVersion", CommonUtils.getAppVersion(this));
        // Lower-cased after the prefix is added, so a brand of "Xiaomi" becomes "producer_xiaomi".
        initNativeOptionDatas.put("deviceProducer", ("producer_" + Build.BRAND).toLowerCase());
        initNativeOptionDatas.put("deviceOS", "os_android");
        initNativeOptionDatas.put("deviceUuid", CommonUtils.getDeviceUuid(this));
        initNativeOptionDatas.put("taobaoUTDID",UTDevice.getUtdid(this));

        // 设置core-service

        String coreServiceUrl = AppConfig.getCoreServiceUrl();
        // With no core-service URL configured, the app starts at once without registering the
        // service.
        if(!TextUtils.isEmpty(coreServiceUrl)){
            HashMap<String, Object> options = new HashMap<String, Object>();
            // The native data map is converted to a fastjson object and passed to the service
            // under the key "nativeData".
            options.put("nativeData", JSONObject.toJSON(initNativeOptionDatas));

            // 加载本地core-service缓存
            String coreServiceCache = WeexCacheManager.readLocalWeexResource(coreServiceUrl, softReference.get().getAssets());
            // A non-empty local copy is registered right away; otherwise the script is fetched
            // over the network on a worker thread, and initApplication runs once that fetch
            // returns.
            if(!TextUtils.isEmpty(coreServiceCache)){
                WXSDKEngine.registerService("core-service", coreServiceCache, options);
                // 初始化app服务
                initApplication();
            }else{
                // 网络获取core-service数据进行渲染
                new Thread(new RegisterRunnable(coreServiceUrl, "core-service", options)).start();
            }
        }else{
            // 初始化app服务
            initApplication();
        }
    }

    /**
     * Despite its name, this posts to the current thread's handler and checks for updates after a
     * 2 s delay.
     */
    private void checkUpdateToThread(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeexCacheManager.checkWeexResourceUpdate(null, new WeexCacheManager.CheckWeexResourceUpdateCallback(){
                    @Override
                    public void onResult(boolean isUpdate) {
                        // Only a positive result sends the local broadcast; a negative result does
                        // nothing.
                        if(isUpdate){
                            Intent intent = new Intent("com.telvaren.ppzj.android.BROADCAST_JS_DOWNLOAD");
                            LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(intent);
                        }
                    }
                });
            }
        },2000);
    }

    /**
     * Inner (non-static) class, so it can call the activity's initApplication once the fetch is
     * done.
     */
    class RegisterRunnable implements Runnable{

        private final String coreServiceUrl;
        private final String serviceName;
        private final HashMap<String, Object> optionDatas;

        public RegisterRunnable(String coreServiceUrl, String serviceName, HashMap<String, Object> optionDatas){
            this.coreServiceUrl = coreServiceUrl;
            this.serviceName = serviceName;
            this.optionDatas = optionDatas;
        }

        @Override
        public void run(){
            // 网络获取core-service数据
            final String coreServiceNetData = HttpClientHelper.get(coreServiceUrl + "?random=" + System.currentTimeMillis(), null);
            // Registration and init have to happen on the main thread, so the result is handed to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable(){

                @Override
                public void run() {
                    // An empty or failed fetch skips registration, but initApplication still runs,
                    // so launch goes on without the service.
                    if(!TextUtils.isEmpty(coreServiceNetData)){
                        WXSDKEngine.registerService(serviceName, coreServiceNetData, optionDatas);
                    }
                    // 初始化app服务
                    initApplication();
                }

            });
        }
    }

    private void initDebugEnvironment(boolean isRemoteDebugMode, String jsServerUrl) {
        // With an empty proxy URL, neither value is written, so the mode flag keeps its default.
        if (!TextUtils.isEmpty(jsServerUrl)) {
            WXEnvironment.sRemoteDebugMode = isRemoteDebugMode;
            WXEnvironment.sRemoteDebugProxyUrl = jsServerUrl;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng pause and resume calls come in a pair so that time spent on this screen is
        // counted.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    /**
     * 点击通知栏进入这个页面
     */
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extras) {
        // The push extras are stored as JSON under PUSH, with PUSHSTATUS set to true, as well as
        // broadcast, so code that reads the preferences can find them later.
        String pushMessageExtra = JSON.toJSONString(extras);
        Intent pushIntent = new Intent("com.telvaren.ppzj.PUSH_OPEN_BROADCAST");
        pushIntent.putExtra("push", pushMessageExtra);
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
        sharedPreferencesUtil.putValue("PUSH", pushMessageExtra);
        sharedPreferencesUtil.putValue("PUSHSTATUS", true);

        LocalBroadcastManager.getInstance(this).sendBroadcast(pushIntent);
    }

    //绕开部分手机的dialog限制 start
    private void closeAndroidPDialog(){
        // Only looks up a hidden constructor and makes it accessible; the result is discarded.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static method and sets its
            // mHiddenApiWarningShown field to true; any exception is ignored.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }

    }
    //绕开部分手机的dialog限制 end

    //自定义弹窗 start
    private void startDialog() {
        // The screen height in pixels drives the dialog size, e.g. 2000 px gives a 1200 px tall
        // window.
        int height = getWindowManager().getDefaultDisplay().getHeight();//获取屏幕的高度
        dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, so the custom layout is set
        // on a window that is already in place.
        dialog.show();
        // Back and outside taps cannot close it, so the only ways out are the agree and cancel
        // buttons.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_intimate);//设置弹窗布局
            window.setGravity(Gravity.CENTER);//设置窗口居中
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景色透明
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = (int) (height * 0.6f);//设置这个窗口的高度为屏幕的60%
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置宽度
            // Plain assignment replaces every flag the window had with this single one.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//窗口后方变暗
            params.dimAmount = 0.5f;//调节window的透明度 0:全透明 1:全黑色
            window.setAttributes(params);
            TextView tv1 = window.findViewById(R.id.tv_1);
            TextView tv_cancel = window.findViewById(R.id.tv_cancel);
            TextView tv_agree = window.findViewById(R.id.tv_agree);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    exitApp();
                }
            });
            tv_agree.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    enterApp();
                }
            });
            tv1.setText("欢迎使用品牌之家！在您注册成为品牌之家用户前，您需要完成注册流程并通过点击同意的形式在线签署《用户协议》及《隐私政策》，特别提醒：\n1.为进行设备唯一性及新老用户验证，我们可能会收集或使用您的设备信息，包括IMEI、IMSI、MAC地址、软件列表、设备序列号、设备ID、位置、相机、WIFI状态等信息；\n2.品牌之家是淘宝、京东、唯品会等各大购物平台官方合作伙伴，我们可能会与合作伙伴 SDK (京东、淘宝、阿里、友盟、百度等)共享并交换您的部分个人信息。\n品牌之家再次特别提醒，请您务必审阅签注协议的全部条款，充分理解条款后点击“同意”。\n");
            String privacyText = "欢迎使用品牌之家！在您注册成为品牌之家用户前，您需要完成注册流程并通过点击同意的形式在线签署《用户协议》及《隐私政策》，特别提醒：\n1.为进行设备唯一性及新老用户验证，我们可能会收集或使用您的设备信息，包括IMEI、IMSI、MAC地址、软件列表、设备序列号、设备ID、位置、相机、WIFI状态等信息；\n2.品牌之家是淘宝、京东、唯品会等各大购物平台官方合作伙伴，我们可能会与合作伙伴 SDK (京东、淘宝、阿里、友盟、百度等)共享并交换您的部分个人信息。\n品牌之家再次特别提醒，请您务必审阅签注协议的全部条款，充分理解条款后点击“同意”。\n";
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(privacyText);
            // 《用户协议》
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openWebPage("https://app-api.example/user_agreement.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, 46, 52, 0);
            // 《隐私政策》
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openWebPage("https://app-api.example/privacy-ios.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, 53, 59, 0);
            // Without LinkMovementMethod the ClickableSpans are drawn but do not respond to taps.
            tv1.setMovementMethod(LinkMovementMethod.getInstance());
            tv1.setText(spannableString, TextView.BufferType.SPANNABLE);
        }
    }

    private void enterApp(){
        dialog.cancel();
        // The agreement is recorded in preferences and in PrivacyConfig before init begins.
        sharedPreferences.putValue("IS_YINGYONGBAO_FIRST_STATUS", "true");
        PrivacyConfig.setAgreePrivacyDialog(true);
        // The dialog is closed first, then after 500 ms the same three init steps run that
        // isFirstOpen runs when no dialog is needed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WXApplication.getInstance().startInit1();
                initDeviceView();
                initWeexConfig();
            }
        }, 500);
    }

    /**
     * Only this activity and its timer end; no init has run, so nothing else needs tearing down.
     */
    private void exitApp(){
        dialog.cancel();
        timer.cancel();
        finish();
    }

    /**
     * Builds the same kind of intent as gotoMainPage, but with the MIDDLE category and without the
     * NEW_TASK flag.
     */
    private void openWeexPage(String url) {
        Intent weexIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        StringBuilder schemeBuffer = new StringBuilder();
        if (TextUtils.equals("file", scheme)) {
            weexIntent.putExtra("isLocal", true);
        } else if (!TextUtils.equals("http", scheme) && !TextUtils.equals("https", scheme)) {
            schemeBuffer.append("http:");
        }
        schemeBuffer.append(url);
        weexIntent.setData(Uri.parse(schemeBuffer.toString()));
        weexIntent.addCategory("com.telvaren.ppzj.android.intent.MIDDLE");
        weexIntent.setPackage(getPackageName());
        weexIntent.putExtra("show_splash", true);
        weexIntent.putExtra("is_root",true);

        startActivity(weexIntent);
    }

    private void openWebPage(String url) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        // The custom category limits which activity can handle the link; the URL is passed through
        // unchanged.
        webIntent.addCategory("com.telvaren.ppzj.android.intent.PPZJ_NATIVE_WEBVIEW");
        webIntent.setData(uri);
        startActivity(webIntent);
    }

    //自定义弹窗 end

    private void gotoMainPage(){
        // 从部署环境配置中获取
        String launchUrl = AppConfig.getLaunchUrl();
        // With no launch URL, the method returns, no poll starts and the splash stays open.
        if(TextUtils.isEmpty(launchUrl)){
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(launchUrl);
        String scheme = uri.getScheme();
        StringBuilder schemeBuffer = new StringBuilder();
        if (TextUtils.equals("file", scheme)) {
            intent.putExtra("isLocal", true);
        } else if (!TextUtils.equals("http", scheme) && !TextUtils.equals("https", scheme)) {
            schemeBuffer.append("http:");
        }
        schemeBuffer.append(launchUrl);
        intent.setData(Uri.parse(schemeBuffer.toString()));
        intent.addCategory("com.telvaren.ppzj.android.intent.WEEX_MAIN");
        intent.setPackage(getPackageName());
        intent.putExtra("show_splash", true);
        intent.putExtra("is_root",true);
        // Needed because the poll task calls startActivity from the Timer thread, not from the UI
        // thread.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 每50ms检查一次JS框架是否初始化完成，最多等待40次
        TimerTask task= new TimerTask()
        {
            @Override
            public void run() {
                // Ticks fire at 0, 50, 100, … ms, so readiness seen on tick 7 (300 ms) launches
                // then; if the framework never reports ready, tick 40 at 1950 ms launches anyway.
                count++;
                if(WXEnvironment.JsFrameworkInit || count >= 40)
                {
                    Log.i("SplashActivity","执行了多少次："+count);
                    startActivity(intent);
                    //页面跳转动画
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    // Cancelling the timer stops further ticks, so the main page is started only
                    // once.
                    timer.cancel();
                    finish();
                }
            }
        };
        // count is still 0 on the first call, so the poll is scheduled; a call made after 40 ticks
        // launches at once.
        if(count < 40)
        {
            timer.schedule(task, 0, 50);
        }else{
            startActivity(intent);
            //页面跳转动画
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            timer.cancel();
            finish();
        }
    }

    /**
     * 隐藏虚拟按键
     * @param context
     */
    public static void hideNavKey(Context context) {
        // API 12–18 only hides the navigation bar, API 19 and up also sets immersive sticky mode,
        // and older versions are left as they are; the context must be an Activity or the cast
        // fails.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = ((Activity)context).getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = ((Activity)context).getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

}
