package app.core.component;

/**
 * Reports a caught exception with a reason.
 */
public interface Tracker {
    void report(Throwable t, String reason);
}
