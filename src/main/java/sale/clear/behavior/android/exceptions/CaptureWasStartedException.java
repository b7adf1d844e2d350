package sale.clear.behavior.android.exceptions;

/**
 * Thrown by BehaviorManager.start when the capture is already running.
 */
public class CaptureWasStartedException extends Exception {
    public CaptureWasStartedException() {
        super("The capture was already started; call stop first");
    }
}
