/*
 * Stores processor details in the persistent store. The core count comes from the runtime and the
 * maximum frequency from cpu0's cpufreq file, when it is readable. The rest comes from the "key:
 * value" lines of /proc/cpuinfo that match CPUINFO_FIELDS. An IOException from either file read
 * propagates out of start.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The processor: core count, maximum frequency and the identifying lines of /proc/cpuinfo (ARM
 * kernels give Hardware, Processor, CPU implementer and CPU part; x86 kernels give model name).
 */
public class CpuInfoCollector extends BaseCollector {
    /**
     * Each pair is a cpuinfo key and a variable name. Two keys share cpu_model, so whichever of
     * them appears first in the file wins.
     */
    private static final String[][] CPUINFO_FIELDS = {
            {"Hardware", "cpu_hardware"},
            {"Processor", "cpu_model"},
            {"model name", "cpu_model"},
            {"CPU implementer", "cpu_implementer"},
            {"CPU part", "cpu_part"},
    };
    private static final File MAX_FREQUENCY = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");

    public CpuInfoCollector(Context context) {
        super(context, true);
    }

    @Override
    public void start() throws IOException {
        putVariable("cpu_cores", String.valueOf(Runtime.getRuntime().availableProcessors()));
        if (MAX_FREQUENCY.canRead()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(MAX_FREQUENCY))) {
                // The first line is kept as it stands, in kHz. An empty file gives null, which is
                // not stored.
                putVariable("cpu_max_frequency_khz", reader.readLine());
            }
        }
        Set<String> found = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines without a colon, such as the blank lines between cores, are skipped.
                if (colon < 0) continue;
                // cpuinfo pads keys with tabs before the colon, so "Hardware\t: X" gives the key
                // Hardware and the value X once trimmed.
                String key = line.substring(0, colon).trim();
                for (String[] field : CPUINFO_FIELDS) {
                    // The first core's line is kept; the others repeat it.
                    if (field[0].equals(key) && found.add(field[1])) {
                        putVariable(field[1], line.substring(colon + 1).trim());
                    }
                }
            }
        }
    }
}
