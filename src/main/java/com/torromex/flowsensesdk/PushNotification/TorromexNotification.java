/*
 * Builds a Serializable model of a push from its string data map so receivers can pass it through
 * intent extras. The constructor copies the plain fields, fills in channel, action and ID
 * defaults, and parses "carroussel" into a URL list and "actionButtons" into Bundles. writeObject
 * and readObject carry the transient buttons and must read and write in the same order.
 * getIntentExtras parses the stored text on every call, and copyWithoutBundles makes a shallow
 * clone with no buttons.
 */
package com.torromex.flowsensesdk.PushNotification;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.torromex.flowsensesdk.Helpers.TorromexStrings;
import com.torromex.flowsensesdk.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A push as the SDK shows it, built from the push payload (string values; "carroussel",
 * "actionButtons" and "intentExtras" hold JSON). It travels in intent extras, so it only keeps
 * serializable state: the intent extras as JSON text, and the button bundles written as maps.
 */
public class TorromexNotification implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * Channel used when the payload's "channelId" is missing or empty.
     */
    private static final String DEFAULT_CHANNEL_ID = "torromex_push";

    private String title;
    private String smallMessage;
    private String bigMessage;
    private String appURI;
    private String googlePlayLink;
    private String pushUUID;
    private String channelId;
    private String smallIcon;
    private String bigPictureURL;
    private String bigIconURL;
    private String bigIconResource;
    private String action;
    private String bgColor;
    private String intentExtras;
    private int notificationID;
    private long when;
    private ArrayList<String> carroussel = new ArrayList<>();
    /**
     * Index into carroussel of the image shown; starts at the first.
     */
    private int currentIndex = 0;
    /**
     * Null when the payload has no "actionButtons"; rebuilt by readObject after deserialization.
     */
    private transient ArrayList<Bundle> actionButtons;

    public TorromexNotification(Map<String, String> data) {
        title = data.get("title");
        smallMessage = data.get("smallMessage");
        bigMessage = data.get("bigMessage");
        appURI = data.get("appURI");
        googlePlayLink = data.get("googlePlayLink");
        pushUUID = data.get("pushUUID");
        channelId = TorromexStrings.isNotEmpty(data.get("channelId")) ? data.get("channelId") : DEFAULT_CHANNEL_ID;
        smallIcon = data.get("smallIcon");
        bigPictureURL = data.get("bigPictureURL");
        bigIconURL = data.get("bigIconURL");
        bigIconResource = data.get("bigIconResource");
        action = data.get("action") != null ? data.get("action") : "";
        bgColor = data.get("bgColor");
        intentExtras = data.get("intentExtras");
        // Set before the ID, which falls back to it. With no "notificationID" and a pushUUID of
        // "abc", the ID is "abc".hashCode(), 96354. With neither, it is the hash of this
        // millisecond count as text, so it changes with time. A "notificationID" that is not a
        // decimal int makes parseInt throw NumberFormatException out of the constructor.
        when = System.currentTimeMillis();
        // Without an ID from the payload, the same push UUID still maps to the same notification.
        notificationID = TorromexStrings.isNotEmpty(data.get("notificationID"))
                ? Integer.parseInt(data.get("notificationID"))
                : (pushUUID != null ? pushUUID : String.valueOf(when)).hashCode();

        // Expects a JSON array, and each element is read with getAsString, so ["u1","u2"] gives
        // two URLs in that order.
        if (TorromexStrings.isNotEmpty(data.get("carroussel"))) {
            for (JsonElement url : JsonParser.parseString(data.get("carroussel")).getAsJsonArray()) {
                carroussel.add(url.getAsString());
            }
        }
        // Each element must be a JSON object. Booleans stay booleans, other primitives become
        // strings, nested objects or arrays become their JSON text, and JSON nulls are skipped.
        // {"label":"Open","id":2,"close":true,"data":{"a":1}} gives the strings "Open", "2" and
        // {"a":1} and the boolean true.
        if (TorromexStrings.isNotEmpty(data.get("actionButtons"))) {
            actionButtons = new ArrayList<>();
            JsonArray buttons = JsonParser.parseString(data.get("actionButtons")).getAsJsonArray();
            for (JsonElement button : buttons) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, JsonElement> field : button.getAsJsonObject().entrySet()) {
                    JsonElement value = field.getValue();
                    if (value.isJsonPrimitive() && ((JsonPrimitive) value).isBoolean()) {
                        bundle.putBoolean(field.getKey(), value.getAsBoolean());
                    } else if (!value.isJsonNull()) {
                        bundle.putString(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
                actionButtons.add(bundle);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getSmallMessage() {
        return smallMessage;
    }

    public String getBigMessage() {
        return bigMessage;
    }

    public String getAppURI() {
        return appURI;
    }

    /**
     * The store package name of the app that appURI opens.
     */
    public String getGooglePlayLink() {
        return googlePlayLink;
    }

    public String getPushUUID() {
        return pushUUID;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getBigPictureURL() {
        return bigPictureURL;
    }

    public String getBigIconURL() {
        return bigIconURL;
    }

    public String getBigIconResource() {
        return bigIconResource;
    }

    /**
     * Never null: "" when the payload names no action.
     */
    public String getAction() {
        return action;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getNotificationID() {
        return notificationID;
    }

    public long getWhen() {
        return when;
    }

    public ArrayList<String> getCarroussel() {
        return carroussel;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public ArrayList<Bundle> getActionButtons() {
        return actionButtons;
    }

    public void setActionButtons(ArrayList<Bundle> actionButtons) {
        this.actionButtons = actionButtons;
    }

    /**
     * The payload's "intentExtras" object, or null when there is none.
     */
    public JsonObject getIntentExtras() {
        // Missing or empty text gives null, and so does JSON that is not an object, such as an
        // array. Each call parses afresh, so changing the returned object leaves the stored text
        // as it was.
        if (!TorromexStrings.isNotEmpty(intentExtras)) {
            return null;
        }
        JsonElement extras = JsonParser.parseString(intentExtras);
        return extras.isJsonObject() ? extras.getAsJsonObject() : null;
    }

    /**
     * The payload's drawable when the host app has it, else the SDK's own icon.
     */
    public int smallIconID(Context context) {
        // getIdentifier gives 0 when the host package has no such drawable, which selects the
        // fallback.
        int id = TorromexStrings.isNotEmpty(smallIcon)
                ? context.getResources().getIdentifier(smallIcon, "drawable", context.getPackageName())
                : 0;
        return id != 0 ? id : R.drawable.fs_ic_push;
    }

    /**
     * Every field kept, the current index included; the button bundles left out.
     */
    public TorromexNotification copyWithoutBundles() {
        try {
            // Shallow: the copy shares the carroussel list with the original, so list changes show
            // in both, while currentIndex is its own. The catch only satisfies the checked
            // exception, since the class is Cloneable.
            TorromexNotification copy = (TorromexNotification) super.clone();
            copy.actionButtons = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    // Bundle is not Serializable: each button is written as a map of its String and boolean values.
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Non-transient fields first, then the button list or null; readObject reads in the same
        // order.
        out.defaultWriteObject();
        ArrayList<HashMap<String, Object>> buttons = null;
        if (actionButtons != null) {
            buttons = new ArrayList<>();
            for (Bundle bundle : actionButtons) {
                HashMap<String, Object> button = new HashMap<>();
                // Buttons built by the constructor hold only String and boolean values, the two
                // kinds readObject restores.
                for (String key : bundle.keySet()) {
                    button.put(key, bundle.get(key));
                }
                buttons.add(button);
            }
        }
        out.writeObject(buttons);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        ArrayList<HashMap<String, Object>> buttons = (ArrayList<HashMap<String, Object>>) in.readObject();
        // A null list leaves actionButtons null, as in a notification built without buttons.
        if (buttons != null) {
            actionButtons = new ArrayList<>();
            for (HashMap<String, Object> button : buttons) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, Object> entry : button.entrySet()) {
                    // Booleans go back with putBoolean; every other value is cast to String.
                    if (entry.getValue() instanceof Boolean) {
                        bundle.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    } else {
                        bundle.putString(entry.getKey(), (String) entry.getValue());
                    }
                }
                actionButtons.add(bundle);
            }
        }
    }
}
