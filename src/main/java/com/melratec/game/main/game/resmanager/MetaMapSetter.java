package com.melratec.game.main.game.resmanager;

public final class MetaMapSetter implements d.a.d.d_2 {
    private final GameResourceManager manager;

    @Override
    public final void a(Object p1) {
        manager.metaMap = (android.support.v4.f.a_2) p1;
    }

    public MetaMapSetter(GameResourceManager manager) {
        this.manager = manager;
    }
}
