/*
 * Controls a chat item that shows a game card and downloads that game's resources. bindRoom takes
 * the game and its download id from the room's message and registers this controller with
 * GameDownloadManager under that id. When the user picks a game, onGameSelected builds a
 * FileDownloader task, hands it to the manager, pauses all downloads and starts it. The shared
 * listener sends byte counts to the card widget and, on completion, removes the task and passes
 * the game to GameResourceManager, whose success callback may launch a match.
 */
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
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

public final class DownloadRoomController extends RoomController {
    /**
     * Set on bind from the room's message and replaced in onGameSelected; completed passes this
     * field, not the attached controller's, to GameResourceManager.
     */
    GameBean gameBean;
    /**
     * Matched against the task id in findRoom; a callback for a task with a different id is
     * ignored.
     */
    int downloadId;

    @Override
    public final void bindRoom(TimedChatMessage room, int position) {
        // The superclass runs onReady or onWaiting before gameBean and downloadId are set here, so
        // that refresh still sees the previous game.
        super.bindRoom(room, position);
        ChatGameMessage chatGameMessage = (ChatGameMessage) room.getMessage();
        gameBean = chatGameMessage.game;
        // Casts without a check, so the room's message must be a ChatGameMessage with a non-null
        // game.
        downloadId = gameBean.getDownloadId();
        GameDownloadManager.getInstance().updateRoom(downloadId, this);
    }

    @Override
    protected final BaseChatItemView createRoomWidget(Context context, TimedChatMessage roomsBean, int position, BaseAdapter adapter) {
        ChatGameCardItemView widget = new ChatGameCardItemView(context, roomsBean, position, adapter);
        widget.setAvatarUrl(avatarUrl);
        widget.setRoomId(roomId);
        widget.setOpponentUserName(opponentUserName);
        widget.setUserInfo(userInfo);
        return widget;
    }

    @Override
    public final void onGameSelected(GameBean gameBean) {
        // Registration below uses the downloadId from the last bind, not an id read from this
        // gameBean.
        this.gameBean = gameBean;
        FileDownloader.getImpl();
        final BaseDownloadTask task = FileDownloader.getImpl().create(gameBean.getResourceUrl())
                .setPath(gameBean.getDownloadPath())
                .setCallbackProgressTimes(100)
                .setListener(downloadListener);
        GameDownloadManager.getInstance().addTask(task);
        this.gameBean = gameBean;
        GameDownloadManager.getInstance().updateRoom(downloadId,this);
        GameDownloadManager.getInstance();
        GameDownloadManager.pauseAll();
        // task.start() is called last, after the task has been added to GameDownloadManager and this
        // controller registered.
        task.start();
    }

    /**
     * One listener per controller; findRoom ties each callback back to a controller through the
     * task's tag.
     */
    public FileDownloadListener downloadListener = new FileDownloadSampleListener() {

        // Returns the controller only if the tag is a DownloadRoomController whose downloadId
        // equals the task id; otherwise null, and the caller does nothing.
        private DownloadRoomController findRoom(BaseDownloadTask task) {
            DownloadRoomController attached = (DownloadRoomController) task.getTag();
            if (attached == null) {
                return null;
            }
            if (attached.downloadId == task.getId()) {
                return attached;
            }
            return null;
        }

        @Override
        protected final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            DownloadRoomController attached = findRoom(task);
            if (attached == null) {
                return;
            }
            ((ChatGameCardItemView) attached.widget).updateDownloadProgress(soFarBytes, totalBytes);
        }

        @Override
        protected final void started(BaseDownloadTask task) {
            super.started(task);
        }

        @Override
        protected final void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            DownloadRoomController attached = findRoom(task);
            if (attached == null) {
                return;
            }
            ((ChatGameCardItemView) attached.widget).updateDownloadProgress(soFarBytes, totalBytes);
        }

        @Override
        protected final void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
        }

        @Override
        protected final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
        }

        @Override
        protected final void completed(BaseDownloadTask task) {
            super.completed(task);
            DownloadRoomController attached = findRoom(task);
            if (attached == null) {
                return;
            }
            ChatGameCardItemView cardItemView = (ChatGameCardItemView) attached.widget;
            // The task leaves the manager before the card changes, so the manager no longer tracks
            // a finished task.
            GameDownloadManager.getInstance().removeTask(task.getId());
            cardItemView.showDownloadComplete();
            // DownloadCompleteConsumer decides whether a match starts; EmptyConsumer ignores the
            // second callback.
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
