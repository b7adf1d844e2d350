/*
 * Holds one event's five fields, fixed at construction, and turns them into a flat JSON object
 * whose key names are the ones the event endpoint receives.
 */
package sale.clear.behavior.android.events;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user event, sent to the event endpoint.
 */
public class UserEvent {
    private final int mType;
    private final long mTimestamp;
    private final String mSessionID;
    private final String mApp;
    private final String mUserActivityID;

    public UserEvent(int type, long timestamp, String sessionID, String app, String userActivityID) {
        mType = type;
        mTimestamp = timestamp;
        mSessionID = sessionID;
        mApp = app;
        mUserActivityID = userActivityID;
    }

    public String toJson() throws JSONException {
        // JSONObject.put removes a key whose value is null, so a null string field is left out
        // instead of being written as null.
        return new JSONObject()
                .put("type", mType)
                .put("timestamp", mTimestamp)
                .put("sessionID", mSessionID)
                .put("app", mApp)
                .put("userActivityID", mUserActivityID)
                .toString();
    }
}
