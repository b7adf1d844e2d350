package com.torromex.flowsensesdk.PushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torromex.flowsensesdk.R;
import com.torromex.flowsensesdk.TorromexLog;

/**
 * Receives Torromex pushes through Firebase and shows them. The system creates the service, so
 * getInstance() is a separate holder and the app's callback is kept in a static field that both
 * see.
 */
public class TorromexPushService extends FirebaseMessagingService {

    private static TorromexPushService instance;
    private static PushCallbacks pushCallbacks;

    public static synchronized TorromexPushService getInstance() {
        if (instance == null) {
            instance = new TorromexPushService();
        }
        return instance;
    }

    public void setPushCallback(PushCallbacks callbacks) {
        pushCallbacks = callbacks;
    }

    public PushCallbacks getPushCallbacks() {
        return pushCallbacks;
    }

    /**
     * Builds the notification from the data payload, tells the app, then presents it on the
     * channel the payload names.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        TorromexLog.log(1, "Push received");
        Context context = getApplicationContext();
        TorromexNotification notification = new TorromexNotification(message.getData());

        if (pushCallbacks != null) {
            pushCallbacks.receivedNotification(notification);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(notification.getChannelId(),
                    context.getString(R.string.fs_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }

        new TorromexPresentNotification(notification, context).execute();
    }
}
