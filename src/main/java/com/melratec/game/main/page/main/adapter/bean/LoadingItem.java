package com.melratec.game.main.page.main.adapter.bean;

/**
 * Loading row. View type 4 must stay distinct from the other items' types.
 */
public final class LoadingItem extends AdapterItem {
    @Override
    public int getType() {
        return 4;
    }
}
