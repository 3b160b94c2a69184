package com.xx.piggyep.utils;

import java.math.BigDecimal;

/**
 * Exact arithmetic on decimal numbers held as text. A null or empty value counts as 0, and results
 * are written as a double is ("0.0", "2.5").
 */
public class CalculateUtils {

    public static String add(String v1, String v2) {
        return String.valueOf(decimal(v1).add(decimal(v2)).doubleValue());
    }

    public static String mul(String v1, String v2) {
        return String.valueOf(decimal(v1).multiply(decimal(v2)).doubleValue());
    }

    private static BigDecimal decimal(String value) {
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }
}
