/*
 * A mutable profile filled through three setters and turned by toJson into one object holding app,
 * sessionID and a nested variables object.
 */
package sale.clear.behavior.android.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Device profile sent to the profiler: the app, the session ID and the collected variables.
 */
public class DeviceIdentifier {
    private String mApp;
    private String mSessionID;
    private Map<String, String> mVariables;

    public void setApp(String app) {
        mApp = app;
    }

    public void setSessionID(String sessionID) {
        mSessionID = sessionID;
    }

    public void setVariables(Map<String, String> variables) {
        mVariables = variables;
    }

    public String toJson() {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("app", mApp);
        fields.put("sessionID", mSessionID);
        // Wrapping the map makes it nest as a JSON object of string values rather than one text
        // field.
        fields.put("variables", new JSONObject(mVariables));
        return new JSONObject(fields).toString();
    }
}
