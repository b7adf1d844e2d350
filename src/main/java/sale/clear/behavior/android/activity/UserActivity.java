package sale.clear.behavior.android.activity;

import android.os.SystemClock;

import java.util.UUID;

/**
 * An activity ID that stays the same while the user keeps using the app and expires after
 * IDLE_TIMEOUT_MS without use.
 */
public class UserActivity {
    private static final long IDLE_TIMEOUT_MS = 30 * 60 * 1000L;

    private final String mId;
    private long mLastUse;

    public UserActivity() {
        mId = UUID.randomUUID().toString();
        mLastUse = SystemClock.elapsedRealtime();
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - mLastUse > IDLE_TIMEOUT_MS;
    }

    public void refresh() {
        mLastUse = SystemClock.elapsedRealtime();
    }

    @Override
    public String toString() {
        return mId;
    }
}
