/*
 * Empty crash filter subclass that adds no fields or methods.
 */
package com.melratec.game.crash.exception;

public final class ReceiverCrashFilter extends BaseCrashFilter{

}
