/*
 * Builds one shared ProcessContext per process, classifies the running process by its name and
 * initializes app-wide state when the instance is created. The instance is rebuilt only when none
 * exists or when the existing one holds no context.
 */
package com.melratec.game.app.util;

import android.content.Context;

import com.melratec.game.main.app.ProcessUtils;

public final class ProcessContext {

	public static boolean isDebug = false;
	
	public final Context context;
	private int processType = 0; 
	
	private static ProcessContext instance;
	
	public static ProcessContext getInstance() {
		return instance;
	}
	
	/**
	 * Suffixes are tested in a fixed order and the first one found wins, so "pkg:download" gives
	 * 2. The main package name or a null ctx gives 0, and an unmatched name gives -1. A suffix
	 * must come after at least one character.
	 */
	public static synchronized ProcessContext getOrCreate(Context ctx) {
		if (instance == null || instance.context == null) {
			String pName = ProcessUtils.getProcessName();
			int type = -1;
			if (ctx == null) {
				type = 0;
			} else if (pName.equals(ctx.getPackageName())) {
				type = 0;
			} else {
				int pos = pName.indexOf(":crash_service");
				if (pos > 0) {
					type = 1;
				} else {
					pos = pName.indexOf(":download");
					if (pos > 0) {
						type = 2;
					} else {
						pos = pName.indexOf(":gcm_service");
						if (pos > 0) {
							type = 3;
						} else {
							pos = pName.indexOf(":theme");
							if (pos > 0)  {
								type = 4;
							} else {
								pos = pName.indexOf(":alive");
								if (pos > 0)  {
									type = 5;
								} else {
									pos = pName.indexOf(":wizard");
									if (pos > 0)  {
										type = 6;
									} else {
										pos = pName.indexOf(":badge");
										if (pos > 0)  {
											type = 7;
										} else {
											pos = pName.indexOf(":game");
											if (pos > 0)  {
												type = 8;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			instance = new ProcessContext(ctx, type);
		}
		return instance;
	}
	
	/**
	 * Every new instance repeats this setup, so a rebuild also refreshes the context and metrics
	 * held by AppEnvironment.
	 */
	private ProcessContext(Context ctx, int prsType) {
		this.context = ctx;
		this.processType = prsType;
		AppEnvironment.setAppContext(ctx);
		AppEnvironment.updateDisplayMetrics(ctx);
		ProcessInitializer.initialize();
	}
}
