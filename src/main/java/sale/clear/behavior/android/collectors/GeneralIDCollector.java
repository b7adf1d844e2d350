package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import sale.clear.behavior.android.cache.SharedPrefsCache;

/**
 * Identifiers of the device and of this installation: ANDROID_ID, a random installation ID made
 * once and kept in the persistent store, and the package name.
 */
public class GeneralIDCollector extends BaseCollector {
    private static final String INSTALLATION_ID = "general_installation_id";

    public GeneralIDCollector(Context context) {
        super(context, true);
    }

    @Override
    public void start() {
        putVariable("general_android_id", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        String installationId = new SharedPrefsCache(mContext).getAll().get(INSTALLATION_ID);
        putVariable(INSTALLATION_ID, installationId != null ? installationId : UUID.randomUUID().toString());
        putVariable("general_package", mContext.getPackageName());
    }
}
