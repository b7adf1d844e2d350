package sale.clear.behavior.android.collectors;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import sale.clear.behavior.android.helpers.ConverterHelper;
import sale.clear.behavior.android.helpers.PlayServicesHelper;
import sale.clear.behavior.android.log.SDKLog;

/**
 * The state of Play services and, when they are available, the advertising ID and its
 * limit-tracking flag.
 */
public class AdvertisingIDCollector extends BaseCollector {
    public AdvertisingIDCollector(Context context) {
        super(context, true);
    }

    @Override
    public void start() {
        putVariable("advertising_play_services", String.valueOf(PlayServicesHelper.checkGooglePlayServices(mContext)));
        if (PlayServicesHelper.playServicesAvailable(mContext)) {
            // getAdvertisingIdInfo blocks and refuses to run on the main thread.
            new Thread(this::readAdvertisingId, "behavior-advertising-id").start();
        }
    }

    private void readAdvertisingId() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            putVariable("advertising_id", info.getId());
            putVariable("advertising_limited", ConverterHelper.ToBitString(info.isLimitAdTrackingEnabled()));
        } catch (Exception e) {
            SDKLog.w("AdvertisingID", e);
        }
    }
}
