/*
 * Abstract control component with static entry points. init starts KInfocClient's asynchronous
 * setup. getInstance picks the implementation: the collector's sink when InfocCollector.enabled is
 * set, otherwise KInfocClient's instance.
 */
package com.melratec.game.infoc;

import android.content.Context;

import java.util.List;

public abstract class ControlBase {
    public static void init(Context context, String str) {
        KInfocClient.initInfocAsync(context, str);
    }

    public abstract void clear();

    public abstract void fetch(String str, String str2, boolean z, Listener listener);

    public static ControlBase getInstance() {
        // The flag is checked on every call, so successive calls can return different objects if
        // it changes.
        if (InfocCollector.enabled) {
            return InfocCollector.getInstance().sink;
        }
        return KInfocClient.getInstance2();
    }

    public abstract void set(String str, String str2);

    public abstract void start();

    public abstract void stop();

    protected abstract boolean check(String str, String str2,
                                     List<String> list, boolean z);

    public interface Listener {
    }
}
