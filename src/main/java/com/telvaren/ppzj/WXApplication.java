/*
 * Starts the app process and gates its SDK start-up on a stored privacy-consent flag, split into
 * two one-shot phases. onCreate reads IS_YINGYONGBAO_FIRST_STATUS, and only when it equals "true"
 * are startInit1 and startInit2 run from onCreate; otherwise needPopPrivacy is set and only the
 * statistics pre-init happens. startInit1 swaps in a pending Weex resource update and loads
 * AppConfig, while startInit2 hands SDK set-up to a thread pool, registers a foreground/background
 * listener and starts push registration. The static flags inited1 and inited2 let each phase do
 * its work at most once per process, and both phases return early in a process whose name does not
 * end with the package name. A pending update is finished by a delayed System.exit after 60 s in
 * the background, so that the next start applies it in startInit1.
 */
package com.telvaren.ppzj;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.baidu.mobstat.StatService;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.telvaren.ppzj.commons.WeexCacheManager;
import com.telvaren.ppzj.commons.util.AppConfig;
import com.telvaren.ppzj.commons.util.BaseTaskSwitch;
import com.telvaren.ppzj.commons.util.CommonUtils;
import com.telvaren.ppzj.commons.util.FileUtil;
import com.telvaren.ppzj.commons.util.LogUtil;
import com.telvaren.ppzj.commons.util.SharedPreferencesUtil;
import com.telvaren.ppzj.privacy.PrivacyConfig;
import com.taobao.weex.WXEnvironment;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用的Application，设定全局变量
 */
public class WXApplication extends MultiDexApplication {
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Created in onCreate and read by both init phases, by the worker tasks and by the task-switch
     * callbacks, so none of them may run before onCreate.
     */
    private SharedPreferencesUtil sharedPreferences;
    /**
     * Assigned at the start of onCreate; getInstance returns null until then.
     */
    private static WXApplication app;

    public static WXApplication getInstance() {
        return app;
    }

    /**
     * Static, so other classes can read it; while it is true, onCreate runs neither init phase.
     */
    public static boolean needPopPrivacy = false;

    public static boolean hasLoadSplashActivity = false;
    /**
     * Application.onCreate runs once in each process of the app, so everything here also runs in
     * secondary processes until the process-name checks in the init phases stop it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the SDK calls below and the worker runnables reach the context
        // through app and getInstance.
        WXApplication.app = this;

        sharedPreferences = new SharedPreferencesUtil(this);
        String channel = CommonUtils.getAppChannel(this);

        // Consent counts as given only when the stored value is the string "true"; a missing key
        // returns the default "" and so sets needPopPrivacy. When consent is given, PrivacyConfig
        // is marked as agreed before either phase runs.
        if (!"true".equals(sharedPreferences.getValue("IS_YINGYONGBAO_FIRST_STATUS", ""))) {
            needPopPrivacy = true;
        } else {
            PrivacyConfig.setAgreePrivacyDialog(true);
        }
        //预初始化
        UMConfigure.preInit(app, CommonUtils.getApplicationMeta(app, "UMENG_APPKEY"), channel);

        // Phase 1 must come before phase 2; both run on the calling main thread, and only the
        // tasks that phase 2 submits move to other threads.
        if (!needPopPrivacy) {
            startInit1();
            startInit2();
        } else {
            // Keeps the statistics SDK unauthorized until startInit1 reaches its last line and
            // sets the state to true.
            StatService.setAuthorizedState(WXApplication.app, false);
        }

    }

    public void startInit1(){
        // inited1 is set before the process check, so a call in a non-main process also marks the
        // phase done and it is never retried there.
        if(inited1){
            return;
        }
        inited1 = true;

        String channel = CommonUtils.getAppChannel(this);

        //处理进程
        String processName = getProcessName(this, android.os.Process.myPid());
        if (processName != null) {
            // A name such as "com.telvaren.ppzj:channel" does not end with the package name, so
            // that process skips main-process start-up.
            if (!processName.endsWith("com.telvaren.ppzj")) {
                return;
            }
        }

        /**
         * 放在主进程初始化
         */

