/*
 * Empty common supertype for the crash filter classes in this package.
 */
package com.melratec.game.crash.exception;

public abstract class BaseCrashFilter {
}
