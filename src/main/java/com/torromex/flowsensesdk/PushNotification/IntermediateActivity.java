/*
 * Handles a tap on a posted push notification or on one of its action buttons, then launches where
 * the tap should go. It reads the serialized notification and the optional "activity" and
 * "actionButton" extras, tells the registered PushCallbacks, and records a push_clicked or
 * push_dismissed event. The target is picked in this order: the button's deeplink or openApp flag,
 * then the notification's app URI (routed through buildOpenIntent when a store package is given),
 * then a named activity class in this app, then the app's launch intent if the app is in the
 * background. Both lifecycle entry points handle the tap and finish at once, so the activity never
 * shows a screen.
 */
package com.torromex.flowsensesdk.PushNotification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.torromex.flowsensesdk.AppUsage.MonitorAppUsage;
import com.torromex.flowsensesdk.InAppEvent.InAppEvent;
import com.torromex.flowsensesdk.KeyValues.KeyValuesManager;
import com.torromex.flowsensesdk.Errors.ErrorReporter;
import com.torromex.flowsensesdk.TorromexLog;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity that handles push clicks and call for the registered callback and then opens the the activity that the click triggered.
 *
 */
public class IntermediateActivity extends Activity {

    /**
     * Runs the click handling and finishes in the same call, so this activity exists only for the
     * length of onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TorromexLog.log(1, "IntermediateActivity onCreate");
        super.onCreate(savedInstanceState);
        handleNotificationClick();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        TorromexLog.log(1, "IntermediateActivity onNewIntent");
        super.onNewIntent(intent);
        handleNotificationClick();
        finish();
    }

    /**
     * TorromexPresentNotification puts this bundle only on action-button intents, so a null result
     * means the notification body was tapped and selects the non-button branch.
     */
    private Bundle getActionButtonBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("actionButton")) {
            return extras.getBundle("actionButton");
        }
        return null;
    }

    private void handleNotificationClick() {

        try {
            TorromexLog.log(1, "processNotification");

            // If the extra is absent, the next line throws a NullPointerException. The outer catch
            // reports it, and the extras are still cleared at the end.
            TorromexNotification notification = (TorromexNotification) this.getIntent().getSerializableExtra("notification");
            String appURI = notification.getAppURI();
            String storeURI = notification.getGooglePlayLink();
            String activity = this.getIntent().getStringExtra("activity");
            String pushUUID = notification.getPushUUID();
            JsonObject jsonAdditionalData = notification.getIntentExtras();
            Bundle actionButton = getActionButtonBundle();

            TorromexLog.log(1, "PUSH CLICKED " + pushUUID);

            // Defaults to 0 so that the status-bar cancel below still has an ID when
            // getNotificationID throws.
            int pushID = 0;

            try {
                pushID = notification.getNotificationID();
            } catch (Exception e) {
                TorromexLog.log(1, e.getMessage());
            }

            // The callback fires before any target is chosen or started, whichever branch runs
            // below.
            PushCallbacks pushCallbacks = TorromexPushService.getInstance().getPushCallbacks();
            if (pushCallbacks != null)
                pushCallbacks.clickedNotification(notification);

            TorromexLog.log(1, "Trying to open app: " + appURI + ", or store: " + storeURI);
            TorromexLog.log(1, "Trying to open action or Activity: " + activity);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
            // This blank intent is used as is only by the named-activity branch. With openapp left
            // false it is never started, so the foreground case opens nothing.
            Intent intent = new Intent();

            String afExtra = null;
            if (jsonAdditionalData != null) {
                // Only the named-activity branch keeps this intent object. Every other branch
                // replaces it, which drops this extra.
                intent.putExtra("FSIntentExtras", jsonAdditionalData.toString());
                if (jsonAdditionalData.has("af")) {
                    try {
                        // Kept apart from the intent so it can be added again at the end to
                        // whichever intent is finally chosen.
                        afExtra = jsonAdditionalData.get("af").toString();
                        TorromexLog.log(1, "AppsFlyer extra: " + afExtra);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TorromexSDK", e.toString());
                    }
                }
            }

            boolean openapp = false;
            boolean sendPushClickedEvent = false;

            if (actionButton != null) {

                // A non-empty deeplink wins over openApp. If neither is set, openapp stays false
                // and the button only records events and tags.
                String deeplink = actionButton.getString("deeplink", "");
                if (!deeplink.equals("")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                    openapp = true;
                } else {
                    if (actionButton.getBoolean("openApp", false)) {
                        intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                        openapp = true;
                    }
                }

                // A non-empty partnerTag is stored as a key/value set to true and committed at
                // once.
                String partnerTag = actionButton.getString("partnerTag", "");
                if (!partnerTag.equals("")) {
                    KeyValuesManager keyValueManager = new KeyValuesManager(getApplicationContext());
                    keyValueManager.setKeyValues(partnerTag, true);
                    keyValueManager.commitChanges();
                }

                boolean keepPush = actionButton.getBoolean("keepPush", false);

                // Remove Notification from Statusbar:
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                // With keepPush set, the notification stays and the tap always counts as a click.
                // For example, isDismissButton=true with keepPush=true sends push_clicked, not
                // push_dismissed.
                if (notificationManager != null && !keepPush) {
                    notificationManager.cancel(pushID);

                    // Dismiss buttons report a dismissal instead of a click
                    if (actionButton.getBoolean("isDismissButton", false)) {
                        // Suppresses the generic push_clicked event further down, so a dismiss
                        // button yields push_dismissed only.
                        sendPushClickedEvent = false;
                        HashMap<String, String> dict = new HashMap<>();
                        dict.put("push_uuid", String.valueOf(pushUUID));
                        dict.put("timestamp", sdf.format(new Date()));
                        InAppEvent inAppEvent = new InAppEvent();
                        inAppEvent.SaveAndSendEventPush(getApplicationContext(), "push_dismissed", dict);
                    } else {
                        sendPushClickedEvent = true;
                    }
                } else {
                    sendPushClickedEvent = true;
                }

                // The button tap is also logged in full as its own "actionButton" event, on top of
                // the clicked or dismissed event.
                trackActionButton(actionButton, String.valueOf(pushUUID));

            } else {
                // An app URI always counts as a click. With a store package, buildOpenIntent
                // chooses between the app URI and the store page.
                if (appURI != null && !appURI.equals("")) {
                    sendPushClickedEvent = true;
                    if (storeURI != null && !storeURI.equals("")) {
                        openapp = true;
                        intent = this.buildOpenIntent(appURI, storeURI);
                    } else {
                        openapp = true;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appURI));
                    }
                } else {

                    // "fs_no_activity_flag" is the marker TorromexPresentNotification sends when
                    // the notification action is empty or could not be built. Any other value is
                    // used as a class name inside this app's package.
                    if (activity != null && !activity.equals("fs_no_activity_flag")) {
                        openapp = true;
                        sendPushClickedEvent = true;
                        ComponentName cn = new ComponentName(this.getApplicationContext().getPackageName(), activity);
                        intent.setComponent(cn);
                    } else if (MonitorAppUsage.getInstance() == null || MonitorAppUsage.getInstance().isBackground()) {
                        TorromexLog.log(1, "Should open app");
                        openapp = true;
                        sendPushClickedEvent = true;
                        intent = this.getApplicationContext().getPackageManager().getLaunchIntentForPackage(this.getApplicationContext().getPackageName());
                        if (intent != null)
                            intent.setPackage(null);
                    } else {
                        sendPushClickedEvent = true;
                    }
                }
            }

            if (sendPushClickedEvent) {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("push_uuid", String.valueOf(pushUUID));
                dict.put("timestamp", sdf.format(new Date()));
                InAppEvent inAppEvent = new InAppEvent();
                inAppEvent.SaveAndSendEventPush(getApplicationContext(), "push_clicked", dict);
            }

            if (afExtra != null) {
                try {
                    TorromexLog.log(1, "ADDED AF EXTRAS");
                    intent.putExtra("af", afExtra);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("TorromexSDK", e.toString());
                }
            }

            if (openapp) {
                TorromexLog.log(1, "Should Open Activity");
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and clears
                // the activities above it. REORDER_TO_FRONT and NEW_TASK bring an existing task
                // forward.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.startActivity(intent);

                // Class.forName throws when the Cordova plugin class is absent, so the preferences
                // are written only in Cordova apps. Any failure, including a missing sendEvent
                // method after the preferences were written, is logged as "Not a Cordova App".
                try {
                    // Send flag to Cordova Plugin if it implements the function
                    Class<?> cordovaPlugin = Class.forName("com.torromex.cordova.plugin.TorromexPlugin");
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor e = sp.edit();
                    e.putBoolean("FSChangeViewTorromex", true);
                    e.putString("FSViewToChangeTorromex", activity);
                    e.apply();

                    Method method = cordovaPlugin.getMethod("sendEvent", JSONObject.class, Context.class);
                    JSONObject json = new JSONObject();
                    json.put("action", activity);
                    // A null receiver is passed, so sendEvent is called as a static method.
                    method.invoke(null, json, getApplicationContext());
                } catch (Exception e) {
                    TorromexLog.log(1, "Not a Cordova App");
                }
            }

        } catch (Exception e) {
            ErrorReporter.report(getApplicationContext(), e);
            Log.e("TorromexSDK", e.toString());
        }

        // Runs whether or not handling succeeded, removing the consumed extras and detaching the
        // intent from the activity.
        getIntent().removeExtra("notification");
        getIntent().removeExtra("activity");
        setIntent(null);
    }

    /**
     * Treats storeUri as a package name. If that package is installed, it opens appUri in a new
     * task. Otherwise it tries the store app's market details link, and if no activity resolves
     * it, falls back to the Play web details page for the same ID.
     */
    private Intent buildOpenIntent(String appUri, String storeUri) {

        PackageManager pm = this.getApplicationContext().getPackageManager();

        Intent intent = null;

        try {
            // Used only as an installed check: the returned info is ignored, and
            // NameNotFoundException selects the store path.
            pm.getPackageInfo(storeUri, 0);
            Uri uri = Uri.parse(appUri);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (PackageManager.NameNotFoundException e) {
            try {
                Uri uri = Uri.parse("market://details?id=" + storeUri);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // No store app to open the market link: the web page below is used instead.
                if (intent.resolveActivity(pm) == null) throw new ActivityNotFoundException();
            } catch (ActivityNotFoundException e1) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + storeUri);
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
        }

        return intent;
    }

    /**
     * Copies every known button field into an "actionButton" event. A missing id or text is stored
     * as null, and a missing boolean reads as false. Failures are reported rather than thrown, so
     * click handling carries on.
     */
    private void trackActionButton(Bundle actionButton, String pushUUID) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

            HashMap<String, String> dict = new HashMap<>();
            dict.put("timestamp", sdf.format(new Date()));
            dict.put("push_uuid", pushUUID);
            dict.put("id", actionButton.getString("id"));
            dict.put("text", actionButton.getString("text"));
            dict.put("deeplink", actionButton.getString("deeplink", ""));
            dict.put("partnerTag", actionButton.getString("partnerTag", ""));
            dict.put("extra", actionButton.getString("extra", ""));
            dict.put("icon", actionButton.getString("icon", ""));
            dict.put("dismiss", (actionButton.getBoolean("dismiss") ? "true" : "false"));
            dict.put("isDismissButton", (actionButton.getBoolean("isDismissButton") ? "true" : "false"));
            // The negated test gives the same "true"/"false" string as the two lines above.
            dict.put("openApp", (!actionButton.getBoolean("openApp") ? "false" : "true"));

            InAppEvent inAppEvent = new InAppEvent();
            inAppEvent.SaveAndSendEvent(getApplicationContext(), "actionButton", dict);
        } catch (Exception e) {
            ErrorReporter.report(getApplicationContext(), e);
        }
    }
}
