/*
 * Stores a one-time snapshot of the screen when started: size and densities from the resources'
 * DisplayMetrics, orientation from the current Configuration, and refresh rate from the default
 * display via DisplayManager.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Screen size in pixels, density, refresh rate and orientation.
 */
public class ScreenCollector extends BaseCollector {
    public ScreenCollector(Context context) {
        super(context, true);
    }

    @Override
    public void start() {
        // Resource metrics describe the area given to the app, which can be smaller than the real
        // panel that ScreenHashCollector reads.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        putVariable("screen_width", String.valueOf(metrics.widthPixels));
        putVariable("screen_height", String.valueOf(metrics.heightPixels));
        putVariable("screen_density", String.valueOf(metrics.density));
        putVariable("screen_density_dpi", String.valueOf(metrics.densityDpi));
        putVariable("screen_xdpi", String.valueOf(metrics.xdpi));
        putVariable("screen_ydpi", String.valueOf(metrics.ydpi));
        // Stored as the Configuration constant's number, not a name.
        putVariable("screen_orientation", String.valueOf(mContext.getResources().getConfiguration().orientation));
        DisplayManager displays = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displays.getDisplay(Display.DEFAULT_DISPLAY);
        putVariable("screen_refresh_rate", String.valueOf(display.getRefreshRate()));
    }
}
