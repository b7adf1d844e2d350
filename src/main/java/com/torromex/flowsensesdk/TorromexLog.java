package com.torromex.flowsensesdk;

import android.util.Log;

/**
 * The SDK's debug log. Every message goes to logcat under the tag "TorromexSDK" with its level.
 */
public class TorromexLog {

    private static final String TAG = "TorromexSDK";

    /**
     * msg may be null (callers pass e.getMessage()).
     */
    public static void log(int level, String msg) {
        Log.d(TAG, "[" + level + "] " + msg);
    }
}
