package com.quasavio.taksojuht.ee.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MathUtil {

    private MathUtil() {
    }

    /** Rounds half up to the given decimal places: round(1.2345675, 6) is 1.234568. */
    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
