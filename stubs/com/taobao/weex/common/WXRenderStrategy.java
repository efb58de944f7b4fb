// Stand-in for Weex's WXRenderStrategy (the Weex engine is not served here).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
