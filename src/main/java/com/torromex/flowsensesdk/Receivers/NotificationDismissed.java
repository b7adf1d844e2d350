/*
 * Packs the intent's "push_uuid" extra and the current local time as text into a map and hands it
 * to InAppEvent as a push event. InAppEvent stores it at once and sends it when a key is set; a
 * missing extra becomes a JSON null.
 */
package com.torromex.flowsensesdk.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torromex.flowsensesdk.InAppEvent.InAppEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * A push swiped away: records push_dismissed for its UUID.
 */
public class NotificationDismissed extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HashMap<String, String> dict = new HashMap<>();
        dict.put("push_uuid", intent.getStringExtra("push_uuid"));
        dict.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date()));
        new InAppEvent().SaveAndSendEventPush(context.getApplicationContext(), "push_dismissed", dict);
    }
}
