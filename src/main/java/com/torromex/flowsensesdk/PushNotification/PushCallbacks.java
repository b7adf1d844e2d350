package com.torromex.flowsensesdk.PushNotification;

/**
 * The host app's hooks for Torromex pushes.
 */
public interface PushCallbacks {

    /**
     * A push arrived; called before it is shown.
     */
    void receivedNotification(TorromexNotification notification);

    /**
     * A push or one of its buttons was tapped; called before anything is opened.
     */
    void clickedNotification(TorromexNotification notification);
}
