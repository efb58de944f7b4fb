package com.telvaren.ppzj.extend.module;

import com.taobao.weex.common.WXModule;

/**
 * 注册为Weex模块 "event"
 */
public class WXEventModule extends WXModule {
}
