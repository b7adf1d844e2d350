package sale.clear.behavior.android.collectors.software;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import java.util.TimeZone;

/**
 * Snapshot of OS and configuration values, read once in the constructor.
 */
public class SoftwareInfo {
    private final Context mContext;
    private String mADBUSBEnabled;
    private String mAndroidRelease;
    private String mBootLoader;
    private Long mBuildDateTime;
    private String mCurrentTimeZone;
    private String mSecurityPatchDate;
    private String mSystemLanguage;

    /**
     * public constructor
     *
     * @param context context
     */
    public SoftwareInfo(Context context) {
        mContext = context;
        setInfo();
    }

    /**
     * The Method used to obtain if the device has usb debugging enabled.
     *
     * @return "1" if enabled, "0" if disabled, null if not available.
     */
    public String getADBUSBEnabled() {
        return mADBUSBEnabled;
    }

    /**
     * The Method used to obtain the OS release version ex: 6
     *
     * @return OS release version.
     */
    public String getAndroidRelease() {
        return mAndroidRelease;
    }

    /**
     * The Method used to obtain the bootloader version.
     *
     * @return bootloader version.
     */
    public String getBootLoader() {
        return mBootLoader;
    }

    /**
     * The Method used to obtain the Build Date Time
     *
     * @return Build Date Time
     */
    public long getBuildDate() {
        // The field is a boxed Long that is unboxed here. setBuildDate always assigns it during
        // construction, so it is never null here.
        return mBuildDateTime;
    }


    /**
     * The Method used to obtain the currently set time zone ex: Australia/Darwin
     *
     * @return Phone's currently set Timezone
     */
    public String getTimeZone() {
        return mCurrentTimeZone;
    }

    /**
     * The Method used to obtain the last security patch date ex: 2018-07-05
     *
     * @return phone'security_patch date
     */
    public String getSecurityPatchDate() {
        return mSecurityPatchDate;
    }

    /**
     * The Method used to obtain Device System Language ex: en_US
     *
     * @return phone'system language
     */
    public String getSystemLanguage() {
        return mSystemLanguage;
    }


    /**
     * sets the info.
     */
    private void setInfo() {
        setADBUSBEnabled();
        setAndroidRelease();
        setBootLoader();
        setBuildDate();
        setCurrentTimeZone();
        setSecurityPatchDate();
        setSystemLanguage();
    }

    /**
     * sets the adb usb state.
     */
    private void setADBUSBEnabled() {
        // Settings.Global exists only from API 17. Below that the field stays null, which is the
        // "not available" case. A missing setting defaults to 0, which gives "0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mADBUSBEnabled = Integer.toString(Settings.Global.getInt(mContext.getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0));
        }
    }

    /**
     * sets android release.
     */
    private void setAndroidRelease() {
        mAndroidRelease = Build.VERSION.RELEASE;
    }

    /**
     * sets bootLoader.
     */
    private void setBootLoader() {
        mBootLoader = Build.BOOTLOADER;
    }

    /**
     * sets build date.
     */
    private void setBuildDate() {
        mBuildDateTime = Build.TIME;
    }

    /**
     * sets current time zone.
     */
    private void setCurrentTimeZone() {
        // This is the default zone of the process at construction time. A later change of zone is
        // not reflected.
        mCurrentTimeZone = TimeZone.getDefault().getID();
    }

    /**
     * sets last security patch.
     */
    private void setSecurityPatchDate() {
        // SECURITY_PATCH exists only from API 23. Below that the field stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mSecurityPatchDate = Build.VERSION.SECURITY_PATCH;
        }
    }

    /**
     * sets system language.
     */
    private void setSystemLanguage() {
        // Resources.getSystem() gives the system configuration, so a locale override set by the
        // app does not affect the result.
        Configuration config = Resources.getSystem().getConfiguration();
        // From API 24 the configuration holds a locale list, and entry 0 is the primary locale. An
        // empty or null list leaves the field null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (config.getLocales() != null && config.getLocales().size() > 0) {
                mSystemLanguage = (config.getLocales().get(0).toString());
            }
        } else {
            // Before API 24 only the single locale field is available.
            mSystemLanguage = (config.locale.toString());
        }
    }
}
