/*
 * Formats a millisecond timestamp with the given pattern, in the device's default locale and time
 * zone.
 */
package com.bralerix.wifishare.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getDateStr(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
