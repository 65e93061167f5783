package com.melratec.game.crash.exception;

/**
 * Declares no members; NotAttachedCrashFilter$1 keeps a reference to an instance.
 */
public final class NotAttachedCrashFilter extends BaseCrashFilter {

}
