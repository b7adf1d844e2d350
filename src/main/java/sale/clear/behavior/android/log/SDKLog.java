package sale.clear.behavior.android.log;

import android.util.Log;

/**
 * Logger of the SDK. Every tag is prefixed, so the SDK's lines can be filtered in logcat.
 */
public final class SDKLog {
    private static final String PREFIX = "Behavior.";

    private SDKLog() {
    }

    public static void d(String tag, String message) {
        Log.d(PREFIX + tag, message);
    }

    public static void w(String tag, Throwable throwable) {
        Log.w(PREFIX + tag, throwable);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(PREFIX + tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
