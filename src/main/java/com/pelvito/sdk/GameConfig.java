package com.pelvito.sdk;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Names of the H5 games the SDK knows.
 */
public final class GameConfig {
    public static Collection<String> gameNames = new ArrayList<>();
}
