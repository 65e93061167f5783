/*
 * Replaces the manager's metaMap with the emitted item through an unchecked cast to ArrayMap,
 * without taking the manager's monitor.
 */
package com.melratec.game.main.game.resmanager;

public final class MetaMapSetter implements io.reactivex.functions.Consumer<Object> {
    private final GameResourceManager manager;

    @Override
    public final void accept(Object p1) {
        manager.metaMap = (android.support.v4.util.ArrayMap) p1;
    }

    public MetaMapSetter(GameResourceManager manager) {
        this.manager = manager;
    }
}
