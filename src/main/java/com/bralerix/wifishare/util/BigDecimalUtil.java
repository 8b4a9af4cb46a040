package com.bralerix.wifishare.util;

import java.math.BigDecimal;

public class BigDecimalUtil {

    /**
     * value rounded to scale decimals in the BigDecimal rounding mode.
     */
    public static float round(float value, int scale, int roundingMode) {
        return new BigDecimal(Float.toString(value)).setScale(scale, roundingMode).floatValue();
    }
}
