/*
 * Hands image loader setup to the env-init thread, so execute() returns without waiting for it.
 */
package com.melratec.game.main.app.module;

import com.alterel.security.thread.AsyncThread;

public final class ImageLoaderModule extends Module
{
    @Override
    protected final void onExecute()
    {
        AsyncThread.getEvnInitThread().post(new ImageLoaderInitTask(this));
    }
}
