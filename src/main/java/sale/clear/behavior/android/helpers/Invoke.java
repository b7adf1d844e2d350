package sale.clear.behavior.android.helpers;

import java.util.concurrent.Callable;

import sale.clear.behavior.android.log.SDKLog;

/**
 * Runs a value-returning call that may fail.
 */
public final class Invoke {
    private Invoke() {
    }

    /**
     * @return the value of fn, or defaultValue if fn throws
     */
    public static <T> T secureRun(Callable<T> fn, T defaultValue) {
        try {
            return fn.call();
        } catch (Exception e) {
            SDKLog.w("Invoke", e);
            return defaultValue;
        }
    }
}
