/*
 * The friend match screen: onCreate wires four buttons, each handing a target to the Navigator
 * singleton. The two room buttons both go to a room of type 1: without a number to open a new
 * room, or with the typed number to join one. The choose-game button goes to ChooseGameParams
 * instead, and the title bar image goes back. The join button checks the typed number first and
 * shows a toast instead of navigating when it fails.
 */
package com.melratec.game.main.room.friendmatch;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.room.RoomState;
import com.melratec.game.main.room.choosegame.ChooseGamePresenter;
import com.melratec.game.music.pianotiles.R;

/**
 * Friend match: open a new room and wait for a friend, join a friend's room by its number (both in
 * the chat room), or pick a game for a battle room (ChooseGamePage, then BattleWaitPage).
 */
public class FriendMatchPage extends BasePage {
    public FriendMatchPageDelegate delegate;
    private final Activity activity;
    /**
     * Read only when the join button is clicked, so it is looked up once in onCreate after the
     * layout is inflated.
     */
    private EditText roomNumberEdit;

    public FriendMatchPage(ViewGroup container, Activity activity) {
        super(container);
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.friend_match_page;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View view = getView();
        roomNumberEdit = (EditText) view.findViewById(R.id.friend_match_room_number);
        view.findViewById(R.id.title_bar_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().goBack();
            }
        });
        view.findViewById(R.id.friend_match_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null number asks for a new room rather than joining an existing one.
                Navigator.getInstance().goTo(new RoomState.RoomInfo(1, null));
            }
        });
        view.findViewById(R.id.friend_match_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = roomNumberEdit.getText().toString().trim();
                // Only the length is checked, after trimming: "0427" or " 0427 " passes, while
                // "427", "04271" or an empty field shows the toast and stays on this page.
                if (TextUtils.isEmpty(number) || number.length() != 4) {
                    Toast.makeText(activity, R.string.friend_match_no_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same room type as creating, but with the trimmed four-character number, so the
                // room with that number is joined.
                Navigator.getInstance().goTo(new RoomState.RoomInfo(1, number));
            }
        });
        view.findViewById(R.id.friend_match_choose_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh params with their defaults; the game is picked on the next page.
                Navigator.getInstance().goTo(new ChooseGamePresenter.ChooseGameParams());
            }
        });
    }
}
