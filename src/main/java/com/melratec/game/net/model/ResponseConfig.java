/*
 * Empty marker type for response-side configuration; it declares no members.
 */
package com.melratec.game.net.model;

public interface ResponseConfig {
}
