package sale.clear.behavior.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import sale.clear.behavior.android.exceptions.SessionIDAlreadyUsedException;

/**
 * Keeps the current session ID and the IDs of the sessions it replaced.
 */
final class SessionIdManager {
    private static final String PREFS_NAME = "sale.clear.behavior.session";
    private static final String KEY_CURRENT = "current";
    private static final String KEY_USED = "used";

    private SessionIdManager() {
    }

    /**
     * Makes sessionId the current session. The current ID may be set again; an ID of an earlier
     * session is refused.
     *
     * @return the current session ID
     */
    static synchronized String setSessionId(Context context, String sessionId) throws SessionIDAlreadyUsedException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String current = prefs.getString(KEY_CURRENT, null);
        if (sessionId.equals(current)) return sessionId;

        Set<String> used = new HashSet<>(prefs.getStringSet(KEY_USED, Collections.emptySet()));
        if (used.contains(sessionId)) throw new SessionIDAlreadyUsedException(sessionId);
        if (current != null) used.add(current);
        prefs.edit().putString(KEY_CURRENT, sessionId).putStringSet(KEY_USED, used).apply();
        return sessionId;
    }
}
