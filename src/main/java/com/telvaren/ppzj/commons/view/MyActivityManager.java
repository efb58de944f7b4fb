package com.telvaren.ppzj.commons.view;

import android.app.Application;

/**
 * 应用级的Activity管理，持有Application
 */
public class MyActivityManager {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
