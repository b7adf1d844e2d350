/*
 * Queues events in SharedPreferences as one JSON array and posts the whole queue in a single
 * request. Each save appends a JSON record under LOCK and then calls sendStoredEvents, which
 * schedules send on the sender thread only when TorromexSDK holds a non-empty key. send copies the
 * queue and posts it outside the lock. After a 2xx answer it drops that many leading entries under
 * LOCK, which works because saves only append and only send removes.
 */
package com.torromex.flowsensesdk.InAppEvent;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.torromex.flowsensesdk.Errors.ErrorReporter;
import com.torromex.flowsensesdk.Helpers.TorromexStrings;
import com.torromex.flowsensesdk.R;
import com.torromex.flowsensesdk.TorromexLog;
import com.torromex.flowsensesdk.TorromexSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores each event, then sends every stored event to the events URL (R.string.fs_events_url)
 * once the SDK has a key. Without a key, or when the send fails, the events stay stored for the
 * next send.
 */
public class InAppEvent {

    /**
     * Preferences file and key holding the queue as the text of one JSON array.
     */
    private static final String PREFS = "torromex_events";
    private static final String PENDING = "pending_events";
    private static final int TIMEOUT_MS = 15000;
    private static final Object LOCK = new Object();
    // One sender thread, so sends never overlap and the sent events are the oldest stored ones.
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "torromex-events");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The three public methods differ only in the "type" value written into the record: "push",
     * "custom" or "geolocalized".
     */
    public void SaveAndSendEventPush(Context context, String event, Map<String, ?> properties) {
        saveAndSend(context, "push", event, properties, null);
    }

    public void SaveAndSendEvent(Context context, String event, Map<String, ?> properties) {
        saveAndSend(context, "custom", event, properties, null);
    }

    /**
     * Adds the last location kept by TorromexSDK.startMonitoringLocation, when there is one.
     */
    public void SaveAndSendGeolocalizedEvent(Context context, String event, Map<String, ?> properties) {
        saveAndSend(context, "geolocalized", event, properties, TorromexSDK.getLastLocation());
    }

    /**
     * Each call queues one task and tasks run in order; a task that finds the queue already
     * emptied returns at the length check in send. The task keeps the application context, not the
     * caller's.
     */
    public static void sendStoredEvents(Context context) {
        final String key = TorromexSDK.getKey();
        if (TorromexStrings.isNotEmpty(key)) {
            final Context appContext = context.getApplicationContext();
            SENDER.execute(() -> send(appContext, key));
        }
    }

    private void saveAndSend(Context context, String type, String event, Map<String, ?> properties, Location location) {
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            json.put("type", type);
            json.put("timestamp", System.currentTimeMillis());
            json.put("properties", toJson(properties));
            if (location != null) {
                json.put("latitude", location.getLatitude());
                json.put("longitude", location.getLongitude());
            }
            // Read, append and write as one step, so a save and the trim in send cannot overwrite
            // each other's changes.
            synchronized (LOCK) {
                JSONArray pending = read(context);
                pending.put(json);
                write(context, pending);
            }
        } catch (JSONException e) {
            // A failed put drops this event and skips scheduling a send.
            ErrorReporter.report(context, e);
            return;
        }
        sendStoredEvents(context);
    }

    /**
     * Turns a property value into something JSONObject accepts: maps become nested objects with
     * String.valueOf keys, Dates become text, null becomes JSONObject.NULL, and the rest goes
     * through JSONObject.wrap. So {"count": 3, "note": null} becomes {"count":3,"note":null}.
     */
    private static Object toJson(Object value) {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    // An entry that fails to convert is logged and left out; the other entries are
                    // kept.
                    json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                } catch (JSONException e) {
                    TorromexLog.log(1, e.getMessage());
                }
            }
            return json;
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format((Date) value);
        }
        return value == null ? JSONObject.NULL : JSONObject.wrap(value);
    }

    /**
     * Posts {"key", "events"} and, on a 2xx answer, removes the events it sent (events stored
     * meanwhile stay).
     */
    private static void send(Context context, String key) {
        // Snapshot under the lock; the request runs outside it so saves are not blocked while it
        // waits.
        JSONArray pending;
        synchronized (LOCK) {
            pending = read(context);
        }
        if (pending.length() == 0) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("key", key);
            body.put("events", pending);
            connection = (HttpURLConnection) new URL(context.getString(R.string.fs_events_url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 204 gives 2 and clears the sent events,
            // while 304 or 500 keeps them.
            if (status / 100 != 2) {
                TorromexLog.log(1, "Events not accepted: HTTP " + status);
                return;
            }
            synchronized (LOCK) {
                JSONArray stored = read(context);
                JSONArray rest = new JSONArray();
                // Skips the first pending.length() stored entries, which are the ones sent: with 3
                // sent and 5 stored now, indices 3 and 4 remain.
                for (int i = pending.length(); i < stored.length(); i++) {
                    rest.put(stored.get(i));
                }
                write(context, rest);
            }
        } catch (IOException | JSONException e) {
            // Timeouts, connection errors and JSON errors all leave the queue untouched.
            TorromexLog.log(1, "Events kept for the next send: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A missing key reads as "[]"; unparsable text is reported and read as empty, and the next
     * write replaces it.
     */
    private static JSONArray read(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            return new JSONArray(preferences.getString(PENDING, "[]"));
        } catch (JSONException e) {
            ErrorReporter.report(context, e);
            return new JSONArray();
        }
    }

    private static void write(Context context, JSONArray events) {
        // commit writes synchronously, so the stored queue is updated before the caller leaves the
        // lock.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PENDING, events.toString()).commit();
    }
}
