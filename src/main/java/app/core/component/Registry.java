package app.core.component;

/**
 * Region facts (mobile country codes). Nothing sets AppComponents.registry, so readers get null.
 */
public interface Registry {
    String getMcc();

    String getFallbackMcc();

    String getDefaultMcc();
}
