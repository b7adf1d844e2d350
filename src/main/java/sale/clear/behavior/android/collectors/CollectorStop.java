package sale.clear.behavior.android.collectors;

/**
 * A collector that keeps listeners registered after start and removes them in stop.
 */
public interface CollectorStop {
    void stop();
}
