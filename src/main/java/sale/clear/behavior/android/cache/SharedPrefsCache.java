/*
 * Saves each variable as a string under its own name in a private preferences file, so it outlasts
 * the process; getAll reads every entry back.
 */
package sale.clear.behavior.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Persistent store of the collected variables, kept in the SDK's own shared preferences file.
 */
public class SharedPrefsCache {
    private static final String PREFS_NAME = "sale.clear.behavior.variables";

    private final SharedPreferences mPrefs;

    public SharedPrefsCache(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void put(String name, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getAll right after already sees the value.
        mPrefs.edit().putString(name, value).apply();
    }

    public Map<String, String> getAll() {
        Map<String, String> variables = new HashMap<>();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            // String.valueOf turns any non-string entry in the file into its text form.
            variables.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return variables;
    }
}
