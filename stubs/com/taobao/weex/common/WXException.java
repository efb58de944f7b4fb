// Stand-in for Weex's WXException (the Weex engine is not served here).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
