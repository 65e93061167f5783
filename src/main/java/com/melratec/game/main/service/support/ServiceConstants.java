/*
 * Declares a final class with no members, so it holds no state or behavior.
 */
package com.melratec.game.main.service.support;

public final class ServiceConstants {
}
