/*
 * Reads the automation signals once, at start, into the memory store, so each run replaces the
 * values of the run before. Booleans go through ConverterHelper.ToBitString, while the two global
 * settings are stored as their raw integers.
 */
package sale.clear.behavior.android.collectors;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.List;

import sale.clear.behavior.android.helpers.ConverterHelper;

/**
 * Signs that something other than a person drives the device: enabled accessibility services,
 * the monkey, a test harness, developer options and "don't keep activities".
 */
public class AutomationCollector extends BaseCollector {
    public AutomationCollector(Context context) {
        super(context, false);
    }

    @Override
    public void start() {
        AccessibilityManager accessibility = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<String> services = new ArrayList<>();
        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type. Their IDs are joined
        // with commas, which gives an empty string when none is enabled.
        for (AccessibilityServiceInfo service : accessibility.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
            services.add(service.getId());
        }
        putVariable("automation_accessibility", ConverterHelper.ToBitString(accessibility.isEnabled()));
        putVariable("automation_accessibility_services", TextUtils.join(",", services));
        putVariable("automation_monkey", ConverterHelper.ToBitString(ActivityManager.isUserAMonkey()));
        // isRunningInUserTestHarness exists only from API 29, so older devices store no
        // test-harness variable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            putVariable("automation_test_harness", ConverterHelper.ToBitString(ActivityManager.isRunningInUserTestHarness()));
        }
        // Both settings read as 0 when absent, so a device without the setting reports it as off.
        putVariable("automation_developer_options", String.valueOf(
                Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0)));
        putVariable("automation_always_finish", String.valueOf(
                Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0)));
    }
}
