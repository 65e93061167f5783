package app.core.component;

/**
 * Facts about the running process.
 */
public interface Helper {
    String getProcessName();

    boolean isDogProcess();
}
