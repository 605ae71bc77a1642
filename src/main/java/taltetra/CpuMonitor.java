package taltetra;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the CPU temperature from the thermal-zone files that TempConfig names. When no source is
 * stored, the zones under /sys/class/thermal are looked up once and saved as TempConfig entries:
 * path = the zone's temp file, sensor = its type, unit = the divisor that turns the raw value into
 * degrees Celsius, weight = the share of the zone in the average (CPU zones 1, others 0, or all 1
 * when no zone names the CPU).
 */
public class CpuMonitor {
    static final String THERMAL_DIR = "/sys/class/thermal";
    private static final long SAMPLE_INTERVAL = 60 * 1000L;
    /** A cooled-down reading stands for this long unless the sensors read lower. */
    private static final long ADJUST_DURATION = 10 * 60 * 1000L;

    private final Context context;
    private final Handler handler;
    private boolean monitoring = false;
    private float sampleSum = 0;
    private int sampleCount = 0;
    private float adjustedTemp = -1;
    private long adjustedAt = 0;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            float temp = readTemp();
            synchronized (CpuMonitor.this) {
                if (!monitoring) {
                    return;
                }
                if (temp > 0) {
                    sampleSum += temp;
                    sampleCount++;
                }
            }
            handler.postDelayed(this, SAMPLE_INTERVAL);
        }
    };

    public CpuMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(LooperProvider.getLooper());
    }

    /**
     * Degrees Celsius, or -1 when no source can be read.
     */
    public synchronized float getCpuTemp() {
        float temp = readTemp();
        if (adjustedTemp > 0 && SystemClock.elapsedRealtime() - adjustedAt < ADJUST_DURATION) {
            if (temp <= 0 || adjustedTemp < temp) {
                return adjustedTemp;
            }
        }
        return temp;
    }

    /**
     * Records the temperature after a cool-down and returns the reading now in force.
     */
    public synchronized float getCpuTempAdjusted(float temp) {
        if (temp > 0) {
            adjustedTemp = temp;
            adjustedAt = SystemClock.elapsedRealtime();
        }
        return getCpuTemp();
    }

    public synchronized void startMonitoring() {
        if (monitoring) {
            return;
        }
        monitoring = true;
        handler.post(sampler);
    }

    public synchronized void stopMonitoring() {
        monitoring = false;
        handler.removeCallbacks(sampler);
    }

    public synchronized void resetMonitoring() {
        sampleSum = 0;
        sampleCount = 0;
    }

    public synchronized boolean isMonitoring() {
        return monitoring;
    }

    /**
     * The mean of the samples taken while monitoring, or the current reading when there are none.
     */
    public synchronized float getAverageCpuTemp() {
        if (sampleCount == 0) {
            return getCpuTemp();
        }
        return sampleSum / sampleCount;
    }

    /** At or above the high pivot of CpuTempLevel. */
    public boolean isThrottling() {
        int level = CpuTempLevel.getTempLevel(context, getCpuTemp());
        return level == 1 || level == 2;
    }

    /** At or above the overheat pivot of CpuTempLevel. */
    public boolean isOverheated() {
        return CpuTempLevel.getTempLevel(context, getCpuTemp()) == 1;
    }

    private float readTemp() {
        List<TempConfig> configs = TempConfig.loadAll(context);
        if (configs.isEmpty()) {
            configs = discover(new File(THERMAL_DIR));
            TempConfig.saveAll(context, configs);
        }
        float sum = 0;
        int weights = 0;
        for (TempConfig config : configs) {
            if (config.weight <= 0 || config.unit <= 0) {
                continue;
            }
            long raw = readValue(new File(config.path));
            if (raw <= 0) {
                continue;
            }
            sum += ((float) raw / config.unit) * config.weight;
            weights += config.weight;
        }
        return weights > 0 ? sum / weights : -1;
    }

    /**
     * One entry per thermal zone under dir whose temp file holds a plausible value.
     */
    static List<TempConfig> discover(File dir) {
        List<TempConfig> list = new ArrayList<>();
        File[] zones = dir.listFiles();
        if (zones == null) {
            return list;
        }
        boolean anyCpu = false;
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            File tempFile = new File(zone, "temp");
            long raw = readValue(tempFile);
            int unit = unitOf(raw);
            if (unit <= 0) {
                continue;
            }
            TempConfig config = new TempConfig();
            config.path = tempFile.getAbsolutePath();
            config.unit = unit;
            config.sensor = readLine(new File(zone, "type"));
            config.date = String.valueOf(System.currentTimeMillis());
            config.weight = isCpuSensor(config.sensor) ? 1 : 0;
            anyCpu |= config.weight > 0;
            list.add(config);
        }
        if (!anyCpu) {
            for (TempConfig config : list) {
                config.weight = 1;
            }
        }
        return list;
    }

    static boolean isCpuSensor(String type) {
        String t = type == null ? "" : type.toLowerCase(Locale.US);
        return t.contains("cpu") || t.contains("tsens") || t.contains("soc") || t.contains("core");
    }

    /**
     * The divisor that brings a raw reading to 1..150 degrees: 1, 10 or 1000; -1 for none.
     */
    static int unitOf(long raw) {
        int[] units = {1, 10, 1000};
        for (int unit : units) {
            float degrees = (float) raw / unit;
            if (degrees > 0 && degrees <= 150) {
                return unit;
            }
        }
        return -1;
    }

    private static long readValue(File file) {
        try {
            return Long.parseLong(readLine(file).trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String readLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
