/*
 * Reads one HardwareInfo when started and stores five hardware values: the NFC, GPS and
 * fingerprint flags as bit strings through ConverterHelper, and the RAM and disk sizes as decimal
 * text from String.valueOf.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;

import sale.clear.behavior.android.collectors.hardware.HardwareInfo;
import sale.clear.behavior.android.helpers.ConverterHelper;

/**
 * NFC, GPS and fingerprint support, RAM and disk size, from HardwareInfo.
 */
public class HardwareCollector extends BaseCollector {
    public HardwareCollector(Context context) {
        super(context, true);
    }

    @Override
    public void start() {
        // A new HardwareInfo on each start, so no values carry over from an earlier run.
        HardwareInfo info = new HardwareInfo(mContext);
        putVariable("hardware_nfc", ConverterHelper.ToBitString(info.hasSupportsNfc()));
        putVariable("hardware_gps", ConverterHelper.ToBitString(info.hasSupportsGps()));
        putVariable("hardware_fingerprint", ConverterHelper.ToBitString(info.hasSupportsFingerPrint()));
        putVariable("hardware_ram", String.valueOf(info.getRAMSize()));
        putVariable("hardware_disk", String.valueOf(info.getHardDiskSize()));
    }
}
