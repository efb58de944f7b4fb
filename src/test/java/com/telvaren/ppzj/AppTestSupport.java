package com.telvaren.ppzj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.telvaren.ppzj.commons.util.AppConfig;
import com.telvaren.ppzj.commons.util.SharedPreferencesUtil;
import com.telvaren.ppzj.privacy.PrivacyConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: each test starts as a fresh process would (the app's static state is reset), with
 * helpers to launch the splash, drive the main looper, and serve the app from loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected WXApplication app;
    protected SharedPreferencesUtil preferences;
    protected final List<String> requests = new CopyOnWriteArrayList<String>();
    private HttpServer server;

    @Before
    public void freshProcess() {
        app = (WXApplication) RuntimeEnvironment.getApplication();
        preferences = new SharedPreferencesUtil(app);
        WXApplication.inited1 = false;
        WXApplication.inited2 = false;
        WXApplication.hasLoadSplashActivity = false;
        PrivacyConfig.setAgreePrivacyDialog(false);
        WXEnvironment.JsFrameworkInit = false;
        WXEnvironment.sRemoteDebugMode = false;
        WXEnvironment.sRemoteDebugProxyUrl = "";
        WXSDKEngine.services.clear();
        WXSDKEngine.serviceOptions.clear();
        WXSDKEngine.modules.clear();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** A later start: the consent is stored before the application is created. */
    protected void startWithConsent() {
        preferences.putValue("IS_YINGYONGBAO_FIRST_STATUS", "true");
        WXApplication.needPopPrivacy = false;
        app.onCreate();
    }

    /** Changes one of the loaded deployment settings. */
    protected static void setting(String key, String value) throws Exception {
        Field config = AppConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Properties) config.get(null)).setProperty(key, value);
    }

    protected static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    protected static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, 10 ms at a time, until the condition holds, for 10 s at most. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle(10);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    protected List<Intent> broadcasts(String... actions) {
        final List<Intent> received = new CopyOnWriteArrayList<Intent>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        return received;
    }

    /** Serves each path's body on loopback (404 elsewhere) and returns the server's base URL. */
    protected String serve(final Map<String, byte[]> bodies) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
