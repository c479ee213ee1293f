/*
 * Process-wide event bus: a lazily created singleton wraps a serialized PublishSubject, post
 * pushes any object to current subscribers only, and toObservable filters the stream by class.
 */
package com.symezo.subjectwyc.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 封装Rxjava依赖
 */

public class RxBus {

    private static volatile RxBus instance;

    /**
     * toSerialized lets post be called from several threads without overlapping onNext calls.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        RxBus result = instance;

        // Double-checked locking; volatile ensures other threads see the fully built instance.
        if (result == null) {
            synchronized (RxBus.class) {
                result = instance;
                if (result == null) {
                    instance = result = new RxBus();
                }
            }
        }

        return result;
    }

    public void post(Object obj) {
        subject.onNext(obj);
    }

    public <T> Observable<T> toObservable(final Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
