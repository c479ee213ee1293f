package com.symezo.subjectwyc.ad.callback;

/**
 * 激励广告回调，调用方只需传入实例，不处理具体事件
 */
public interface AdCallback {
}
