/*
 * Holds one provider per startup module. Each provider is an anonymous LazySupplier whose create
 * method builds a new module object, and ModuleRunner reads them with getValue when it maps
 * numeric codes to modules.
 */
package com.melratec.game.main.app;

import com.alterel.security.util.LazySupplier;
import com.alterel.security.util.Provider;
import com.melratec.game.main.app.module.GameModule;
import com.melratec.game.main.app.module.ImageLoaderModule;
import com.melratec.game.main.app.module.SdkModule;
import com.melratec.game.main.app.module.ServiceProcessOnly;

public final class ModuleRegistry {
    /**
     * The field names do not follow the code order: firstModule answers code 31, thirdModule 38,
     * secondModule 11 and serviceModule 12 in ModuleRunner.
     */
    Provider<SdkModule> firstModule = new LazySupplier() {
        @Override
        public final Object create() {
            return new SdkModule();
        }
    };

    Provider<GameModule> secondModule = new LazySupplier() {
        @Override
        public final Object create() {
            return new GameModule();
        }
    };

    Provider<ServiceProcessOnly> serviceModule = new LazySupplier() {
        @Override
        public final Object create() {
            return new ServiceProcessOnly();
        }
    };

    Provider<ImageLoaderModule> thirdModule = new LazySupplier() {
        @Override
        public final Object create() {
            return new ImageLoaderModule();
        }
    };
}
