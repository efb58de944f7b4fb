// Stand-in for Weex's WXSDKInstance (the renderer is not rebuilt): it shows the page's bundle URL
// in its container in place of the rendered page.
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {
    private final FrameLayout containerView;

    public WXSDKInstance(Context context) {
        containerView = new FrameLayout(context);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        TextView page = new TextView(containerView.getContext());
        page.setText(url);
        containerView.addView(page);
    }

    public FrameLayout getContainerView() {
        return containerView;
    }
}
