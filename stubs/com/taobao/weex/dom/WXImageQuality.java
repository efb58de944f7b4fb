// Stand-in for Weex's WXImageQuality (the Weex engine is not served here).
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH
}
