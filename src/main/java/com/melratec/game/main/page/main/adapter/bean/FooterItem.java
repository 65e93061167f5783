/*
 * Row reporting view type 5; it adds no state to AdapterItem.
 */
package com.melratec.game.main.page.main.adapter.bean;

public final class FooterItem extends AdapterItem {
    @Override
    public int getType() {
        return 5;
    }
}
