/*
 * Subtype of ActivityCallbacks that adds no methods; Navigator implements it.
 */
package com.melratec.game.main.nav;

public interface ActivityLifecycle extends ActivityCallbacks {
}
