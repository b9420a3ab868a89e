package com.zaldelor.sdk.Utils;

public class APJStringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * True for a non-empty run of decimal digits.
     */
    public static boolean isNumeric(String str) {
        return !isNullOrEmpty(str) && str.matches("[0-9]+");
    }
}
