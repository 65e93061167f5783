/*
 * Row reporting view type 2; it adds no state to AdapterItem.
 */
package com.melratec.game.main.page.main.adapter.bean;

public final class BannerItem extends AdapterItem {

    @Override
    public int getType() {
        return 2;
    }
}
