/*
 * Owns the data collectors for one app and drives their life cycle. setContext must be called
 * first: it stores the context and builds a new collector list, creating each collector by
 * reflection only when CollectorExecutionManager reports it as required. start then runs every
 * collector, and stop halts those that implement CollectorStop. collectDeviceInformation posts the
 * cached variables, tagged with the app and session id, through HttpService on background threads.
 */
package sale.clear.behavior.android.manager;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sale.clear.behavior.android.cache.MemoryCacheHelper;
import sale.clear.behavior.android.cache.SharedPrefsCache;
import sale.clear.behavior.android.collectors.AdvertisingIDCollector;
import sale.clear.behavior.android.collectors.AutomationCollector;
import sale.clear.behavior.android.collectors.BatteryCollector;
import sale.clear.behavior.android.collectors.Collector;
import sale.clear.behavior.android.collectors.CollectorStop;
import sale.clear.behavior.android.collectors.ConnectionCollector;
import sale.clear.behavior.android.collectors.CpuInfoCollector;
import sale.clear.behavior.android.collectors.CpuTemperatureCollector;
import sale.clear.behavior.android.collectors.EmulatorCollector;
import sale.clear.behavior.android.collectors.GeneralIDCollector;
import sale.clear.behavior.android.collectors.GeolocationCollector;
import sale.clear.behavior.android.collectors.HandMotionCollector;
import sale.clear.behavior.android.collectors.HardwareCollector;
import sale.clear.behavior.android.collectors.InstalledAppsCollector;
import sale.clear.behavior.android.collectors.LightLevelCollector;
import sale.clear.behavior.android.collectors.MovementCollector;
import sale.clear.behavior.android.collectors.NetworkLocationCollector;
import sale.clear.behavior.android.collectors.ScreenCollector;
import sale.clear.behavior.android.collectors.ScreenHashCollector;
import sale.clear.behavior.android.collectors.SensorsCollector;
import sale.clear.behavior.android.collectors.SoftwareCollector;
import sale.clear.behavior.android.collectors.StatusCollector;
import sale.clear.behavior.android.collectors.SystemCollector;
import sale.clear.behavior.android.collectors.TelephonyDisplayCollector;
import sale.clear.behavior.android.exceptions.CaptureWasStartedException;
import sale.clear.behavior.android.exceptions.SessionIDAlreadyUsedException;
import sale.clear.behavior.android.helpers.RandomStringHelper;
import sale.clear.behavior.android.log.SDKLog;
import sale.clear.behavior.android.model.DeviceIdentifier;
import sale.clear.behavior.android.services.connection.HttpService;

public class BehaviorManager {
    private final String mApp;

    /**
     * The iterators of a CopyOnWriteArrayList work on a snapshot, so a collector added while start
     * or stop is looping is not visited by that loop and no ConcurrentModificationException is
     * raised.
     */
    private List<Collector> mCollectors;
    private boolean mStartCapture;
    private Context mContext;

    public BehaviorManager(String app) {
        mApp = app;
    }

    /**
     * Calling this again replaces the whole list, so collectors added earlier by allowGeoLocation
     * or allowAppList must be added again.
     */
    public void setContext(Context context){
        mContext = context;
        mCollectors = new CopyOnWriteArrayList<>();
        addCollectorIfRequired(TelephonyDisplayCollector.class);
        addCollectorIfRequired(BatteryCollector.class);
        addCollectorIfRequired(SystemCollector.class);
        addCollectorIfRequired(AdvertisingIDCollector.class);
        addCollectorIfRequired(ScreenCollector.class);
        addCollectorIfRequired(ScreenHashCollector.class);
        addCollectorIfRequired(ConnectionCollector.class);
        addCollectorIfRequired(GeneralIDCollector.class);
        addCollectorIfRequired(SensorsCollector.class);
        addCollectorIfRequired(EmulatorCollector.class);
        addCollectorIfRequired(CpuTemperatureCollector.class);
        addCollectorIfRequired(CpuInfoCollector.class);
        addCollectorIfRequired(SoftwareCollector.class);
        addCollectorIfRequired(HardwareCollector.class);
        addCollectorIfRequired(LightLevelCollector.class);
        addCollectorIfRequired(HandMotionCollector.class);
        addCollectorIfRequired(MovementCollector.class);
        addCollectorIfRequired(AutomationCollector.class);
        addCollectorIfRequired(NetworkLocationCollector.class);
        addCollectorIfRequired(StatusCollector.class);
    }
    
