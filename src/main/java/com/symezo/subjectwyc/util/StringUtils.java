/*
 * Helpers for strings that tolerate null or empty input, number formatting, and text with an
 * inline image. Both parse methods return -1 for empty or unparseable input, so a real "-1" looks
 * the same as a failure.
 */
package com.symezo.subjectwyc.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.symezo.subjectwyc.ui.widget.VerticalImageSpan;

import java.text.DecimalFormat;

public class StringUtils {
    public static int indexOfSafely(String source, String part) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(part)) {
            return -1;
        } else {
            return source.indexOf(part);
        }
    }

    public static int parseIntSafely(String source) {
        int value = -1;
        if (TextUtils.isEmpty(source)) {
            return value;
        }
        try {
            value = Integer.parseInt(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static long parseLongSafely(String source) {
        long value = -1;
        if (TextUtils.isEmpty(source)) {
            return value;
        }
        try {
            value = Long.parseLong(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Rounds to one decimal with DecimalFormat's default half-even rounding in the default locale:
     * 3.14159 gives "3.1", 2 gives "2.0", and 0.25 gives "0.2".
     */
    public static String formatOneDecimal(double number) {
        DecimalFormat format = new DecimalFormat("0.0");
        return format.format(number);
    }

    public static SpannableString createImageTextSpan(Context context, String title, int resId) {
        SpannableString ss = new SpannableString("  " + title);//加两个空格站位
        Drawable d = context.getResources().getDrawable(resId);
        // A drawable needs bounds set to be drawn; its minimum size is used here.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        // The image covers only index 0, the first placeholder space; the second space stays as a
        // gap before the title.
        ss.setSpan(new VerticalImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
