package com.melratec.game.main.service;

import android.content.Context;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Starts the background service. DogService is declared in the ":dog" process, so starting it
 * brings that process up, whose application runs ServiceProcessOnly.
 */
public final class DogServiceController {

    private static final DogServiceController instance = new DogServiceController();

    public static DogServiceController getInstance() {
        return instance;
    }

    public final void start(Context context) {
        try {
            context.startService(new Intent(context, DogService.class));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
