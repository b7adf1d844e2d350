/*
 * Stand-in for the notification type of the E-goi push library (com.egoiapp.egoipushlibrary):
 * what its dialog and deep-link callbacks receive.
 */
package com.egoiapp.egoipushlibrary;

public class EgoiNotification {

    private final String title;
    private final String text;
    private final String actionUrl;

    public EgoiNotification(String title, String text, String actionUrl) {
        this.title = title;
        this.text = text;
        this.actionUrl = actionUrl;
    }

    @Override
    public String toString() {
        return "EgoiNotification(title=" + title + ", text=" + text + ", actionUrl=" + actionUrl + ")";
    }
}
