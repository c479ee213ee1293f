/*
 * Formats a millisecond timestamp with a caller's pattern.
 */
package com.symezo.subjectwyc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 按 pattern 格式化毫秒时间，例如 "yyyy-MM-dd"
     */
    public static String formatDate(long time, String pattern) {
        // Builds a new formatter on each call; SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
