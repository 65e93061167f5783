package com.alterel.security.util;

/**
 * 表示一个Boolean类型toggle状态的类
 */
public class Toggle {

	public boolean enabled = false; 
	
	public Toggle() {
	}
	
	/**
	 * Subclasses override this to refresh enabled; by default enabled keeps its value.
	 */
	public void update() {
		// do nothing by default
	}
	
}
