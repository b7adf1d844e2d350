package com.torromex.flowsensesdk.Errors;

import android.content.Context;
import android.util.Log;

/**
 * Reports exceptions caught inside the SDK. Called from catch blocks, so it never throws.
 */
public class ErrorReporter {

    public static void report(Context context, Throwable error) {
        String app = context != null ? context.getPackageName() : "?";
        Log.e("TorromexSDK", "SDK error in " + app, error);
    }
}
