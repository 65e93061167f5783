/*
 * Hosts the in-room chat screen: it wires the bound chat list, input menu and back button, fills
 * the menu with animated emojis, plain emojis and a de-duplicated game list, and appends text,
 * emoji and game messages to the list while recording each with ChatStatsReporter. Until
 * initInputListeners is called, every input only shows a tip toast; after it, input creates
 * messages. onResume registers a connectivity receiver that onPause unregisters, and a main-thread
 * handler dismisses the emoji burst five seconds after it is shown. Room events are reported as
 * they happen.
 */
package com.melratec.game.main.page.room;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.GameDataLoader;
import com.melratec.game.main.event.RoomChooseReport;
import com.melratec.game.main.event.RoomResultReport;
import com.melratec.game.main.event.RoomWaitingBoxReport;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.room.adapter.ChatMessageAdapter;
import com.melratec.game.main.page.room.message.ChatGameMessage;
import com.melratec.game.main.page.room.message.ChatTextMessage;
import com.melratec.game.main.page.room.message.ChatTipMessage;
import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.main.page.room.widget.AnimEmojiMessage;
import com.melratec.game.main.page.room.widget.ChatInputMenu;
import com.melratec.game.main.page.room.widget.ChatMessage;
import com.melratec.game.main.page.room.widget.ChatMessageListView;
import com.melratec.game.main.page.room.widget.StableEmojiMessage;
import com.melratec.game.main.page.room.widget.EmojiBurstManager;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.stats.ChatStatsReporter;
import com.melratec.game.widget.ChatTitleBar;
import com.melratec.game.widget.ExitRoomDialog;
import com.melratec.game.widget.WaittingForFriendItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatPage extends BasePage {
    ChatMessageAdapter messageAdapter;
    ChatMessageListView mChatMessageListView;
    ImageView mBackImg;
    ViewGroup mChatContentContainer;
    ChatInputMenu mInputMenu;
    TextView mTips;
    View mNetWorkTipView;
    View mOpponentLeftView;
    ChatTitleBar mChatTitleBar;
    WaittingForFriendItemView mWaittingForFriendItemView;
    /**
     * Created on first use by showExitDialog and reused for every later exit request.
     */
    private ExitRoomDialog waitDialog;
    private ViewGroup container2;
    Activity activity;
    /**
     * Must be set before onEnter runs, which reads roomState.roomInfo without a null check.
     */
    public RoomState roomState;

    /**
     * A new instance is registered on every onResume and unregistered in onPause.
     */
    private ConnectivityReceiver connectivityReceiver;
    protected InputMethodManager inputMethodManager;


    public ChatPage(ViewGroup container, Activity activity) {
        super(container);
        this.container2 = container;
        this.activity = activity;
        // Taken from the activity once, here, so hideKeyboard can use it later.
        inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_page_layout;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The list must be initialised before its adapter is read, since messageAdapter comes from
        // the list.
        mChatMessageListView.init();
        messageAdapter = mChatMessageListView.getMessageAdapter();
        mInputMenu.showExtendMenu(1);
        // Placeholder listener: text, emoji and game input each only show the room tip until
        // initInputListeners installs the real one.
        mInputMenu.setChatInputListener(new ChatInputMenu.ChatInputListener() {
            @Override
            public void onTextSent(String content) {
                Toast.makeText(activity, activity.getResources().getString(R.string.game_room_tip), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEmojiSelected(ChatMessage message) {
                Toast.makeText(activity, activity.getResources().getString(R.string.game_room_tip), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGameSelected(GameBean game) {
                Toast.makeText(activity, activity.getResources().getString(R.string.game_room_tip), Toast.LENGTH_SHORT).show();
            }
        });

        // Touching the message list closes both the soft keyboard and the extend menu.
        mChatMessageListView.setOnTouchRunnable(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
                mInputMenu.hideExtendMenu();
            }
        });

        mInputMenu.init();
        // Runs on every layout pass, so it keeps the content container's bottom margin matched to
        // where the input menu's first child starts; for a child top of 120 px the margin becomes
        // -120.
        mInputMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mInputMenu == null||mChatContentContainer==null) {
                    return;
                }
                int buttonBottom = mInputMenu.getChildAt(0).getTop();
                ViewGroup.LayoutParams layoutParams = mChatContentContainer.getLayoutParams();
                if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;

                    // Requesting layout only when the margin actually changes keeps this listener
                    // from triggering a new layout pass on every call.
                    if (params.bottomMargin != -buttonBottom) {
                        params.bottomMargin = -buttonBottom;
                        mChatContentContainer.requestLayout();
                    }
                }
            }
        });

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
                new RoomChooseReport((byte) 6).report();
            }
        });
    }

    /**
     * Message code the handler treats as "dismiss the emoji burst".
     */
    protected static final int DISMSS_ANIMATION_TIME = 0;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISMSS_ANIMATION_TIME: {
                    EmojiBurstManager.getInstance().dismiss(activity);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Inner class so it can toggle the page's tip views directly when the connectivity broadcast
     * arrives.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Held weakly so the receiver does not keep the activity alive.
         */
        private WeakReference<Activity> activityRef;

        public ConnectivityReceiver(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager cm = (ConnectivityManager) MelraTecApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null == cm) {
                    return;
                }

                // Ignores broadcasts once the activity is gone or finishing.
                Activity act = activityRef.get();
                if (null == act || act.isFinishing()) {
                    return;
                }

                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // With no active or no connected network the network tip is shown, and the
                // opponent-left tip is hidden so both never show together.
                if (netInfo == null || !netInfo.isConnected()) {
                    mNetWorkTipView.setVisibility(View.VISIBLE);
                    if (mOpponentLeftView.getVisibility() == View.VISIBLE) {
                        mOpponentLeftView.setVisibility(View.GONE);
                    }
                } else {
                    mNetWorkTipView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adds an emoji tip built with createSubType2, unlike the self-sent variant, and plays the
     * burst for gameType.
     */
    public void sendEmojiMessage(int gameType) {
        ChatTipMessage tipMessage = new ChatTipMessage(gameType);
        TimedChatMessage chatMessage = TimedChatMessage.createSubType2(1, tipMessage);
        mInputMenu.hideExtendMenu();
        hideKeyboard();
        if (mChatMessageListView != null) {
            // While a burst is still showing, the call adds nothing and starts no new animation.
            if (!EmojiBurstManager.getInstance().isShowing()) {
                mChatMessageListView.addMessage(chatMessage);
                EmojiBurstManager.getInstance().show(activity, gameType);
                // Queues the dismiss for 5 * 1000 = 5000 ms after the burst starts.
                handler.sendEmptyMessageDelayed(DISMSS_ANIMATION_TIME, 5 * 1000);
            }
        }
    }

    /**
     * Same flow as sendEmojiMessage but the message is built with createSubType1 and the emoji is
     * recorded for stats.
     */
    private void sendSelfEmojiMessage(int gameType) {
        ChatTipMessage tipMessage = new ChatTipMessage(gameType);
        TimedChatMessage chatMessage = TimedChatMessage.createSubType1(1, tipMessage);
        mInputMenu.hideExtendMenu();
        hideKeyboard();
        if (mChatMessageListView != null) {
            if (!EmojiBurstManager.getInstance().isShowing()) {
                mChatMessageListView.addMessage(chatMessage);
                EmojiBurstManager.getInstance().show(activity, gameType);
                handler.sendEmptyMessageDelayed(DISMSS_ANIMATION_TIME, 5 * 1000);
            }
        }
        // Recorded even when a showing burst caused the message to be skipped.
        ChatStatsReporter.recordEmojiMessage(gameType, chatMessage.createTime);
    }


    @Override
    public void onEnter(Screen parent) {
        super.onEnter(parent);
        List<ChatMessage> gameMessages = new ArrayList<>();
        // The four animated emojis carry gameType values 1 to 4; onEmojiSelected passes that
        // gameType on to sendSelfEmojiMessage.
        AnimEmojiMessage chatGameMessage = new AnimEmojiMessage(1, "lotties/melratec_1.0.0_emoji_tearsofjoy.json", R.drawable.ic_melratec_emoji_tears_of_joy);
        gameMessages.add(chatGameMessage);


        gameMessages.add(new AnimEmojiMessage(2, "lotties/melratec_1.0.0_emoji_hearteyes.json", R.drawable.ic_melratec_emoji_heart_eyes));
        gameMessages.add(new AnimEmojiMessage(3, "lotties/melratec_1.0.0_emoji_angry.json", R.drawable.ic_melratec_emoji_angry));
        gameMessages.add(new AnimEmojiMessage(4, "lotties/melratec_1.0.0_emoji_cry.json", R.drawable.ic_melratec_emoji_cry));
        final List<ChatMessage> emojis = createEmojiList();

        ArrayList<GameBean> subGames = GameDataLoader.getInstance().getSubGameList();

        // Drop later entries that repeat a game id
        for (int i = 0; i < subGames.size(); i++) {
            int gameId = subGames.get(i).getGameid();
            for (int j = i + 1; j < subGames.size(); j++) {
                if (gameId == subGames.get(j).getGameid()){
                    subGames.remove(j);
                    // Stepping j back re-checks the element that shifted into slot j; for ids
                    // [5,7,5,5] this leaves [5,7].
                    j--;
                }
            }
        }
        mInputMenu.setGames(subGames);
        mInputMenu.setEmojis(gameMessages, emojis);

        // Only rooms whose info has type 1 record the entry and report a result event.
        if (roomState.roomInfo != null && roomState.roomInfo.type == 1) {
            ChatStatsReporter.onRoomEntered();
            new RoomResultReport((byte) 1).report();
        }

    }


    /**
     * Skips the call when the window's soft input mode is already SOFT_INPUT_STATE_HIDDEN.
     */
    private void hideKeyboard() {

        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // A focused view is required because hiding needs its window token; with nothing
            // focused nothing is done.
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // hasMore is false while the page is resumed and set back to true in onPause; the adapter
        // is refreshed so the list reflects it.
        messageAdapter.hasMore = false;
        messageAdapter.notifyDataSetChanged();
        new RoomChooseReport((byte) 1).report();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A fresh receiver each resume, paired with the unregister in onPause.
        connectivityReceiver = new ConnectivityReceiver(activity);
        activity.registerReceiver(connectivityReceiver, intentFilter);
    }


    @Override
    public void onLeave() {
        super.onLeave();
        // Stops the page, then clears every recorded chat stat so nothing carries over to the next
        // room.
        stop();
        ChatStatsReporter.getRecords().clear();
    }

    @Override
    public void onPause() {
        // Set before the receiver is unregistered and before the base pause runs.
        messageAdapter.hasMore = true;
        if (activity != null) {
            if (connectivityReceiver != null) {
                activity.unregisterReceiver(connectivityReceiver);
            }
        }
        super.onPause();
    }

    /**
     * Replaces the placeholder listener so input produces real messages, then hides the waiting
     * card and sets the header to the friend-entered text.
     */
    public void initInputListeners() {
        mInputMenu.setChatInputListener(new ChatInputMenu.ChatInputListener() {
            @Override
            public void onTextSent(String content) {
                sendTextMessage(content);
            }

            @Override
            public void onEmojiSelected(ChatMessage message) {
                // Only animated emojis are sent; a null or plain emoji selection is ignored.
                if (message == null || !(message instanceof AnimEmojiMessage)) {
                    return;
                }

                int gameType = ((AnimEmojiMessage) message).gameType;

                sendSelfEmojiMessage(gameType);
            }

            @Override
            public void onGameSelected(GameBean game) {
                // Sets the header tip before the game message is added.
                mChatMessageListView.setHeaderTipContent(activity.getResources().getString(R.string.start_fighting));
                sendGameMessage(game, 9);
            }

        });
        mWaittingForFriendItemView.setVisibility(View.GONE);
        mChatMessageListView.initHeadView();
        mChatMessageListView.setHeaderTipContent(activity.getResources().getString(R.string.game_friend_enter));
    }

    /**
     * A null game is ignored; otherwise a game message with subtype 2 is appended and recorded
     * with its game id and creation time.
     */
    private void sendGameMessage(GameBean game, int type) {
        if (game == null) {
            return;
        }

        int gameId = game.getGameid();
        ChatGameMessage gameBodyMessage = new ChatGameMessage(game, 9);
        // count starts as the type passed in (9 from onGameSelected); updateGameResult later
        // overwrites it with 1, 2 or 3.
        gameBodyMessage.count = type;
        TimedChatMessage gameMessage = TimedChatMessage.createSubType1(2, gameBodyMessage);
        if (mChatMessageListView != null) {
            mChatMessageListView.addMessage(gameMessage);
        }
        long timestamp = gameMessage.createTime;
        ChatStatsReporter.recordGameMessage(gameId, timestamp);
    }

    /**
     * Appends the text as a subtype-3 message and records it with the "type_text" tag.
     */
    private void sendTextMessage(String text) {
        ChatTextMessage textBodyMessage = new ChatTextMessage();
        textBodyMessage.text = text;
        TimedChatMessage textMessage = TimedChatMessage.createSubType1(3, textBodyMessage);
        if (mChatMessageListView != null) {
            mChatMessageListView.addMessage(textMessage);
        }
        ChatStatsReporter.recordTextMessage(text, "type_text", textMessage.createTime);
    }


    /**
     * Back shows the exit dialog and reports the same event as the back icon; it always returns
     * true.
     */
    @Override
    public boolean onBackPressed() {
        showExitDialog();
        new RoomChooseReport((byte) 6).report();
        return true;
    }

    /**
     * The report is sent every time, even when the dialog's inner dialog is null and nothing
     * appears.
     */
    private void showExitDialog() {
        if (this.waitDialog == null) {
            this.waitDialog = new ExitRoomDialog(activity);
        }
        if (waitDialog.dialog != null) {
            waitDialog.dialog.show();
        }
        new RoomWaitingBoxReport((byte) 1).report();
    }

    /**
     * Looks up the message by id and, if found, maps "win", "lose" and "draw" to count 1, 2 and 3;
     * any other result leaves count unchanged but the item is still refreshed.
     */
    public void updateGameResult(long messageId, String result) {

        TimedChatMessage message = messageAdapter.findMessageById(messageId);
        if (message != null) {
            // Assumes the found message carries a ChatGameMessage body, as sendGameMessage
            // produces.
            ChatGameMessage gameBody = (ChatGameMessage) message.getMessage();
            if ("win".equals(result)) {
                gameBody.count = 1;
            } else if ("lose".equals(result)) {
                gameBody.count = 2;
            } else if ("draw".equals(result)) {
                gameBody.count = 3;
            }
            // The position is looked up from the same id so only that row is redrawn.
            int position = messageAdapter.indexOfMessageId(messageId);
            messageAdapter.refreshItem(position);
        }
    }


    /**
     * Splits the emoji string into one item per emoji; each emoji is a surrogate pair.
     */
    private static List<ChatMessage> createEmojiList() {
        String str = "\uD83D\uDE00\uD83D\uDE01\uD83D\uDE02\uD83D\uDE03\uD83D\uDE04\uD83D\uDE05\uD83D\uDE06\uD83D\uDE09\uD83D\uDE0A\uD83D\uDE0B\uD83D\uDE0E\uD83D\uDE0D" +
                "\uD83D\uDE18\uD83D\uDE17\uD83D\uDE19\uD83D\uDE1A\uD83D\uDE07\uD83D\uDE10\uD83D\uDE11\uD83D\uDE36\uD83D\uDE0F\uD83D\uDE23\uD83D\uDE25" +
                "\uD83D\uDE2E\uD83D\uDE2F\uD83D\uDE2A\uD83D\uDE2B\uD83D\uDE34\uD83D\uDE0C\uD83D\uDE1B\uD83D\uDE1C\uD83D\uDE1D\uD83D\uDE12\uD83D\uDE13" +
                "\uD83D\uDE14\uD83D\uDE15\uD83D\uDE32\uD83D\uDE37\uD83D\uDE16\uD83D\uDE1E\uD83D\uDE1F\uD83D\uDE24\uD83D\uDE22\uD83D\uDE2D\uD83D\uDE26" +
                "\uD83D\uDE27\uD83D\uDE28\uD83D\uDE2C\uD83D\uDE30\uD83D\uDE31\uD83D\uDE33\uD83D\uDE35\uD83D\uDE21\uD83D\uDE20";

        // One item per two chars; a trailing odd char would be dropped, so every entry must be
        // exactly two chars long.
        int number = str.length() / 2;
        List<ChatMessage> emojiList = new ArrayList<>();
        int i = 0;
        while (i < number) {
            // Item i takes chars 2i and 2i+1, so item 0 is chars 0 to 1 and item 1 is chars 2 to
            // 3.
            String emoji = str.substring(i * 2, (i + 1) * 2);
            emojiList.add(new StableEmojiMessage(emoji));
            i++;
        }
        return emojiList;
    }
}
