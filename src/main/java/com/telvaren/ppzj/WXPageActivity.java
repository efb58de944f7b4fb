package com.telvaren.ppzj;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

/**
 * 主页面：在Weex实例中渲染Intent里的地址
 */
public class WXPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getDataString();
        WXSDKInstance instance = new WXSDKInstance(this);
        instance.renderByUrl(url, url, null, null, WXRenderStrategy.APPEND_ASYNC);
        setContentView(instance.getContainerView());
    }
}
