package sale.clear.behavior.android.events;

/**
 * Kinds of user events an app reports; code is the value sent.
 */
public enum UserEventType {
    APP_OPEN(1),
    LOGIN(2),
    LOGOUT(3),
    CHECKOUT(4);

    public final int code;

    UserEventType(int code) {
        this.code = code;
    }
}
