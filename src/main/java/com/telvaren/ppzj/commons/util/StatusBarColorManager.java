package com.telvaren.ppzj.commons.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarColorManager {
    private final Activity activity;

    public StatusBarColorManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param color          状态栏颜色
     * @param drawBackground 由应用绘制状态栏背景
     * @param darkIcons      状态栏使用深色图标（浅色背景时）
     */
    public void setStatusBarColor(int color, boolean drawBackground, boolean darkIcons) {
        Window window = activity.getWindow();
        if (drawBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.setStatusBarColor(color);
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
