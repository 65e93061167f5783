/*
 * Lets an activity declare whether its status bar should be transparent.
 */
package com.alterel.security;

public interface ImmersiveProvider {
    boolean useTransparentStatusBar();
}
