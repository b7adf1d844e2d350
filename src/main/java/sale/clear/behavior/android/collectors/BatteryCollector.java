/*
 * Keeps the battery variables in the memory store current. start registers a receiver for the
 * sticky battery-changed broadcast. The intent that registerReceiver returns is the last one sent,
 * so values are stored at once, and later broadcasts feed the same store method until stop
 * unregisters. mRegistered guards stop, so calling it twice, or before start, unregisters nothing.
 */
package sale.clear.behavior.android.collectors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import sale.clear.behavior.android.helpers.ConverterHelper;

/**
 * Battery level and state, from the battery broadcast (the last one at start, then each change
 * until stop).
 */
public class BatteryCollector extends BaseCollector implements CollectorStop {
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            store(intent);
        }
    };
    private boolean mRegistered;

    public BatteryCollector(Context context) {
        super(context, false);
    }

    @Override
    public void start() {
        Intent last = mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        mRegistered = true;
        // registerReceiver returns null when no battery broadcast has been sent yet; the values
        // then wait for the first change.
        if (last != null) store(last);
        BatteryManager battery = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
        // battery_charging is read only here at start, not on each broadcast.
        putVariable("battery_charging", ConverterHelper.ToBitString(battery.isCharging()));
    }

    @Override
    public void stop() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    private void store(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level becomes a percent only with a valid level and a positive scale. Level 45 of
        // scale 50 gives 90, while a missing extra (-1) or a zero scale stores nothing.
        if (level >= 0 && scale > 0) {
            putVariable("battery_level", String.valueOf(level * 100 / scale));
        }
        putExtra(intent, BatteryManager.EXTRA_STATUS, "battery_status");
        putExtra(intent, BatteryManager.EXTRA_PLUGGED, "battery_plugged");
        putExtra(intent, BatteryManager.EXTRA_HEALTH, "battery_health");
        putExtra(intent, BatteryManager.EXTRA_VOLTAGE, "battery_voltage");
        if (intent.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            // The broadcast gives tenths of a degree Celsius.
            putVariable("battery_temperature", String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f));
        }
        // A missing technology extra gives null, which putVariable drops.
        putVariable("battery_technology", intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
    }

    /**
     * Extras missing from the broadcast are skipped rather than stored as 0.
     */
    private void putExtra(Intent intent, String extra, String name) {
        if (intent.hasExtra(extra)) {
            putVariable(name, String.valueOf(intent.getIntExtra(extra, 0)));
        }
    }
}
