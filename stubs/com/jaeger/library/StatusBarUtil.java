package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * Small replacement for the StatusBarUtil library, which no registry here serves. Only the member
 * the app calls: it colours the status bar.
 */
public class StatusBarUtil {

    /**
     * Sets the status bar colour, blended with black by statusBarAlpha (0 keeps the colour as it
     * is, 255 gives black).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        float a = 1 - statusBarAlpha / 255f;
        int blended = Color.argb(255, (int) (Color.red(color) * a), (int) (Color.green(color) * a),
                (int) (Color.blue(color) * a));
        activity.getWindow().setStatusBarColor(blended);
    }
}
