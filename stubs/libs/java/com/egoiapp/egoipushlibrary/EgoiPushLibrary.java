/*
 * Stand-in for the E-goi push library (com.egoiapp.egoipushlibrary), which is not served by any
 * repository this build can reach. It carries only what the app calls: getInstance(Context) and
 * config(...) with its seven arguments, keeping the configuration for the application.
 */
package com.egoiapp.egoipushlibrary;

import android.content.Context;

public class EgoiPushLibrary {

    /** Receives a notification that the library hands to the app (dialog or deep link). */
    public interface NotificationCallback {
        void invoke(EgoiNotification notification);
    }

    private static EgoiPushLibrary instance;

    private final Context context;
    private Context activityContext;
    private String apiKey;
    private String scope;
    private String wppId;
    private boolean geoEnabled;
    private NotificationCallback dialogCallback;
    private NotificationCallback deepLinkCallback;

    private EgoiPushLibrary(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One library per process, bound to the application context. */
    public static synchronized EgoiPushLibrary getInstance(Context context) {
        if (instance == null) {
            instance = new EgoiPushLibrary(context);
        }
        return instance;
    }

    /**
     * Keeps the API key, the scope, the WPP id, whether geo-push is on and the two
     * callbacks. A later call replaces the earlier configuration.
     */
    public synchronized void config(Context activityContext, String apiKey, String scope, String wppId,
                                    boolean geoEnabled, NotificationCallback dialogCallback,
                                    NotificationCallback deepLinkCallback) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("E-goi apiKey is required");
        }
        this.activityContext = activityContext;
        this.apiKey = apiKey;
        this.scope = scope;
        this.wppId = wppId;
        this.geoEnabled = geoEnabled;
        this.dialogCallback = dialogCallback;
        this.deepLinkCallback = deepLinkCallback;
    }
}
