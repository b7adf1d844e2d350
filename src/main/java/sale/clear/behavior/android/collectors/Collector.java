package sale.clear.behavior.android.collectors;

/**
 * A source of device variables. start reads the signal, or registers for it, and writes what it
 * finds to the caches that BehaviorManager sends.
 */
public interface Collector {
    void start() throws Exception;
}
