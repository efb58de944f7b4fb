package com.telvaren.ppzj.commons;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvaren.ppzj.commons.util.AppConfig;
import com.telvaren.ppzj.commons.util.FileUtil;
import com.telvaren.ppzj.commons.util.HttpClientHelper;
import com.telvaren.ppzj.commons.util.LogUtil;
import com.telvaren.ppzj.commons.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Weex资源缓存：已安装的 dist/、下载的更新 temp/dist 以及版本文件 weex-resource-version.txt，
 * 都在应用数据目录下
 */
public class WeexCacheManager {

    public interface CheckWeexResourceUpdateCallback {
        void onResult(boolean isUpdate);
    }

    private static Context appContext;
    private static String appDataPath;

    public static void setup(Context context) {
        appContext = context.getApplicationContext();
        appDataPath = appContext.getFilesDir().getAbsolutePath();
    }

    public static String getAppDataPath() {
        return appDataPath;
    }

    /**
     * 资源的本地副本：先找已安装的 dist/，再找应用自带的 assets/dist/；都没有时返回null。
     * 例如 https://host/core-service.js 对应 dist/core-service.js
     */
    public static String readLocalWeexResource(String url, AssetManager assets) {
        String path = "dist" + Uri.parse(url).getPath();
        File installed = new File(appDataPath, path);
        try (InputStream in = installed.isFile() ? new FileInputStream(installed) : assets.open(path)) {
            return new String(FileUtil.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 在后台线程向服务器查询最新的资源包，版本与已安装的不同时下载并解压到 temp/dist，
     * 下次启动时安装。结果在主线程回调。
     *
     * @param progressBar 未使用，调用方传null
     */
    public static void checkWeexResourceUpdate(ProgressBar progressBar, final CheckWeexResourceUpdateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isUpdate = downloadUpdate();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(isUpdate);
                    }
                });
            }
        }).start();
    }

    private static boolean downloadUpdate() {
        String answer = HttpClientHelper.get(AppConfig.getWeexResourceUpdateUrl(), null);
        if (TextUtils.isEmpty(answer)) {
            return false;
        }
        try {
            JSONObject latest = JSON.parseObject(answer);
            String md5 = latest.getString("md5");
            File versionFile = new File(appDataPath, "weex-resource-version.txt");
            String installed = "";
            if (versionFile.isFile()) {
                try (InputStream in = new FileInputStream(versionFile)) {
                    installed = new String(FileUtil.readAll(in), StandardCharsets.UTF_8);
                }
            }
            if (TextUtils.isEmpty(md5) || md5.equals(installed)) {
                return false;
            }
            byte[] bundle = HttpClientHelper.getBytes(latest.getString("url"), null);
            if (bundle == null) {
                return false;
            }
            String tempDist = FileUtil.appendToPath(appDataPath, "temp/dist");
            FileUtil.deletePath(tempDist);
            unzip(bundle, new File(tempDist));
            SharedPreferencesUtil preferences = new SharedPreferencesUtil(appContext);
            preferences.putValue("UPDATE_STATUS", true);
            preferences.putValue("UPDATE_MD5", md5);
            return true;
        } catch (Exception e) {
            LogUtil.e("weex资源更新失败: " + e);
            return false;
        }
    }

    private static void unzip(byte[] zip, File target) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(FileUtil.readAll(in));
                }
            }
        }
    }
}
