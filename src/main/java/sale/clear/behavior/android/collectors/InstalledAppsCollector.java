package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The installed packages the app can see: their count and the sorted names of those that are not
 * part of the system. From API 30 the app sees only what its manifest's queries (or
 * QUERY_ALL_PACKAGES) allow. An opt-in collector: its values stay in memory, for this session only.
 */
public class InstalledAppsCollector extends BaseCollector {
    public InstalledAppsCollector(Context context) {
        super(context, false);
    }

    @Override
    public void start() {
        List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
        List<String> userApps = new ArrayList<>();
        for (PackageInfo info : packages) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                userApps.add(info.packageName);
            }
        }
        Collections.sort(userApps);
        putVariable("apps_count", String.valueOf(packages.size()));
        putVariable("apps_user", TextUtils.join(",", userApps));
    }
}
