/*
 * Runs each check once at start and collects the names of the checks that match, in order.
 * emulator is ToBitString of whether any matched. emulator_signs joins the names with commas, such
 * as "fingerprint,model,hardware", or gives an empty string when none matched. Both go to the
 * persistent store, where a later start overwrites them.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sale.clear.behavior.android.helpers.ConverterHelper;

/**
 * Signs that the app runs in an emulator: build values of emulator images, QEMU device files and
 * the emulator's default operator name. Stores whether any sign was found and which ones.
 */
public class EmulatorCollector extends BaseCollector {
    private static final String[] QEMU_FILES = {
            "/dev/qemu_pipe", "/dev/socket/qemud", "/dev/goldfish_pipe", "/system/lib/libc_malloc_debug_qemu.so"
    };

    public EmulatorCollector(Context context) {
        super(context, true);
    }

    @Override
    public void start() {
        List<String> signs = new ArrayList<>();
        // Build fields are lowered with the root locale, so the matches don't depend on the
        // device's language.
        String fingerprint = lower(Build.FINGERPRINT);
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown") || fingerprint.contains("emulator")) {
            signs.add("fingerprint");
        }
        String model = lower(Build.MODEL);
        if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")
                || model.contains("sdk_gphone")) {
            signs.add("model");
        }
        if (lower(Build.MANUFACTURER).contains("genymotion")) signs.add("manufacturer");
        // Brand and device must both start with generic; a device with only one of them is not
        // flagged.
        if (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic")) signs.add("brand");
        String product = lower(Build.PRODUCT);
        if (product.startsWith("sdk") || product.contains("google_sdk") || product.contains("emulator")
                || product.contains("vbox86p")) {
            signs.add("product");
        }
        String hardware = lower(Build.HARDWARE);
        if (hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86")) signs.add("hardware");
        // The qemu sign is added once, however many of the files exist.
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                signs.add("qemu");
                break;
            }
        }
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // With the literal first, equalsIgnoreCase gives false rather than throwing when the
        // operator name is null.
        if ("android".equalsIgnoreCase(telephony.getNetworkOperatorName())) signs.add("operator");

        putVariable("emulator", ConverterHelper.ToBitString(!signs.isEmpty()));
        putVariable("emulator_signs", TextUtils.join(",", signs));
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
