package app.core.component;

/**
 * Nothing sets or reads AppComponents.engine; the type has no members.
 */
public interface Engine {
}
