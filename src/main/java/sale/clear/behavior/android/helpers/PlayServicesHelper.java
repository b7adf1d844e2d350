package sale.clear.behavior.android.helpers;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Helper class for working with Google Play Services
 */

public class PlayServicesHelper {
    /**
     * Constant that indicated Play Services are available
     */
    private static final int PLAY_SERVICES_AVAILABLE = 0;

    /**
     * Constant returned for an unsupported version or a user resolvable error
     */
    private static final int PLAY_SERVICES_UNSUPPORTED = 1;

    /**
     * Constant returned for any other error
     */
    private static final int PLAY_SERVICES_UPDATE_REQUIRED = 2;

    /**
     * Android 9.0 OS version
     */
    private static final int PIE_OS = Build.VERSION_CODES.P;

    /**
     * Play Services version threshold checked together with the OS version
     */
    private static final int PIE_OS_PLAY_SERVICE_VERSION = 451000;

    /**
     * Helper method to return if Play Services are available
     *
     * @param context application context
     * @return true if Play Services are available else false
     */
    public static boolean playServicesAvailable(Context context) {
        return checkGooglePlayServices(context) == PLAY_SERVICES_AVAILABLE;
    }

    /**
     * Helper method to return state of GooglePlayServices
     *
     * @param context application context
     * @return 1 if the version is unsupported or the error is user resolvable
     * 2 for any other error
     * 0 if Play Services are available
     */
    public static int checkGooglePlayServices(Context context) {
        // Stays 0 unless Play Services report a status other than success.
        int availability = PLAY_SERVICES_AVAILABLE;

        // This runs before Play Services are queried, so on matching combinations the device is
        // reported as 1 without asking.
        if (isUnsupportedVersion()) {
            return PLAY_SERVICES_UNSUPPORTED;
        }

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        // A status of 0 means success, which is why the comparison uses PLAY_SERVICES_AVAILABLE.
        int playServicesStatus = googleApiAvailability.isGooglePlayServicesAvailable(context);

        if (playServicesStatus != PLAY_SERVICES_AVAILABLE) {
            // A user-resolvable error maps to 1 and any other error to 2.
            availability = googleApiAvailability.isUserResolvableError(playServicesStatus) ?
                    PLAY_SERVICES_UNSUPPORTED : PLAY_SERVICES_UPDATE_REQUIRED;
        }

        return availability;
    }

    /**
     * Helper method to return : Is the current OS and Play Services combination unsupported
     *
     * @return true if the OS version is at most Android 9.0 and the Play Services version is at most the threshold
     */
    private static boolean isUnsupportedVersion() {
        // Both limits are inclusive, so API 28 itself counts. GOOGLE_PLAY_SERVICES_VERSION_CODE is
        // a constant of the linked client library, so the result is fixed for a given build on a
        // given OS level.
        return Build.VERSION.SDK_INT <= PIE_OS
                && GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE <= PIE_OS_PLAY_SERVICE_VERSION;
    }
}
