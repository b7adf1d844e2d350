/*
 * Tests the capture lifecycle of BehaviorManager and the device profile it sends. Every test uses
 * a fresh manager from setUp and calls setContext, then any allow option, then start.
 * collectDeviceInformation, given a session from generateSessionID, then makes the stub server
 * receive profiler bodies, which sentVariables waits for and merges. Device state such as the
 * battery broadcast, sensors and last known location is prepared before start. The location
 * permission is instead granted between stop and a new start.
 */
package sale.clear.behavior.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sale.clear.behavior.android.exceptions.CaptureWasStartedException;
import sale.clear.behavior.android.exceptions.SessionIDAlreadyUsedException;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BehaviorManagerTest {
    private StubServer server;
    private Application app;
    private BehaviorManager manager;

    /**
     * Runs before each test: resets the stub server and builds a new manager, so no capture state
     * carries over between tests.
     */
    @Before
    public void setUp() {
        server = StubServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        manager = new BehaviorManager("app-teste");
    }

    @Test
    public void collectDeviceInformationSendsTheCollectedVariablesUnderTheSession() throws Exception {
        // A sticky battery broadcast of level 57 on a scale of 100 is what battery_level must
        // report as "57".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // One accelerometer makes both sensors_count and movement_sensor equal "1".
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        manager.setContext(app);
        manager.start();
        String session = manager.generateSessionID();
        manager.collectDeviceInformation(session);

        Map<String, String> variables = sentVariables(session);
        assertEquals("57", variables.get("battery_level"));
        // The expected width is read from the display metrics of the app's own resources.
        assertEquals(String.valueOf(app.getResources().getDisplayMetrics().widthPixels), variables.get("screen_width"));
        assertEquals(Build.VERSION.RELEASE, variables.get("software_release"));
        // Only the presence of the RAM key is checked, as its value depends on the environment.
        assertTrue(variables.containsKey("hardware_ram"));
        assertEquals("1", variables.get("sensors_count"));
        assertEquals("1", variables.get("movement_sensor"));
    }

    @Test
    public void startTwiceThrowsUntilStopRemovesTheListeners() throws Exception {
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        manager.setContext(app);
        manager.start();
        // The receiver count after start is the baseline for checking that stop unregisters
        // exactly one receiver.
        int receivers = shadowOf(app).getRegisteredReceivers().size();

        // A second start without stop throws, and the listeners of the first start remain, as the
        // next line checks.
        assertThrows(CaptureWasStartedException.class, manager::start);

        assertFalse(shadowOf(sensorManager()).getListeners().isEmpty());
        manager.stop();
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
        assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
        // After stop, start succeeds again without throwing.
        manager.start();
    }

    @Test
    public void anEarlierSessionIdIsRefused() throws Exception {
        manager.setContext(app);
        manager.start();
        String first = manager.generateSessionID();
        // The same session may be sent again while it is still the latest one generated.
        manager.collectDeviceInformation(first);
        manager.collectDeviceInformation(first);
        manager.collectDeviceInformation(manager.generateSessionID());

        // Once a newer session ID has been generated and used, the older one is refused.
        assertThrows(SessionIDAlreadyUsedException.class, () -> manager.collectDeviceInformation(first));
    }

    @Test
    public void allowGeoLocationAddsLocationOnlyWithThePermission() throws Exception {
        // The fix is stored as the last known GPS location with the current time, so the manager
        // has a location it can read.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.5);
        location.setLongitude(-46.6);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        manager.setContext(app);
        manager.allowGeoLocation();
        manager.start();
        String session = manager.generateSessionID();
        manager.collectDeviceInformation(session);
        // allowGeoLocation alone is not enough: without the permission, no geo_latitude is sent.
        assertFalse(sentVariables(session).containsKey("geo_latitude"));

        // stop comes first because start on a running manager throws. The permission is granted
        // before the new start.
        manager.stop();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager.setContext(app);
        manager.allowGeoLocation();
        manager.start();
        session = manager.generateSessionID();
        manager.collectDeviceInformation(session);
        Map<String, String> variables = sentVariables(session);
        // Coordinates arrive as strings of the same decimal values set above.
        assertEquals("-23.5", variables.get("geo_latitude"));
        assertEquals("-46.6", variables.get("geo_longitude"));
    }

    @Test
    public void allowAppListSendsTheAppsOfThisRunOnly() throws Exception {
        manager.setContext(app);
        manager.allowAppList();
        manager.start();
        String session = manager.generateSessionID();
        manager.collectDeviceInformation(session);

        // apps_user must appear among this session's sent variables.
        assertTrue(sentVariables(session).containsKey("apps_user"));
        // A later run sends what the persistent store kept: none of the list
        assertFalse(app.getSharedPreferences("sale.clear.behavior.variables", Context.MODE_PRIVATE).contains("apps_user"));
    }

    private SensorManager sensorManager() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Waits for the two sends of a session (shared preferences, then memory) and merges their
     * variables.
     */
    private Map<String, String> sentVariables(String session) throws Exception {
        // Each pass clears the map and the count and rebuilds them from all bodies received so
        // far, so no body is counted twice. Polling stops at two sends for the session or after 10
        // seconds.
        Map<String, String> variables = new HashMap<>();
        int sends = 0;
        long deadline = System.currentTimeMillis() + 10000;
        while (sends < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            variables.clear();
            sends = 0;
            for (String body : server.bodies("behavior/profiler")) {
                JSONObject json = new JSONObject(body);
                // Bodies of other sessions are skipped. Each matching body must carry the app name
                // given to the constructor.
                if (!session.equals(json.optString("sessionID"))) continue;
                assertEquals("app-teste", json.getString("app"));
                sends++;
                JSONObject sent = json.getJSONObject("variables");
                for (Iterator<String> names = sent.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // Variables of a later body replace same-named ones from an earlier body, in
                    // the order the server returns the bodies.
                    variables.put(name, sent.getString(name));
                }
            }
        }
        // A third send for the session fails the test just as a missing one does.
        assertEquals(2, sends);
        return variables;
    }
}
