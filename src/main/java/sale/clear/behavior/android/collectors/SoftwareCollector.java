/*
 * Builds one SoftwareInfo when started and stores seven of its values; only the build date passes
 * through String.valueOf, and the other six are stored as the getters return them.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;

import sale.clear.behavior.android.collectors.software.SoftwareInfo;

/**
 * OS release, bootloader, build date, security patch, USB debugging, time zone and language, from
 * SoftwareInfo.
 */
public class SoftwareCollector extends BaseCollector {
    public SoftwareCollector(Context context) {
        super(context, true);
    }

    @Override
    public void start() {
        // A new SoftwareInfo per start, so values such as time zone and language are read for this
        // run, not reused from an earlier instance.
        SoftwareInfo info = new SoftwareInfo(mContext);
        putVariable("software_adb_enabled", info.getADBUSBEnabled());
        putVariable("software_release", info.getAndroidRelease());
        putVariable("software_bootloader", info.getBootLoader());
        putVariable("software_build_date", String.valueOf(info.getBuildDate()));
        putVariable("software_security_patch", info.getSecurityPatchDate());
        putVariable("software_time_zone", info.getTimeZone());
        putVariable("software_language", info.getSystemLanguage());
    }
}
