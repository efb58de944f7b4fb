package com.telvaren.ppzj.privacy;

import android.app.ActivityManager;

import com.telvaren.ppzj.WXApplication;
import com.telvaren.ppzj.commons.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 隐私合规：同意隐私政策之前不读取进程列表，并记录每一次读取的调用点
 */
public class PrivacyConfig {
    public static final String RECORD_FILE = "privacy_records.txt";

    private static volatile boolean agreePrivacyDialog = false;

    public static void setAgreePrivacyDialog(boolean agree) {
        agreePrivacyDialog = agree;
    }

    /**
     * 同意之前返回null
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager am) {
        if (!agreePrivacyDialog) {
            return null;
        }
        return am.getRunningAppProcesses();
    }

    /**
     * 把一条记录追加到应用数据目录下的 privacy_records.txt
     */
    public static synchronized void writeToFile(String text) {
        File file = new File(WXApplication.getInstance().getFilesDir(), RECORD_FILE);
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e("写入隐私记录失败: " + e);
        }
    }
}
