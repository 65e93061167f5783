package com.melratec.game.main.page.main.adapter.bean;

/**
 * Title row. View type 3 must stay distinct from the other items' types.
 */
public final class TitleItem extends AdapterItem {

    @Override
    public int getType() {
        return 3;
    }

}
