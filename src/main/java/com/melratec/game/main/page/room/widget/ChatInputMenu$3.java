package com.melratec.game.main.page.room.widget;

import com.melratec.game.main.event.RoomChooseReport;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.room.GameMenu;

public final class ChatInputMenu$3 implements GameMenu.OnGameClickListener {
    final ChatInputMenu menu;

    public ChatInputMenu$3(ChatInputMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onGameClick(GameBean gameBean) {
        // The report is sent only when a listener is set, so a selection without one is neither
        // handled nor reported.
        if (menu.chatInputListener != null) {
            menu.chatInputListener.onGameSelected(gameBean);
            (new RoomChooseReport(gameBean.getTitle())).report();
        }
    }
}
