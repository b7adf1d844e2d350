package sale.clear.behavior.android.collectors;

import android.content.Context;

import sale.clear.behavior.android.cache.MemoryCacheHelper;
import sale.clear.behavior.android.cache.SharedPrefsCache;

/**
 * Common part of the collectors: the application context they read from and the store they write
 * to. Values that stay the same between launches go to the shared preferences store, values that
 * change while the app runs go to the memory store.
 */
public abstract class BaseCollector implements Collector {
    private static volatile Context sLastContext;

    protected final Context mContext;
    private final SharedPrefsCache mPrefsCache;

    protected BaseCollector(Context context, boolean persistent) {
        Context appContext = context.getApplicationContext();
        mContext = appContext != null ? appContext : context;
        mPrefsCache = persistent ? new SharedPrefsCache(mContext) : null;
        sLastContext = mContext;
    }

    /**
     * The context of the collector built last. CollectorExecutionManager is given only a class, so
     * it checks permissions against this context; BehaviorManager builds the collectors that need
     * no permission first.
     */
    public static Context getLastContext() {
        return sLastContext;
    }

    /**
     * Stores one variable. A null value (a signal that is not available) is not stored.
     */
    protected void putVariable(String name, String value) {
        if (value == null) return;
        if (mPrefsCache != null) {
            mPrefsCache.put(name, value);
        } else {
            MemoryCacheHelper.put(mContext, name, value);
        }
    }
}
