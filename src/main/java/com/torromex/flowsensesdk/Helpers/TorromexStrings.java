package com.torromex.flowsensesdk.Helpers;

/**
 * String checks for payload values, which may be missing (null).
 */
public class TorromexStrings {

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
