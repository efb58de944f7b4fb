// Stand-in for Aliyun push's AndroidPopupActivity (the push service is not served here): an
// activity opened from a notification hands the intent's title, summary and extras to
// onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_MAP = "extraMap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && (intent.hasExtra(EXTRA_TITLE) || intent.hasExtra(EXTRA_SUMMARY))) {
            Map<String, String> extras = new HashMap<String, String>();
            Bundle extraMap = intent.getBundleExtra(EXTRA_MAP);
            if (extraMap != null) {
                for (String key : extraMap.keySet()) {
                    extras.put(key, extraMap.getString(key));
                }
            }
            onSysNoticeOpened(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY), extras);
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extras);
}
