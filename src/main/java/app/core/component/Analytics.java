package app.core.component;

/**
 * A secondary store without members of its own.
 */
public interface Analytics {
}
