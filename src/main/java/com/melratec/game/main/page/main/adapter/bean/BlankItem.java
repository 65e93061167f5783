/*
 * Row reporting view type 0; it adds no state to AdapterItem.
 */
package com.melratec.game.main.page.main.adapter.bean;

public final class BlankItem extends AdapterItem {
    @Override
    public int getType() { return 0; }
}
