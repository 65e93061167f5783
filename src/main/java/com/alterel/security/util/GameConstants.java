/*
 * Holds a package name in a public static field that can be reassigned.
 */
package com.alterel.security.util;

public final class GameConstants {
	public static String gamePackageName = "com.melratec.game";
	
	private GameConstants(){
		
	}
}