    /**
     * Starts the data collection.
     */
    public void start() throws CaptureWasStartedException {
        // A second start with no stop in between throws. mCollectors stays null until setContext
        // runs, so setContext must come first.
        if (mStartCapture) throw new CaptureWasStartedException();
        SDKLog.d("SDK:", "start: " + "behavior manager started");
        mStartCapture = true;
        // executing collectors
        for (Collector collector : mCollectors) {
            // Each collector's failure is swallowed, so one failing collector does not keep the
            // others from starting.
            try {
                collector.start();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Stops all collectors that support stopping.
     */
    public void stop() {
        // Clearing the flag lets start run again, which calls start on every collector once more,
        // including those that were never stopped.
        mStartCapture = false;
        for (Collector collector : mCollectors) {
            if (collector instanceof CollectorStop) {
                ((CollectorStop) collector).stop();
            }
        }
    }

    /**
     * Sends the cached device variables, first from the shared preferences
     * and then from the memory cache, for the given session.
     *
     * @param sessionId SessionId
     */
    public void collectDeviceInformation(String sessionId) throws SessionIDAlreadyUsedException {
        SDKLog.d("SDK", "Start collect primary");
        // The two sets are sent as separate requests, shared preferences first. Each non-empty set
        // registers the same session id through SessionIdManager.
        SharedPrefsCache prefsCache = new SharedPrefsCache(mContext);
        sendVariablesAsync(sessionId, prefsCache.getAll());
        SDKLog.d("SDK", "End collect primary");

        SDKLog.d("SDK", "Start collect secondary");
        sendVariablesAsync(sessionId, MemoryCacheHelper.getAll(mContext));
        SDKLog.d("SDK", "End collect secondary");
    }

    /**
     * Adds the geolocation collector if it is required.
     */
    public void allowGeoLocation() {
        // A collector added here after start is not started until start is called again.
        addCollectorIfRequired(GeolocationCollector.class);
    }

    public void allowAppList(){
        addCollectorIfRequired(InstalledAppsCollector.class);
    }

    /**
     * A null or empty map is only logged, so no request is sent and no session id is registered.
     * SessionIdManager runs on the calling thread, so SessionIDAlreadyUsedException reaches the
     * caller directly while the post runs in the background.
     */
    private void sendVariablesAsync(final String sessionId, final Map<String, String> variables) throws SessionIDAlreadyUsedException {
        if (variables != null && !variables.isEmpty()) {
            ExecutorService service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
            DeviceIdentifier profilerData = new DeviceIdentifier();
            profilerData.setApp(mApp);
            profilerData.setSessionID(SessionIdManager.setSessionId(mContext, sessionId));
            profilerData.setVariables(variables);
            // The JSON is built before submitting, so the task only captures the finished string.
            String json = profilerData.toJson();
            service.submit(() -> {
                try {
                    new HttpService().sendProfilerData(json);
                } catch (Exception e) {
                    SDKLog.d("SDK", "SendVariables HttpError");
                }
            });
            service.shutdown();
        } else {
            SDKLog.d("SDK", "Variables not found");
        }
    }

    /**
     * Returns a random UUID in its 36-character text form, or falls back to RandomStringHelper if
     * UUID generation throws.
     */
    public String generateSessionID() {
        String randomId = null;
        try {
            randomId = UUID.randomUUID().toString();
        } catch (Exception e) {
            SDKLog.w("generateSessionID", e);
            randomId = RandomStringHelper.generateRandomString();
        }
        return randomId;
    }

    /**
     * A collector needs a constructor that takes only a Context, which may be private because
     * setAccessible is called. A class without one, or whose constructor throws, is logged and
     * skipped. Duplicates are not checked, so each call adds a new instance.
     */
    private void addCollectorIfRequired(Class<?> clazz){
        if (CollectorExecutionManager.isRequired(clazz)){
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                mCollectors.add((Collector) constructor.newInstance(mContext));
            } catch (Exception e) {
                SDKLog.e("Manager", e);
            }
        }
    }
}
