/*
 * Card holder for a view that needs no data: the constructor only passes the view up and bind
 * ignores its item.
 */
package com.melratec.game.main.page.main.adapter.history;

import android.view.View;

import com.melratec.game.main.page.main.adapter.bean.AdapterItem;

public final class EmptyHolder extends BaseCardViewHolder {

    public EmptyHolder(View itemView) {
        super(itemView);

    }

    @Override
    public final void bind(AdapterItem item) {
    }
}
