package com.melratec.game.main.app.module;

import com.c.debug.Logger;

final class ImageLoaderInitTask implements Runnable
{
    private final ImageLoaderModule owner;

    @Override
    public final void run()
    {
        com.e.a.b.d_2.a_2 builder = new com.e.a.b.d_2.a_2(owner.context);
        // n is set here, so the default for a null n further down never applies.
        builder.n = new com.e.a.b.d.b_2(owner.context);
        int prop1 = com.e.a.b.a.b_2.b;
        if ((builder.c != null) || (builder.d != null))
        {
            com.e.a.c.a_2.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
        }

        // i is assigned before c and d get defaults, because both defaults are built from g, h and
        // i.
        builder.i = prop1;
        // q is set only when logging is on, and it is read when o gets its default.
        if (Logger.isLoggable())
        {
            builder.q = true;
        }
        com.e.a.b.c_2 eglInstance = com.e.a.b.c_2.a();
        // A preset c or d keeps its value and sets e or f instead of receiving a default.
        if (builder.c == null)
        {
            builder.c = com.e.a.b.a_2.a(builder.g, builder.h, builder.i);
        } else
        {
            builder.e = true;
        }
        if (builder.d == null)
        {
            builder.d = com.e.a.b.a_2.a(builder.g, builder.h, builder.i);
        } else
        {
            builder.f = true;
        }
        if (builder.l == null)
        {
            // m is filled first because the default for l is built from b and m.
            if (builder.m == null)
            {
                builder.m = com.e.a.b.a_2.b();
            }
            builder.l = com.e.a.b.a_2.a(builder.b, builder.m);
        }
        if (builder.k == null)
        {
            builder.k = com.e.a.b.a_2.a(builder.b, builder.j);
        }
        if (builder.n == null)
        {
            builder.n = com.e.a.b.a_2.a(builder.b);
        }
        if (builder.o == null)
        {
            builder.o = com.e.a.b.a_2.a(builder.q);
        }
        if (builder.p == null)
        {
            com.e.a.b.b_2.a_2 prop2 = new com.e.a.b.b_2.a_2();
            builder.p = new com.e.a.b.b_2(prop2, (byte) 0);
        }
        eglInstance.a(new com.e.a.b.d_2(builder, (byte) 0));
    }

    ImageLoaderInitTask(final ImageLoaderModule outer)
    {
        owner = outer;
    }
}
