/*
 * Stores the build identity from android.os.Build and the os.version system property when started,
 * with the supported ABIs joined into one string.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * The system's build identity: maker, model, product, fingerprint, API level, ABIs and kernel.
 */
public class SystemCollector extends BaseCollector {
    public SystemCollector(Context context) {
        super(context, true);
    }

    @Override
    public void start() {
        putVariable("system_manufacturer", Build.MANUFACTURER);
        putVariable("system_brand", Build.BRAND);
        putVariable("system_model", Build.MODEL);
        putVariable("system_device", Build.DEVICE);
        putVariable("system_product", Build.PRODUCT);
        putVariable("system_board", Build.BOARD);
        putVariable("system_hardware", Build.HARDWARE);
        putVariable("system_fingerprint", Build.FINGERPRINT);
        putVariable("system_display", Build.DISPLAY);
        putVariable("system_sdk", String.valueOf(Build.VERSION.SDK_INT));
        // SUPPORTED_ABIS is in order of preference, so the joined text reads like
        // arm64-v8a,armeabi-v7a.
        putVariable("system_abis", TextUtils.join(",", Build.SUPPORTED_ABIS));
        // On Android this property holds the kernel release; System.getProperty gives null if it
        // is unset.
        putVariable("system_kernel", System.getProperty("os.version"));
    }
}
