/*
 * Holds one mutable public static ServiceHolder reference and nothing else.
 */
package com.melratec.game.main.service2;

public final class ServiceHolder {
  public static ServiceHolder instance;
}
