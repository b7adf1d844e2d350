package sale.clear.behavior.android.exceptions;

/**
 * Thrown when a session ID of an earlier session is used again.
 */
public class SessionIDAlreadyUsedException extends Exception {
    public SessionIDAlreadyUsedException(String sessionId) {
        super("Session ID already used: " + sessionId);
    }
}
