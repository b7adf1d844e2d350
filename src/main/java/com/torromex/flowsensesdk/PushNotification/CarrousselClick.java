package com.torromex.flowsensesdk.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Handles a carousel arrow: moves the image index one step (wrapping at both ends) and shows the
 * notification again, silently, under the same ID.
 */
public class CarrousselClick extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TorromexNotification notification = (TorromexNotification) intent.getSerializableExtra("notification");
        if (notification == null) {
            return;
        }

        // The buttons travel as separate extras "actionButton0".."actionButton{n-1}".
        if (intent.hasExtra("nActionButtons")) {
            ArrayList<Bundle> buttons = new ArrayList<>();
            int count = intent.getIntExtra("nActionButtons", 0);
            for (int i = 0; i < count; i++) {
                buttons.add(intent.getBundleExtra("actionButton" + i));
            }
            notification.setActionButtons(buttons);
        }

        int size = notification.getCarroussel().size();
        int step = intent.getBooleanExtra("increment", true) ? 1 : -1;
        notification.setCurrentIndex((notification.getCurrentIndex() + step + size) % size);

        new TorromexPresentNotification(notification, true, context.getApplicationContext()).execute();
    }
}
