/*
 * Base for startup modules: subclasses put their work in onExecute, and execute() runs it inside a
 * trace section named after the class.
 */
package com.melratec.game.main.app.module;

import android.content.Context;
import android.support.v4.os.TraceCompat;

import com.melratec.game.main.app.MelraTecApplication;

public abstract class Module
{
	final Context context;

    Module()
    {
        // Taken at construction, so a module built before the application instance exists holds a
        // null context.
        this.context = MelraTecApplication.getInstance();
    }

    protected abstract void onExecute();

    public final void execute()
    {
        try
        {
            TraceCompat.beginSection(getClass().getSimpleName());
            onExecute();
        } finally
        {
        	// Sits in finally, so the section is closed even when onExecute throws.
        	TraceCompat.endSection();
        }
    }
}
