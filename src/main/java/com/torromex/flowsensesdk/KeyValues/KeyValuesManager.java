/*
 * Stages boolean flags in memory and writes them to the "torromex_key_values" preferences file in
 * one batch. setKeyValues puts into the changes map, so a later set for the same key replaces the
 * earlier one. commitChanges copies every staged entry into one editor, applies it without waiting
 * for the disk, then empties the map.
 */
package com.torromex.flowsensesdk.KeyValues;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's key values (partner tags). set* stages a change; commitChanges persists the staged
 * changes.
 */
public class KeyValuesManager {

    private final SharedPreferences preferences;
    private final HashMap<String, Boolean> changes = new HashMap<>();

    public KeyValuesManager(Context context) {
        preferences = context.getSharedPreferences("torromex_key_values", Context.MODE_PRIVATE);
    }

    public void setKeyValues(String key, boolean value) {
        changes.put(key, value);
    }

    public void commitChanges() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Boolean> change : changes.entrySet()) {
            editor.putBoolean(change.getKey(), change.getValue());
        }
        editor.apply();
        changes.clear();
    }
}
