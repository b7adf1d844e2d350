package sale.clear.behavior.android.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * In-memory store of the variables that change while the app runs, one store per application.
 */
public final class MemoryCacheHelper {
    private static final Map<Context, Map<String, String>> sStores = new WeakHashMap<>();

    private MemoryCacheHelper() {
    }

    public static void put(Context context, String name, String value) {
        synchronized (sStores) {
            sStores.computeIfAbsent(key(context), k -> new HashMap<>()).put(name, value);
        }
    }

    /**
     * @return a copy of the variables stored for the context's application
     */
    public static Map<String, String> getAll(Context context) {
        synchronized (sStores) {
            Map<String, String> store = sStores.get(key(context));
            return store == null ? new HashMap<>() : new HashMap<>(store);
        }
    }

    private static Context key(Context context) {
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }
}
