/*
 * Checks how BehaviorEventManager picks the userActivityID it sends. Four events go out, with
 * Robolectric's system clock moved forward between them. The bodies the stub server received at
 * behavior/event are then collected by session and compared. Gaps of 20 minutes keep the same ID,
 * and a gap of 31 minutes gives a new one.
 */
package sale.clear.behavior.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import sale.clear.behavior.android.events.UserEventType;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BehaviorEventManagerTest {

    @Test
    public void sendEventKeepsTheActivityIdWhileInUseAndRenewsItAfterIdleTime() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        BehaviorEventManager events = new BehaviorEventManager("app-teste");
        // Sessions tell the four events apart, since each is sent on its own thread.
        String prefix = UUID.randomUUID() + "-";

        events.sendEvent(UserEventType.LOGIN, prefix + 1);
        // Event 3 comes 40 minutes after event 1 yet keeps its ID, which shows the idle time is
        // counted from the latest event rather than from the first.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(20));
        events.sendEvent(UserEventType.LOGIN, prefix + 2);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(20));
        events.sendEvent(UserEventType.LOGIN, prefix + 3);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        events.sendEvent(UserEventType.CHECKOUT, prefix + 4);

        Map<String, JSONObject> sent = new HashMap<>();
        // Polls every 50 ms for up to 10 seconds. The map is keyed by session, so reading the same
        // body again on a later pass does not raise the count.
        long deadline = System.currentTimeMillis() + 10000;
        while (sent.size() < 4 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            for (String body : server.bodies("behavior/event")) {
                JSONObject json = new JSONObject(body);
                // The random prefix skips bodies left by other tests on the same server.
                if (json.getString("sessionID").startsWith(prefix)) sent.put(json.getString("sessionID"), json);
            }
        }
        assertEquals(4, sent.size());
        String activity = sent.get(prefix + 1).getString("userActivityID");
        assertEquals(activity, sent.get(prefix + 2).getString("userActivityID"));
        assertEquals(activity, sent.get(prefix + 3).getString("userActivityID"));
        // The 31-minute gap before event 4 exceeds the idle time, so event 4 carries a new
        // activity ID.
        assertNotEquals(activity, sent.get(prefix + 4).getString("userActivityID"));
        // Event 4 also checks that the type code and the app name given to the constructor reach
        // the body.
        assertEquals(UserEventType.CHECKOUT.code, sent.get(prefix + 4).getInt("type"));
        assertEquals("app-teste", sent.get(prefix + 4).getString("app"));
    }
}
