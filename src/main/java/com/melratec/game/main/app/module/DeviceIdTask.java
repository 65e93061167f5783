/*
 * Stores whether ADB is enabled on the device into Flags.offlineMode, using the owning module's
 * context; SdkModule posts this task to a worker thread.
 */
package com.melratec.game.main.app.module;

import app.core.Flags;

import com.alterel.security.util.DeviceInfo;

final class DeviceIdTask implements Runnable
{
    private final SdkModule owner;

    @Override
    public final void run()
    {
        Flags.offlineMode = DeviceInfo.isAdbEnabled(owner.context);
    }

    DeviceIdTask(final SdkModule outer)
    {
        owner = outer;
    }
}
