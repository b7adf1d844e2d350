/*
 * Reads several system services once when started and stores the device's state at that moment as
 * numbers or bit strings; nothing listens afterwards, so later changes are not recorded.
 */
package sale.clear.behavior.android.collectors;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import sale.clear.behavior.android.helpers.ConverterHelper;

/**
 * The device's state at start: airplane mode, screen on, power saving, ringer mode, lock screen
 * and time since boot.
 */
public class StatusCollector extends BaseCollector {
    public StatusCollector(Context context) {
        super(context, false);
    }

    @Override
    public void start() {
        // The setting is read as an int, with 0 as the default when it is missing, so the stored
        // text is its number, e.g. 1 when on.
        putVariable("status_airplane_mode", String.valueOf(
                Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0)));
        PowerManager power = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        putVariable("status_screen_on", ConverterHelper.ToBitString(power.isInteractive()));
        putVariable("status_power_save", ConverterHelper.ToBitString(power.isPowerSaveMode()));
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Stored as the AudioManager RINGER_MODE constant's number.
        putVariable("status_ringer_mode", String.valueOf(audio.getRingerMode()));
        KeyguardManager keyguard = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        putVariable("status_locked", ConverterHelper.ToBitString(keyguard.isKeyguardLocked()));
        putVariable("status_lock_secure", ConverterHelper.ToBitString(keyguard.isKeyguardSecure()));
        // elapsedRealtime counts milliseconds since boot, including deep sleep; integer division
        // gives whole seconds, e.g. 90500 ms becomes 90.
        putVariable("status_uptime", String.valueOf(SystemClock.elapsedRealtime() / 1000L));
    }
}
