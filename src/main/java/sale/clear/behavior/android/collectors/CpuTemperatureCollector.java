/*
 * Zones are sorted by name and read one by one; a zone that fails to read or parse is logged and
 * skipped. The first readable zone is held as a fallback. A zone whose type contains "cpu", in any
 * case, replaces it and ends the loop. The temperature and the chosen zone's type go to the memory
 * store.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import sale.clear.behavior.android.log.SDKLog;

/**
 * CPU temperature in degrees Celsius, read from the kernel's thermal zones: the first zone whose
 * type names the CPU, else the first readable zone. Nothing is stored where no zone is readable.
 */
public class CpuTemperatureCollector extends BaseCollector {
    private static final File THERMAL_DIR = new File("/sys/class/thermal");

    public CpuTemperatureCollector(Context context) {
        super(context, false);
    }

    @Override
    public void start() {
        File[] zones = THERMAL_DIR.listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null) return;
        // The sort is by file name, so thermal_zone10 comes before thermal_zone2 and can become
        // the fallback.
        Arrays.sort(zones);
        String chosenType = null;
        Double chosenTemperature = null;
        for (File zone : zones) {
            try {
                String type = readLine(new File(zone, "type"));
                // A temp file holding 45000 gives 45.0, while one holding 45 stays 45.0.
                double temperature = Double.parseDouble(readLine(new File(zone, "temp")));
                // Most kernels give millidegrees, some whole degrees.
                if (Math.abs(temperature) >= 1000) temperature /= 1000;
                boolean cpu = type.toLowerCase(Locale.ROOT).contains("cpu");
                // chosenTemperature is null only until the first readable zone, so that zone is
                // kept; after it, only a CPU zone replaces the choice.
                if (chosenTemperature == null || cpu) {
                    chosenType = type;
                    chosenTemperature = temperature;
                }
                if (cpu) break;
            } catch (IOException | RuntimeException e) {
                // Reached for a missing file, an empty one (readLine's IOException) or a temp that
                // is not a number (NumberFormatException).
                SDKLog.d("CpuTemperature", zone.getName() + " unreadable: " + e.getMessage());
            }
        }
        if (chosenTemperature != null) {
            putVariable("cpu_temperature", String.valueOf(chosenTemperature));
            putVariable("cpu_temperature_zone", chosenType);
        }
    }

    private static String readLine(File file) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // An empty file counts as an error, so the zone is skipped rather than parsed from
            // null.
            if (line == null) throw new IOException("empty " + file);
            return line.trim();
        }
    }
}
