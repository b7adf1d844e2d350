package sale.clear.behavior.android.collectors.hardware;

import android.app.ActivityManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.storage.StorageManager;

import java.io.IOException;

import sale.clear.behavior.android.helpers.Invoke;

/**
 * Snapshot of hardware capabilities, read once in the constructor. The getters return the stored
 * values and never query the system again.
 */
public class HardwareInfo {
    private final Context mContext;
    private boolean mSupportsFingerPrint;
    private boolean mSupportsGps;
    private long mHardDiskSize;
    private long mRAMSize;
    private boolean mSupportsNfc;


    /**
     * public constructor
     *
     * @param context context
     */
    public HardwareInfo(Context context) {
        mContext = context;
        // All values are read here, so they describe the device as it was when this object was
        // built.
        setValues();
    }

    /**
     * if phone supports fingerprint.
     *
     * @return true if supports fingerprint else false.
     */
    public boolean hasSupportsFingerPrint() {
        return mSupportsFingerPrint;
    }

    /**
     * if phone supports gps.
     *
     * @return true if supports gps else false.
     */
    public boolean hasSupportsGps() {
        return mSupportsGps;
    }

    /**
     * The get the total Phone Disk size in bytes
     *
     * @return Phone's HardDisk size
     */
    public long getHardDiskSize() {
        return mHardDiskSize;
    }

    /**
     * if phone supports NFC chip.
     *
     * @return true if supports nfc else false.
     */
    public boolean hasSupportsNfc() {
        return mSupportsNfc;
    }

    /**
     * The get the total Phone RAM
     *
     * @return Phone's RAM size
     */
    public long getRAMSize() {
        return mRAMSize;
    }


    /**
     * sets the values.
     */
    private void setValues() {
        setSupportsNfc();
        setSupportsGps();
        setSupportsFingerPrint();
        setMemorySize();
        setHardDiskSize();
    }

    /**
     * sets information if nfc is supported.
     */
    private void setSupportsNfc() {
        mSupportsNfc = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /**
     * sets information if gps is supported.
     */
    private void setSupportsGps() {
        mSupportsGps = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /**
     * sets information if fingerprint is supported.
     */
    private void setSupportsFingerPrint() {
        PackageManager packageManager = mContext.getPackageManager();
        // If the check throws, the result falls back to false, so the device is reported as having
        // no fingerprint support.
        mSupportsFingerPrint = Invoke.secureRun(() -> {
            boolean result = false;
            // FEATURE_FINGERPRINT exists only from API 23 (M), so older devices are always
            // reported as false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
            }
            return result;
        }, false);
    }

    /**
     * sets the memory size
     */
    private void setMemorySize() {
        // Any exception, such as a missing ActivityManager, yields 0, so 0 means the size is
        // unknown, not a real size.
        mRAMSize = Invoke.secureRun(this::getDeviceRAMSize, 0L);
    }

    /**
     * @return total RAM in bytes
     */
    private long getDeviceRAMSize() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, and totalMem holds the total RAM in
        // bytes.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * sets the hard disk size
     */
    private void setHardDiskSize() {
        // A thrown IOException or other failure yields 0, the same value as an unsupported API
        // level.
        mHardDiskSize = Invoke.secureRun(this::getDeviceHardDiskSize, 0L);
    }

    /**
     * @return HardDiskSize
     */
    private long getDeviceHardDiskSize() throws IOException {
        // StorageStatsManager exists only from API 26 (O), so below that the size is 0.
        // UUID_DEFAULT selects the primary internal storage volume.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                ((StorageStatsManager) mContext.getSystemService(Context.STORAGE_STATS_SERVICE)).getTotalBytes(StorageManager.UUID_DEFAULT)
                : 0L;
    }
}
