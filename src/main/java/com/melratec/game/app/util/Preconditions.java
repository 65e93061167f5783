package com.melratec.game.app.util;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments.
 * 
 */
public final class Preconditions {
  /**
   *  Ensure that an object reference passed as a parameter to the calling
   * method is not null.
   *
   * @param reference an object reference
   * @return the non-null reference that was validated
   * @throws NullPointerException if {@code reference} is null
   */
  public static <T> T checkNotNull(T reference) {
    // Because the argument is returned, the check can wrap an assignment inline.
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
