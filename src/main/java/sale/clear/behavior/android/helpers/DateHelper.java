package sale.clear.behavior.android.helpers;

public final class DateHelper {
    private DateHelper() {
    }

    /**
     * @return the current Unix time in seconds
     */
    public static long getUnixTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
