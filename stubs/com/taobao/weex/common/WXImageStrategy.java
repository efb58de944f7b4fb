// Stand-in for Weex's WXImageStrategy, the options of one image load (the Weex engine is not served here).
package com.taobao.weex.common;

public class WXImageStrategy {
}
