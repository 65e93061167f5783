package com.melratec.game.main.page.room.widget.item;

import android.content.Context;
import android.widget.BaseAdapter;

import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.main.adapter.download.GameDownloadManager;
import com.melratec.game.main.page.room.message.ChatGameMessage;
import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.main.page.room.widget.BaseChatItemView;
import com.melratec.game.main.page.room.widget.ChatGameCardItemView;
import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.i_2;
import com.liulishuo.filedownloader.n;
import com.liulishuo.filedownloader.s;

/**
 * Row controller for a game card message. It keeps the game's download id so download callbacks
 * can be matched back to this row.
 */
public final class DownloadRoomController extends RoomController {
    GameBean gameBean;
    int downloadId;

    @Override
    public final void bindRoom(TimedChatMessage room, int position) {
        // super.bindRoom already calls onReady or onWaiting, so those refreshes run before
        // gameBean and downloadId are updated for the new message.
        super.bindRoom(room, position);
        // The bound message must be a ChatGameMessage; any other type throws ClassCastException
        // here.
        ChatGameMessage chatGameMessage = (ChatGameMessage) room.getMessage();
        gameBean = chatGameMessage.game;
        downloadId = gameBean.getDownloadId();
        // Registers under the id of the bound game. A recycled row registers again under the new
        // id when it is rebound.
        GameDownloadManager.getInstance().register(downloadId, this);
    }

    @Override
    protected final BaseChatItemView createRoomWidget(Context context, TimedChatMessage roomsBean, int position, BaseAdapter adapter) {
        ChatGameCardItemView widget = new ChatGameCardItemView(context, roomsBean, position, adapter);
        widget.setAvatarUrl(avatarUrl);
        widget.setRoomId(roomId);
        widget.setOpponentUserName(opponentUserName);
        // userInfo is passed only by this controller, and it must be set before attachWidget.
        widget.setUserInfo(userInfo);
        return widget;
    }

    @Override
    public final void onGameSelected(GameBean gameBean) {
        this.gameBean = gameBean;
        s.a();
        // Builds the task from the selected game's resource URL and download path, and attaches
        // downloadListener.
        final a_2 task = s.a(gameBean.getResourceUrl())
                .a(gameBean.getDownloadPath())
                .a(100)
                .a(downloadListener);
        GameDownloadManager.getInstance().addTask(task);
        this.gameBean = gameBean;
        GameDownloadManager.getInstance().register(downloadId,this);
        GameDownloadManager.getInstance();
        GameDownloadManager.release();
        // task.c() is called last, after the task has been added to GameDownloadManager and this
        // controller registered.
        task.c();
    }

    public i_2 downloadListener = new n() {

        // Returns the controller held by the task only while its downloadId still equals the
        // task's id. A row rebound to another game gets null, so its callbacks are dropped.
        private DownloadRoomController findRoom(a_2 task) {
            DownloadRoomController attached = (DownloadRoomController) task.u();
            if (attached == null) {
                return null;
            }
            if (attached.downloadId == task.e()) {
                return attached;
            }
            return null;
        }

        @Override
        protected final void a(a_2 task, int soFarBytes, int totalBytes) {
            super.a(task, soFarBytes, totalBytes);
            DownloadRoomController attached = findRoom(task);
            if (attached == null) {
                return;
            }
            ((ChatGameCardItemView) attached.widget).updateDownloadProgress(soFarBytes, totalBytes);
        }

        @Override
        protected final void b(a_2 task) {
            super.b(task);
        }

        @Override
        protected final void a(a_2 task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.a(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected final void b(a_2 task, int soFarBytes, int totalBytes) {
            super.b(task, soFarBytes, totalBytes);
            DownloadRoomController attached = findRoom(task);
            if (attached == null) {
                return;
            }
            ((ChatGameCardItemView) attached.widget).updateDownloadProgress(soFarBytes, totalBytes);
        }

        @Override
        protected final void a(a_2 task, Throwable e) {
            super.a(task, e);
        }

        @Override
        protected final void c(a_2 task, int soFarBytes, int totalBytes) {
            super.c(task, soFarBytes, totalBytes);
        }

        @Override
        protected final void a(a_2 task) {
            super.a(task);
            DownloadRoomController attached = findRoom(task);
            if (attached == null) {
                return;
            }
            ChatGameCardItemView cardItemView = (ChatGameCardItemView) attached.widget;
            GameDownloadManager.getInstance().remove(task.e());
            cardItemView.showDownloadComplete();
            GameResourceManager.getInstance().download(gameBean, new DownloadCompleteConsumer(DownloadRoomController.this), new EmptyConsumer(DownloadRoomController.this));
        }

    };

    @Override
    protected final void onReady() {
        super.onReady();
        TimedChatMessage chatMessage = getRoom();
        widget.refreshOnUiThread(chatMessage);
    }

    @Override
    protected final void onWaiting() {
        super.onWaiting();
        TimedChatMessage chatMessage = getRoom();
        widget.refreshOnUiThread(chatMessage);
    }



}
