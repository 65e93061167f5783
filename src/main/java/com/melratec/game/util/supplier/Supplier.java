/*
 * Single-method source of a value of type T, obtained through get.
 */
package com.melratec.game.util.supplier;

public interface Supplier<T> {

    T get();
}
