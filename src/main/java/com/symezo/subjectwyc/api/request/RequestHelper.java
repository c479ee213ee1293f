/*
 * Bridges app callbacks to RxJava: execute wraps an ApiCallback in an observer, reports a
 * NetException at once when the device has no connection, and otherwise subscribes the request
 * with work on the IO scheduler and results on the main thread. extractUrl walks Retrofit's
 * private fields by reflection to rebuild a request path, filling GET path placeholders from the
 * call arguments.
 */
package com.symezo.subjectwyc.api.request;

import android.util.Log;

import com.symezo.subjectwyc.DriverExamOneApplication;
import com.symezo.subjectwyc.api.callback.ApiCallback;
import com.symezo.subjectwyc.net.exception.NetException;
import com.symezo.subjectwyc.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;

public class RequestHelper {

    /**
     * 把ApiCallback包装成Observer
     */
    protected static <T> Observer<T> toObserver(final ApiCallback<T> callback){
        // A DisposableObserver, so the subscription can be disposed by whoever holds it; each
        // event is passed unchanged to the matching callback method.
        return new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                callback.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                // Logs every error, including the NetException from the offline check in execute,
                // before passing it on.
                Log.i("liuqf","onError1:" + e.toString());
                callback.onError(e);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        };
    }

    /**
     * Follows a chain of private fields, onSubscribe, parent, originalCall and serviceMethod, from
     * the Observable down to Retrofit's request description; a null at any step, or a field absent
     * from the runtime class, gives null.
     */
    protected static String extractUrl(Observable observable){
        if (observable == null) {
            return null;
        }

        try {
            //获取subscriber
            Field onSubscribe = observable.getClass().getDeclaredField("onSubscribe");
            onSubscribe.setAccessible(true);
            Object subscriber = onSubscribe.get(observable);

            if (subscriber == null) {
                return null;
            }

            // 获取call
            Field parent = subscriber.getClass().getDeclaredField("parent");
            parent.setAccessible(true);
            Object parentSubscriber = parent.get(subscriber);

            if (parentSubscriber == null) {
                return null;
            }

            Field originalCall = parentSubscriber.getClass().getDeclaredField("originalCall");
            originalCall.setAccessible(true);
            Object call = originalCall.get(parentSubscriber);

            if (call == null) {
                return null;
            }

            Field serviceMethod = call.getClass().getDeclaredField("serviceMethod");
            serviceMethod.setAccessible(true);
            Object httpServiceMethod = serviceMethod.get(call);

            if (httpServiceMethod == null) {
                return null;
            }

            //获取url

            Field relativeUrlField = httpServiceMethod.getClass().getDeclaredField("relativeUrl");
            relativeUrlField.setAccessible(true);
            String relativeUrl = (String) relativeUrlField.get(httpServiceMethod);

            //获取请求方式(eg:GET  POST)
            Field httpMethodField = httpServiceMethod.getClass().getDeclaredField("httpMethod");
            httpMethodField.setAccessible(true);
            String httpMethod = (String) httpMethodField.get(httpServiceMethod);

            // With no relative URL, the first call argument is taken as the address, which fits
            // @Url methods such as getIpInfo whose argument is the full URL.
            if (relativeUrl == null) {
                Field argsField = call.getClass().getDeclaredField("args");
                argsField.setAccessible(true);
                Object[] args = (Object[])argsField.get(call);
                if (args != null && args.length > 0) {
                    return args[0].toString();
                } else {
                    return null;
                }
            }

            // For GET, each handler's name replaces its {name} placeholder with the argument at
            // the same index, e.g. "user/{id}" with name id and argument 42 becomes "user/42"; if
            // argument and handler counts differ, the path is returned unfilled.
            if ("GET".equals(httpMethod)) {
                Field argsField = call.getClass().getDeclaredField("args");
                argsField.setAccessible(true);
                Object[] args = (Object[])argsField.get(call);


                Field parameterHandlersField = httpServiceMethod.getClass().getDeclaredField("parameterHandlers");
                parameterHandlersField.setAccessible(true);
                Object[]  parameterHandlers = (Object[])parameterHandlersField.get(httpServiceMethod);

                if (args != null && parameterHandlers != null && args.length == parameterHandlers.length) {
                    for (int i = 0; i < parameterHandlers.length; i++) {
                        Field nameField = parameterHandlers[i].getClass().getDeclaredField("name");
                        nameField.setAccessible(true);
                        Object name = nameField.get(parameterHandlers[i]);
                        relativeUrl = relativeUrl.replace("{" + name + "}", args[i].toString());
                    }
                }
            }
            return relativeUrl;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static <T> void execute(Observable<T> observable, ApiCallback<T> callback) {

        Observer<T> observer = toObserver(callback);

        //判断是否有网络
        if (!NetworkUtils.isNetworkConnected(DriverExamOneApplication.getInstance())) {
            observer.onError(new NetException());
            return;
        }

        extractUrl(observable);

        // Network work runs on the IO scheduler, off the caller's thread, and callbacks arrive on
        // the Android main thread so they can update views.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }



}
