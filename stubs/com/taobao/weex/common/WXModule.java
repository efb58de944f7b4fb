// Stand-in for Weex's WXModule, the base of a native module (the Weex engine is not served here).
package com.taobao.weex.common;

public abstract class WXModule {
}
