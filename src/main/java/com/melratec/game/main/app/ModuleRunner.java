/*
 * Maps integer codes to module providers from its own ModuleRegistry and executes the modules in
 * array order. Its three arrays are the per-process lists that the application's onCreate chooses
 * from.
 */
package com.melratec.game.main.app;

import com.melratec.game.main.app.module.Module;

public class ModuleRunner {
    private static final String TAG = "a";

    /**
     * Main process list: 31 (SdkModule), 38 (ImageLoaderModule), then 11 (GameModule).
     */
    final int primaryModules[] = {
            31,
            38,
            11
    };

    /**
     * Dog process list: the same first two modules, then 12 (ServiceProcessOnly) in place of the
     * game module.
     */
    final int secondaryModules[] = {
            31,
            38,
            12
    };

    final int defaultModules[] = {
            31
    };

    private ModuleRegistry registry = new ModuleRegistry();

    /**
     * Runs each module synchronously, in list order, on the calling thread. A code with no case
     * maps to null and is skipped without error.
     */
    final void runModules(int[] modules) {
        Module module;
        for (int clazzCode : modules) {
            switch (clazzCode) {
                case 31:
                    module = registry.firstModule.getValue();
                    break;
                case 38:
                    module = registry.thirdModule.getValue();
                    break;
                case 11:
                    module = registry.secondModule.getValue();
                    break;
                case 12:
                    module = registry.serviceModule.getValue();
                    break;
                default:
                    module = null;
                    break;
            }
            if (module != null) {
                module.execute();
            }
        }
    }
}
