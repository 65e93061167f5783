/*
 * Configures and initializes the global ImageLoader with the owning module's context. It sets a
 * base downloader, a processing order and, when logging is on, debug logs. ImageLoaderModule posts
 * it to a worker thread.
 */
package com.melratec.game.main.app.module;

import com.c.debug.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

final class ImageLoaderInitTask implements Runnable
{
    private final ImageLoaderModule owner;

    @Override
    public final void run()
    {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(owner.context);
        builder.imageDownloader(new BaseImageDownloader(owner.context));
        // LIFO serves the most recently queued image loads first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Debug logs are written only when logging is on.
        if (Logger.isLoggable())
        {
            builder.writeDebugLogs();
        }
        ImageLoader.getInstance().init(builder.build());
    }

    ImageLoaderInitTask(final ImageLoaderModule outer)
    {
        owner = outer;
    }
}
