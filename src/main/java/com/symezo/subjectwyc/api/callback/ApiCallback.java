/*
 * Callback contract that RequestHelper adapts into an RxJava observer.
 */
package com.symezo.subjectwyc.api.callback;

/**
 * 成功回调onNext(T t)，失败或错误回调onError()，完成回调onComplete()
 */

public interface ApiCallback<T> {
    void onNext(T t);
    void onError(Throwable e);
    void onComplete();
}
