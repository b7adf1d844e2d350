/*
 * Sends user events for one app in the background. Each sendEvent builds a UserEvent stamped with
 * the current Unix time in seconds and an activity id, then posts its JSON through HttpService
 * from a fresh thread pool. The activity id comes from a UserActivity that is replaced when it has
 * expired and refreshed otherwise, so each event updates it.
 */
package sale.clear.behavior.android.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sale.clear.behavior.android.activity.UserActivity;
import sale.clear.behavior.android.events.UserEvent;
import sale.clear.behavior.android.events.UserEventType;
import sale.clear.behavior.android.helpers.DateHelper;
import sale.clear.behavior.android.log.SDKLog;
import sale.clear.behavior.android.services.connection.HttpService;

public class BehaviorEventManager {
    private final String mApp;
    private UserActivity userActivity;

    public BehaviorEventManager(String app){
        mApp = app;
        initUserActivity();
    }

    public void sendEvent(UserEventType type, String sessionId){
        ExecutorService service = getExecutor();
        UserEvent event = createEvent(type, sessionId);
        service.submit(() -> sendEventData(event));
        // shutdown lets the submitted post finish but accepts no more tasks, so every event gets a
        // new pool of its own.
        service.shutdown();
    }

    private UserEvent createEvent(UserEventType type, String sessionId) {
        return new UserEvent(
                type.code,
                DateHelper.getUnixTimeSeconds(),
                sessionId,
                mApp,
                getUserActivityID()
        );
    }

    private void sendEventData(UserEvent event) {
        try {
            // HTTP failures are only logged at debug level and are never reported to the caller of
            // sendEvent.
            new HttpService().sendEventData(event.toJson());
        } catch (Exception e) {
            SDKLog.d("SDK", "SendEvent HttpError");
        }
    }

    private ExecutorService getExecutor() {
        return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    private void initUserActivity() {
        userActivity = new UserActivity();
    }

    private String getUserActivityID(){
        if (userActivity.isExpired()){
            initUserActivity();
        } else {
            userActivity.refresh();
        }
        return userActivity.toString();
    }
}
