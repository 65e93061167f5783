/*
 * Runs after a game's resources finish processing and decides whether to start a match for the
 * bound room. It reads the controller's adapter, room, game, user and room id, all set before the
 * download began. First it lowers the count of other game messages in the list, then it checks the
 * bound room's own message and either lowers its count or launches the match.
 */
package com.melratec.game.main.page.room.widget.item;

import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.main.page.room.adapter.ChatMessageAdapter;
import com.melratec.game.main.page.room.message.ChatGameMessage;
import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.stats.ChatStatsReporter;

import java.util.List;

import io.reactivex.functions.Consumer;

final class DownloadCompleteConsumer implements Consumer {
    final DownloadRoomController controller;

    DownloadCompleteConsumer(DownloadRoomController controller) {
        this.controller = controller;
    }

    /**
     * Ignores its argument. Example: a listed game message whose createTime differs from the
     * room's and whose count is 9 becomes 6; messages with the room's own createTime are left
     * alone.
     */
    @Override
    public final void accept(Object o) {
        ChatMessageAdapter adapter = (ChatMessageAdapter) controller.adapter;
        if (adapter != null && controller.room != null) {
            List<TimedChatMessage> messageList = adapter.messages;
            if (messageList != null && messageList.size() > 0) {
                for (TimedChatMessage timedChatMessage : messageList) {
                    // Only messages other than the bound room's own are changed here; the room's
                    // message is handled below.
                    if (timedChatMessage.createTime != controller.room.createTime) {
                        if (!(timedChatMessage.getMessage() instanceof ChatGameMessage)) {
                            continue;
                        }
                        ChatGameMessage gameMessage = (ChatGameMessage) timedChatMessage.getMessage();
                        if (gameMessage != null) {
                            if (gameMessage.count == 9) {
                                gameMessage.count = 6;
                            }
                        }
                    }
                }
            }
        }
        // Without a bound room there is no message to check or match to start, so the list pass
        // above is the only effect.
        if (controller.room == null) {
            return;
        }
        ChatGameMessage gameMessage = (ChatGameMessage) controller.room.getMessage();
        if (gameMessage == null) {
            return;
        }
        // While the adapter reports hasMore, the room's count is set to 6 and no match starts,
        // even if the count was 8.
        if (((ChatMessageAdapter) controller.adapter).hasMore) {
            gameMessage.count = 6;
        } else {
            // A match starts only when the room's count is exactly 8; any other value leaves
            // everything unchanged.
            if (8 == gameMessage.count) {
                // The game id is passed both inside gameBean and again as a string, along with the
                // room id, the fixed value 2 and the room's createTime.
                GameLauncher.startMatch(controller.gameBean, controller.userInfo, "" + controller.gameBean.getGameid(), controller.roomId, 2, controller.room.createTime);
                ChatStatsReporter.report(1, controller.roomId, controller.gameBean.getGameid(), controller.room.createTime);
            }
        }

    }
}