        {
            //缓存机制
            WeexCacheManager.setup(this);
            //程序升级
            if ((Boolean) sharedPreferences.getValue("UPDATE_STATUS", false)) {
                // Pending update: the old dist/ is removed, temp/dist takes its place, and
                // UPDATE_MD5 is recorded as the resource version. The flag is cleared only when
                // temp/dist has been moved to dist/. Otherwise dist/ is still deleted and the flag
                // stays set, so this step runs again on the next start.
                String rootPath = WeexCacheManager.getAppDataPath();
                try {
                    FileUtil.deletePath(FileUtil.appendToPath(rootPath, "dist/"));
                    String file = FileUtil.appendToPath(rootPath, "weex-resource-version.txt");

                    // renameTo returns false rather than throwing, so a failed move leaves
                    // UPDATE_STATUS true without reaching the catch block.
                    File tempDist = new File(rootPath + File.separator + "temp/dist");
                    File dist = new File(rootPath + File.separator + "dist");
                    if (tempDist.exists() && tempDist.renameTo(dist)) {
                        sharedPreferences.putValue("UPDATE_STATUS", false);
                        // The version file gets the MD5 stored with the downloaded update, or ""
                        // if none was stored.
                        FileUtil.write(file, (String) sharedPreferences.getValue("UPDATE_MD5", ""));
                        // new Handler() binds to the calling thread's Looper; when reached from
                        // onCreate that is the main thread, and sendBroadcastSync then delivers to
                        // local receivers there before returning, 8000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("com.telvaren.ppzj.android.intent.BROADCAST_JS_UPDATA");
                                LocalBroadcastManager.getInstance(WXApplication.app).sendBroadcastSync(intent);
                            }
                        }, 8000L);// 延时8秒将事件post出去
                    }
                } catch (Exception e) {
                    // Any exception from the delete, rename or write is only printed, and start-up
                    // goes on to AppConfig.init.
                    e.printStackTrace();
                }
            }

            //初始化配置
            AppConfig.init(app);
        }

        // Reached only when the process name matched or was unknown; it reverses the unauthorized
        // state that onCreate sets when consent was missing.
        StatService.setAuthorizedState(WXApplication.app, true);
    }

    /**
     * Static, so the flags last for the life of the process; each is set before its phase does any
     * work, so a phase that throws part-way is not retried.
     */
    public static boolean inited1 = false;
    public static boolean inited2 = false;

    public void startInit2() {
        if(inited2){
            return;
        }
        inited2 = true;
        // Same check as in startInit1, again treating a null name as the main process.
        String processName = getProcessName(this, android.os.Process.myPid());
        if (processName != null) {
            if (!processName.endsWith("com.telvaren.ppzj")) {
                return;
            }
            //主进程初始化
        }
        // The boolean is not consulted here; the call still leaves a stack record through
        // writeToFile.
        isMainProcess();
        {
            /**
             * 第一类初始化
             * taobao,qq,微信，百度
             */
            ExecutorService executorService = Executors.newCachedThreadPool();
            //百度初始化
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread; the user id is set only when JS_USER_ID holds a
                    // non-empty string.
                    StatService.setDebugOn(false);
                    StatService.start(WXApplication.getInstance());
                    // 自动采集
                    StatService.autoTrace(WXApplication.app, true, false);

                    //设置UserId
                    String userId = (String) sharedPreferences.getValue("JS_USER_ID", "");
                    if (!"".equals(userId)) {
                        StatService.setUserId(WXApplication.app, userId);
                    }
                }
            });
            //腾讯X5初始化
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // QbSdk initialization is thus started from a pool thread, not the main
                    // thread.
                    initX5WebView();
                }
            });

            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    /**
                     * 百川请求
                     */
                    AlibcTradeSDK.asyncInit(WXApplication.app, new AlibcTradeInitCallback() {

                        /**
                         * 初始化成功
                         */
                        @Override
                        public void onSuccess() {
                            LogUtil.d("百川初始化成功");
                            AlibcTradeSDK.setTaokeParams(null);
                            AlibcTradeSDK.setChannel("0", "qiang100");
                            AlibcTradeSDK.setISVVersion("1.0.0");
                        }

                        /**
                         * 初始化失败，记录code和msg
                         */
                        @Override
                        public void onFailure(int code, String msg) {
                            LogUtil.e("百川初始化失败,错误码=" + code + " / 错误消息=" + msg);
                        }
                    });

                }
            });
            //京东初始化
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    /**
                     * 京东初始化
                     */
                    String deviceId = CommonUtils.getDeviceUuid(WXApplication.app);
                    KeplerApiManager.asyncInitSdk(WXApplication.app, "YOUR_KEPLER_APP_KEY", "YOUR_KEPLER_APP_SECRET", deviceId,
                            new AsyncInitListener() {
                                @Override
                                public void onSuccess() {
                                    LogUtil.e("jd kepler init success");
                                }

                                @Override
                                public void onFailure(String msg) {
                                    LogUtil.e("jd kepler init failed: " + msg);
                                }
                            });
                }
            });
            executorService.execute(new Runnable() {
                @Override
                public void run() {

                    //分享初始化
                    //微信初始化
                    UMConfigure.init(WXApplication.app, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
                    PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                    PlatformConfig.setWXFileProvider("com.telvaren.ppzj.fileProvider");
                    //qq
                    PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                    PlatformConfig.setQQFileProvider("com.telvaren.ppzj.fileProvider");
                    //weibo
                    PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
                    PlatformConfig.setSinaFileProvider("com.telvaren.ppzj.fileProvider");

                    //高阶功能
                    UMShareConfig config = new UMShareConfig();
                    // Requires authorization again whenever user info is fetched through
                    // UMShareAPI.
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(WXApplication.app).setShareConfig(config);
                }
            });

            /**
             * 第二类初始化
             * 百度统计，前后台切换
             */
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Same autoTrace and user-id steps as the first task; the two may run at the
                    // same time on separate pool threads.
                    StatService.autoTrace(WXApplication.app, true, false);

                    //设置UserId
                    String userId = (String) sharedPreferences.getValue("JS_USER_ID", "");
                    if (!"".equals(userId)) {
                        StatService.setUserId(WXApplication.app, userId);
                    }
                }
            });
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The listener is kept by BaseTaskSwitch, and its callbacks drive the local
                    // TASKSTATUS broadcasts and the delayed exit.
                    BaseTaskSwitch.init(WXApplication.app)
                            .setOnTaskSwitchListener(new BaseTaskSwitch.OnTaskSwitchListener() {
                                @Override
                                public void onTaskSwitchToForeground() {
                                    // exitRunnable nulls exitHandler just before exiting, so it is
                                    // checked first. Returning to the foreground within 60 s
                                    // cancels the pending exit.
                                    if (null != exitHandler) {
                                        exitHandler.removeCallbacks(exitRunnable);
                                    }
                                    // TASK_STATUS true means foreground; sendBroadcast queues
                                    // delivery, unlike the sendBroadcastSync used for the update
                                    // event.
                                    Intent intent = new Intent("com.telvaren.ppzj.TASKSTATUS_BROADCAST");
                                    intent.putExtra("TASK_STATUS", true);
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                }

                                @Override
                                public void onTaskSwitchToBackground() {
                                    //有待更新且不在微信分享中时，延时退出进程
                                    if ((Boolean) sharedPreferences.getValue("UPDATE_STATUS", false) && !(Boolean) sharedPreferences.getValue("WXShare", false)) {
                                        exitHandler.postDelayed(exitRunnable, 60000);
                                    }
                                    Intent intent = new Intent("com.telvaren.ppzj.TASKSTATUS_BROADCAST");
                                    intent.putExtra("TASK_STATUS", false);
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                                    // Sent on every switch to the background, whether or not an
                                    // exit was scheduled.
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.telvaren.ppzj.JS_ERROR_BROADCAST"));
                                }
                            });
                }
            });

            //初始化推送服务
            initCloudChannel(this);
        }
    }

    /**
     * Static so that the static exitRunnable can clear it; it is created during class
     * initialization, which happens when the framework creates the Application on the main thread,
     * so posted work runs on the main Looper.
     */
    private static Handler exitHandler = new Handler();

    @Override
    protected void attachBaseContext(Context base) {
        // The super call is needed because MultiDexApplication loads the secondary dex files in
        // attachBaseContext.
        super.attachBaseContext(base);
    }


    public static String getProcessName(Context cxt, int pid) {
        // Returns the name of the running process whose pid matches, or null when the list is null
        // or no entry matches. Every call first writes a stack record, even when the list is null.
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        //隐私政策同意之前可能被拦截而返回null
        List<ActivityManager.RunningAppProcessInfo> runningApps = PrivacyConfig.getRunningAppProcesses(am);
        writeToFile("com/telvaren/ppzj/WXApplication  ->  getProcessName  ->  (Landroid/content/Context;I)Ljava/lang/String;\r\ncom/telvaren/ppzj/privacy/PrivacyConfig  ->  getRunningAppProcesses  ->  (Landroid/app/ActivityManager;)Ljava/util/List;\r\n",
                new Throwable());
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 设置Weex远程调试环境，代理地址为空时不生效
     *
     * @param sRemoteDebugMode     是否开启远程调试
     * @param sRemoteDebugProxyUrl 远程调试代理地址
     */
    private void initDebugEnvironment(boolean sRemoteDebugMode, String sRemoteDebugProxyUrl) {
        // TextUtils.isEmpty is true for both null and "", and in that case neither WXEnvironment
        // field changes, not even the debug-mode flag.
        if (!TextUtils.isEmpty(sRemoteDebugProxyUrl)) {
            WXEnvironment.sRemoteDebugMode = sRemoteDebugMode;
            WXEnvironment.sRemoteDebugProxyUrl = sRemoteDebugProxyUrl;
        }
    }

    private void initCloudChannel(final Application applicationContext) {
        //创建notificationChannel
        createNotificationChannel();
        PushServiceFactory.init(new PushInitConfig.Builder().application(applicationContext).build());
        CloudPushService pushService = PushServiceFactory.getCloudPushService();

        // MiPushRegister, HuaWeiRegister and PushClient run only inside onSuccess, so if the base
        // registration fails none of them is registered.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("init aliyun cloudchannel success");
                Log.i("WXApplication", "推送初始化成功");
                //小米推送注册
                MiPushRegister.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

                //华为推送注册
                HuaWeiRegister.register(applicationContext);

                // An exception from PushClient is printed and does not undo the MiPushRegister and
                // HuaWeiRegister calls made just before.
                try {
                    PushClient.getInstance(applicationContext).initialize();
                    PushClient.getInstance(applicationContext).turnOnPush(new IPushActionListener() {
                        @Override
                        public void onStateChanged(int state) {
                            Log.i("WXApplication", "Vivo 状态码：" + state);
                            // Only state 0 leads to the registration id being read and logged; any
                            // other state logs only the code.
                            if (state == 0) {
                                Log.i("WXApplication", "Vivo RegId：" + PushClient.getInstance(getApplicationContext()).getRegId());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.d("init aliyun cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                Log.i("WXApplication", "推送初始化失败");
            }
        });
    }

    /**
     * Set again on each call to createNotificationChannel, on every API level.
     */
    private NotificationManager notificationManager;

    /**
     * Creates channels "3" and "2" with the same settings but different names; calling
     * createNotificationChannel again with an existing id does not reset settings the user has
     * changed.
     */
    private void createNotificationChannel() {
        //消息通道建立
        // 通知渠道的id
        String id = "3";
        // 用户可以看到的通知渠道的名字.
        CharSequence name = "应用测试";
        // 用户可以看到的通知渠道的描述
        String description = "测试推送是否继承";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // NotificationChannel exists only from API 26, so on older devices this method only
        // fetches the manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.enableVibration(true);
            // The pattern alternates off and on times starting with a delay: wait 100 ms, vibrate
            // 200 ms, pause 300 ms, and so on, 2800 ms in all.
            mChannel.setVibrationPattern(
                    new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(mChannel);

            String id2 = "2";
            // 用户可以看到的通知渠道的名字.
            CharSequence name2 = "通道测试";
            // 用户可以看到的通知渠道的描述
            String description2 = "测试通道创建";
            int importance2 = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel2 = new NotificationChannel(id2, name2, importance2);
            // 配置通知渠道的属性
            mChannel2.setDescription(description2);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel2.enableLights(true);
            mChannel2.setLightColor(Color.RED);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel2.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel2.enableVibration(true);
            mChannel2.setVibrationPattern(
                    new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(mChannel2);
        }
    }

    // 腾讯X5初始化
    private void initX5WebView() {
        // Both callbacks only log or do nothing; onViewInitFinished's flag tells whether the X5
        // core loaded.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                // x5內核初始化完成的回调，b表示x5内核加载成功
                Log.d("app", " onViewInitFinished is " + b);
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
        // initX5Environment starts the set-up and reports the result through cb, not as a return
        // value.
        QbSdk.initX5Environment(getApplicationContext(),cb);
    }

    //当前进程是否为主进程
    public boolean isMainProcess()
    {
        // Unlike the endsWith test in the init phases, this needs the process name to equal the
        // package name exactly, so a name such as "com.telvaren.ppzj:push" gives false; a null
        // list or an unmatched pid also gives false.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        //隐私政策同意之前可能被拦截而返回null
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = PrivacyConfig.getRunningAppProcesses(activityManager);
        writeToFile("com/telvaren/ppzj/WXApplication  ->  isMainProcess  ->  ()Z\r\ncom/telvaren/ppzj/privacy/PrivacyConfig  ->  getRunningAppProcesses  ->  (Landroid/app/ActivityManager;)Ljava/util/List;\r\n",
                new Throwable());
        if (runningAppProcesses == null)
        {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses)
        {
            if (info.pid == pid)
            {
                return getApplicationInfo().packageName.equals(info.processName);
            }
        }
        return false;
    }

    // 记录调用点及其调用栈
    private static void writeToFile(String s, Throwable e) {
        // The Throwable is created by the caller, so the printed trace starts at the calling
        // method; the label and the trace are passed to PrivacyConfig.writeToFile as one string.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(stream));
        PrivacyConfig.writeToFile(s + stream.toString());
    }

    /**
     * Static and posted only from onTaskSwitchToBackground through exitHandler;
     * onTaskSwitchToForeground removes it while it is still pending.
     */
    private static final Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            // The whole process exits. exitHandler is cleared first so that a later foreground
            // callback skips removeCallbacks.
            exitHandler = null;
            System.exit(0);
        }
    };


}
