/*
 * A single shared Toast: each new message cancels the one showing, and release cancels it and
 * drops the reference.
 */
package com.symezo.subjectwyc.ui.widget.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局唯一的 Toast，新的提示替换正在显示的提示
 */
public class CommonToast {

    private static final CommonToast instance = new CommonToast();

    private Toast toast;

    public static CommonToast getInstance() {
        return instance;
    }

    public void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // The toast is kept in a static singleton, so it is built from the application context
        // rather than the caller's.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 取消并释放当前的 Toast
     */
    public void release() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
