/*
 * Stand-in for the EasyImage photo picker (pl.aprilapps.easyphotopicker.EasyImage), which is not
 * served by any repository this build can reach. It carries only what the app calls: the static
 * configuration(Context), which gives the picker's configuration for the application.
 */
package pl.aprilapps.easyphotopicker;

import android.content.Context;

public class EasyImage {

    /** The picker's settings, kept for the application context. */
    public static class Configuration {
        private final Context context;

        private Configuration(Context context) {
            this.context = context.getApplicationContext();
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }
}
