/*
 * Chat list row that shows a game invitation card and drives the invitation's status. The
 * message's subtype picks the send or receive layout. The status is stored in the
 * ChatGameMessage's count field, so it stays with the message rather than the view. updateContent
 * reads that status; the button handlers and the countdown listener write it and then push it to
 * the send or receive card through updateStatusView. Status 9 runs a countdown toward the
 * message's expireTime, and status 8 shows download progress taken from GameDownloadManager.
 * roomId and userInfo must be set before the buttons are used, because the click handlers pass
 * them to stats reporting and GameLauncher.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.event.RoomChooseReport;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.main.adapter.download.GameDownloadManager;
import com.melratec.game.main.page.room.adapter.ChatMessageAdapter;
import com.melratec.game.main.page.room.message.ChatGameMessage;
import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.stats.ChatStatsReporter;
import com.melratec.game.widget.ChatGameCardView;
import com.melratec.game.widget.GameCardReceiveView;
import com.melratec.game.widget.GameCardSendView;
import com.melratec.game.widget.TimerProgressBar;

import java.util.List;

import app.antivirus.common.ui.CircleImageView;
import app.antivirus.common.ui.RoundImageView;

public final class ChatGameCardItemView extends BaseChatItemView {
    private GameCardSendView sendView;
    private GameCardReceiveView receiveView;
    /**
     * Filled from the message in updateContent and read by every button handler, so updateContent
     * must run before any click.
     */
    GameBean gameBean;
    String roomId;
    UserInfo userInfo;
    private Context context;
    private CircleImageView avatarView;
    private ImageView gameImage;
    private TimerProgressBar timerProgressBar;
    private TextView gameNameText;
    private TextView cancelButton;
    private TextView ignoreButton;
    private TextView receiveButton;
    private LinearLayout buttonLayout;
    private FrameLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private RelativeLayout resultLayout;
    private RoundImageView gameIcon;
    private TextView gameTitleText;
    private TextView resultStatesText;
    private String opponentUserName;
    private String avatarUrl;
    /**
     * Runs the invitation countdown and shows or hides the download progress area for this row.
     */
    ChatGameCardView gameCardView;

    public ChatGameCardItemView(Context context, TimedChatMessage message, int type,
            BaseAdapter adapter) {
        super(context, message, type, adapter);
        this.context = context;
    }

    @Override
    public final void inflateLayout() {
        // 子类型 1 为发送方
        int layoutId = R.layout.layout_chat_item_game_card_send;
        // Any subtype other than 1 falls to the receive layout, not just 2. ChatTextItemView
        // splits on 2 instead, so an unknown subtype lands on opposite sides in the two views.
        if (dataItem.getSubType() != 1) {
            layoutId = R.layout.layout_chat_item_game_card_receive;
        }
        inflater.inflate(layoutId, this);
    }

    @Override
    public final void findViews() {
        // Only one of sendView and receiveView is looked up; the other stays null. updateContent
        // and updateStatusView branch on the same isSendItem check, so neither touches the null
        // one. The avatar exists only in the receive layout.
        if (isSendItem()) {
            sendView = (GameCardSendView) findViewById(R.id.id_chat_game_card_send_view);
        } else {
            receiveView = (GameCardReceiveView) findViewById(R.id.id_chat_game_card_receive_view);
            avatarView = (CircleImageView) findViewById(R.id.id_chat_game_card_avatar);
        }
        gameCardView = (ChatGameCardView) findViewById(R.id.id_chat_game_card_cgcv);
        gameImage = (ImageView) findViewById(R.id.id_chat_game_card_image);
        timerProgressBar = (TimerProgressBar) findViewById(R.id.id_chat_game_card_timer);
        gameNameText = (TextView) findViewById(R.id.id_chat_game_card_game_name);
        cancelButton = (TextView) findViewById(R.id.id_chat_game_card_cancel);
        ignoreButton = (TextView) findViewById(R.id.id_chat_game_card_ignore);
        receiveButton = (TextView) findViewById(R.id.id_chat_game_card_receive);
        buttonLayout = (LinearLayout) findViewById(R.id.id_chat_game_card_ll);
        progressLayout = (FrameLayout) findViewById(R.id.id_chat_game_card_progressbar_fl);
        progressBar = (ProgressBar) findViewById(R.id.id_chat_game_card_progressbar);
        progressText = (TextView) findViewById(R.id.id_chat_game_card_progressbar_tv);
        resultLayout = (RelativeLayout) findViewById(R.id.id_chat_game_card_result_rl);
        gameIcon = (RoundImageView) findViewById(R.id.id_chat_game_card_game_icon);
        gameTitleText = (TextView) findViewById(R.id.id_chat_game_card_game_name_tv);
        resultStatesText = (TextView) findViewById(R.id.id_chat_game_card_game_result_states);

        gameCardView.setCountDownFinishLis(new ChatGameCardView.CountDownFinishListener() {

            @Override
            public void onCountDownFinish() {
                // The row may be unbound when the timer fires, so nothing is changed then.
                if (dataItem == null) {
                    return;
                }
                ChatGameMessage content =
                        (ChatGameMessage) dataItem.getContent();
                // 倒计时结束后邀请失效
                if (content.count == 9) {
                    setChatGameBodyStatus(6);
                    updateStatusView(6);
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel marks the invitation 4 and reports it to stats, using the message's
                // createTime to identify the invitation.
                updateStatusView(4);
                setChatGameBodyStatus(4);
                ChatStatsReporter.reportCancel(roomId, gameBean.getGameid(),
                        dataItem.createTime);
                new RoomChooseReport((byte) 3).report();
            }
        });
        ignoreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignore marks the invitation 5. It writes the data first and then refreshes the
                // view.
                setChatGameBodyStatus(5);
                updateStatusView(5);
                ChatStatsReporter.reportAction(2,
                        roomId, gameBean.getGameid(), dataItem.createTime);
                new RoomChooseReport((byte) 5).report();
            }
        });
        receiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-Cocos games skip the resource check and go straight to matching.
                boolean support = gameBean.isCocosGame();

                if (support) {
                    GameResourceManager rm = GameResourceManager.getInstance();
                    boolean cached = rm.isCached(gameBean);
                    // A Cocos game that is not cached, or whose cached copy needs an update, is
                    // downloaded before it can be played.
                    boolean needDownload = (!cached || rm.needsUpdate(gameBean));
                    if (needDownload) {
                        ChatGameMessage content =
                                (ChatGameMessage) dataItem.getContent();
                        // Status 8 shows download progress. The game is handed to selectListener
                        // to fetch, and the method returns before matching or expiring any other
                        // invitation.
                        content.count = 8;
                        updateStatusView(8);
                        if (selectListener != null) {
                            selectListener.onGameSelected(gameBean);
                        }

                        new RoomChooseReport((byte) 4).report();
                        return;
                    }
                }
                // 其他倒计时中的邀请置为失效
                if (adapter != null && dataItem != null) {
                    List<TimedChatMessage> msgs =
                            ((ChatMessageAdapter) adapter).messages;
                    if (msgs != null && msgs.size() > 0) {
                        for (TimedChatMessage msg : msgs) {
                            // Messages are told apart by createTime, so this row's own message,
                            // and any message with the same timestamp, keeps its status.
                            if (msg.createTime != dataItem.createTime) {
                                if (msg.getContent() instanceof ChatGameMessage) {
                                    ChatGameMessage gm =
                                            (ChatGameMessage) msg.getContent();
                                    if (gm != null) {
                                        if (gm.count == 9) {
                                            gm.count = 6;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                ChatStatsReporter.reportAction(1, roomId,
                        gameBean.getGameid(), dataItem.createTime);
                // The match is tagged with the room and the invitation's createTime, the same key
                // used in stats reporting.
                GameLauncher.startMatch(gameBean, userInfo,
                        String.valueOf(gameBean.getGameid()),
                        roomId, 2,
                        dataItem.createTime);

                new RoomChooseReport((byte) 4).report();
            }
        });
    }

    @Override
    protected final void updateContent() {
        if (dataItem == null) {
            return;
        }
        // gameBean is refreshed on every bind because a recycled row may now show a different
        // message.
        ChatGameMessage content = (ChatGameMessage) dataItem.getContent();
        gameBean = content.game;
        GameBean bean = gameBean;
        if (gameTitleText != null) {
            // An empty title leaves the text view unchanged.
            if (!TextUtils.isEmpty(bean.getTitle())) {
                gameTitleText.setText(bean.getTitle());
            }
        }
        if (isSendItem()) {
            sendView.setGameBean(bean);
        } else {
            receiveView.setGameBean(bean);
        }

        int status = content.count;
        // 9: 倒计时中
        if (9 == status) {
            if (dataItem == null) {
                return;
            }
            ChatGameMessage message =
                    (ChatGameMessage) dataItem.getContent();
            // Remaining milliseconds until expiry. For example, an expireTime 30000 ms ahead
            // starts a 30000 ms countdown. The int cast holds gaps of up to about 24.8 days.
            int lastTimes = (int) (message.expireTime - System
                    .currentTimeMillis());
            if (lastTimes <= 0) {
                // An invitation already past expiry is written back as 6, and the card shows it
                // expired without starting a timer.
                message.count = 6;
                status = 6;
            } else {
                if (gameCardView != null) {
                    gameCardView.startCountDown(lastTimes);
                }
                // The timer is stopped when the row leaves the window. On reattach the remaining
                // time is computed again from expireTime, so time spent off screen is counted.
                addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (gameCardView != null) {
                            gameCardView.cancelCountDown();
                        }
                    }

                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (dataItem == null) {
                            return;
                        }
                        ChatGameMessage msg =
                                (ChatGameMessage) dataItem.getContent();
                        int difTimes =
                                (int) (msg.expireTime - System.currentTimeMillis());
                        gameCardView.startCountDown(difTimes);
                    }
                });
                gameCardView.hideProgress();
            }
        // 8: 下载游戏中
        } else if (8 == status) {
            // The progress area is shown even when the manager is not running, in which case the
            // bar keeps whatever values it last had.
            gameCardView.showProgress();
            final GameBean downLoadGame = gameBean;
            boolean isDownloading = GameDownloadManager.getInstance().isRunning();
            if (isDownloading) {
                // States 1, 2, 6 and 3 all take the byte-count path. Any state that isInvalidId
                // accepts is shown as complete.
                int state = GameDownloadManager.getInstance().generateId(downLoadGame.getDownloadId(),
                        downLoadGame.getDownloadPath());
                if (state == 1
                        || state == 6
                        || state == 2) {
                    long completeByte =
                            GameDownloadManager.getInstance().getSoFarBytes(downLoadGame.getDownloadId());
                    long totalByte =
                            GameDownloadManager.getInstance().getTotalBytes(downLoadGame.getDownloadId());
                    updateDownloadProgress(completeByte, totalByte);
                    // 下载成功
                } else if (GameDownloadManager.getInstance().isInvalidId(state)) {
                    showDownloadComplete();
                } else if (state == 3) {
                    final long completeBytes =
                            GameDownloadManager.getInstance().getSoFarBytes(downLoadGame.getDownloadId());
                    final long totalBytes =
                            GameDownloadManager.getInstance().getTotalBytes(downLoadGame.getDownloadId());
                    updateDownloadProgress(completeBytes, totalBytes);
                }
            }
        }// end of show progress

        // status may have been changed to 6 above, so the card reflects an expiry found during
        // this bind.
        updateStatusView(status);
    }

    /**
     * Progress is converted to a whole percentage, truncated. For example, 3500000 of 10000000
     * bytes gives 0.35, which shows as 35 and "35%". A total of 0 shows 0%.
     */
    public final void updateDownloadProgress(long completeBytes, long totalBytes) {
        float progress = 0f;
        if (totalBytes != 0) {
            progress = (float) completeBytes / totalBytes;
        }
        progressBar.setMax(100);
        int value = (int) (100 * progress);
        progressBar.setProgress(value);
        progressText.setText(value + "%");
    }

    /**
     * Shows 100% whatever the byte counts are.
     */
    public final void showDownloadComplete() {
        progressBar.setProgress(100);
        progressText.setText("100%");
    }

    /**
     * Sends the status to whichever card view this row's layout contains.
     */
    private void updateStatusView(int status) {
        if (isSendItem()) {
            sendView.updateStatusView(status);
        } else {
            receiveView.updateStatusView(status);
        }
    }

    /**
     * Changes only the message's stored status. Callers pair it with updateStatusView to show the
     * change. Does nothing when the row is unbound.
     */
    final void setChatGameBodyStatus(int status) {
        if (dataItem == null) {
            return;
        }
        ChatGameMessage message = (ChatGameMessage) dataItem.getContent();
        message.count = status;
    }

    private void setAvatar(String avatarUrl) {
        // Send rows have no avatar view, so they skip the load here, as does an empty URL.
        if (TextUtils.isEmpty(avatarUrl) || avatarView == null) {
            return;
        }
        com.bumptech.glide.Glide.with(context).load(avatarUrl).into(avatarView);
    }

    public final void setOpponentUserName(String opponentUserName) {
        this.opponentUserName = opponentUserName;
    }

    /**
     * Loads straight away, so it must be called after findViews or avatarView is still null and
     * nothing loads.
     */
    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        setAvatar(this.avatarUrl);
    }

    @Override
    protected final void onRefresh() {

    }

    /**
     * Used by the click handlers for stats reporting and for starting the match.
     */
    public final void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public final void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
