/*
 * Joins the default display's real size, densities, name and supported modes into one
 * semicolon-separated line, hashes its UTF-8 bytes with SHA-256 and stores the digest as 64
 * lowercase hex characters. A change in any part, such as another mode, gives a different hash.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A SHA-256 of the default display's physical properties (real size, densities, name and modes),
 * which tells screens apart that share a size.
 */
public class ScreenHashCollector extends BaseCollector {
    public ScreenHashCollector(Context context) {
        super(context, true);
    }

    @Override
    public void start() throws NoSuchAlgorithmException {
        DisplayManager displays = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displays.getDisplay(Display.DEFAULT_DISPLAY);
        DisplayMetrics real = new DisplayMetrics();
        // Real metrics cover the whole panel, including system bars, so the line does not depend
        // on the app's window.
        display.getRealMetrics(real);
        StringBuilder properties = new StringBuilder()
                .append(real.widthPixels).append(';')
                .append(real.heightPixels).append(';')
                .append(real.densityDpi).append(';')
                .append(real.xdpi).append(';')
                .append(real.ydpi).append(';')
                .append(display.getName());
        for (Display.Mode mode : display.getSupportedModes()) {
            properties.append(';').append(mode.getPhysicalWidth()).append('x')
                    .append(mode.getPhysicalHeight()).append('@').append(mode.getRefreshRate());
        }
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(properties.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hash = new StringBuilder();
        for (byte b : digest) {
            // High nibble then low; the 0xF mask drops sign extension, so byte -1 becomes ff.
            hash.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        putVariable("screen_hash", hash.toString());
    }
}
