/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served on Maven
 * Central): same package and names, only the members the app calls, written from the app's callers.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Handed to a header or footer in onInitialized, to ask the layout for things.
 */
public interface RefreshKernel {
    /**
     * Paints the area behind the given header or footer in the given colour.
     */
    RefreshKernel requestDrawBackgroundFor(RefreshInternal internal, int backgroundColor);
}
