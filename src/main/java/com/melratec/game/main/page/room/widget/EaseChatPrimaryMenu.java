/*
 * Builds the text input bar: an edit field, a send button shown only while the field has text, and
 * game and emoji buttons. Each user action becomes a callback on the ChatPrimaryMenuListener held
 * by the parent class. Sending, from the button or the keyboard's send action, clears the field,
 * sends a RoomChooseReport with code 8 and passes non-blank text on. The game and emoji buttons
 * ask for their panels, and touching the field asks for them to be hidden. saveInputState and
 * restoreInputState keep the field's input type and cursor while the keyboard is off for a panel.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melratec.game.main.event.RoomChooseReport;
import com.melratec.game.music.pianotiles.R;

public class EaseChatPrimaryMenu extends ChatPrimaryMenu implements
        View.OnClickListener {
    private View buttonSendMessage;
    EditText editText;
    private Button buttonGame;
    private Button buttonEmoji;
    private boolean enterDown = false;
    private InputState inputState;

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public EaseChatPrimaryMenu(Context context) {
        super(context);
        initContext(context);
    }

    /**
     * Every constructor path calls this exactly once.
     */
    private void initContext(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.ease_widget_chat_primary_menu, this);
        editText = ((EditText) findViewById(R.id.et_sendmessage));
        buttonSendMessage = findViewById(R.id.btn_send);

        editText.setBackgroundResource(R.drawable.input_bar_bg_normal);
        buttonGame = ((Button) findViewById(R.id.btn_game));
        buttonEmoji = ((Button) findViewById(R.id.rl_face));

        buttonSendMessage.setOnClickListener(this);
        buttonGame.setOnClickListener(this);
        editText.setOnClickListener(this);
        buttonEmoji.setOnClickListener(this);
        editText.requestFocus();
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                editText
                        .setBackgroundResource(R.drawable.input_bar_bg_normal);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The send button follows whether the field is empty: typing one character shows
                // it, and deleting that character hides it again.
                if (!TextUtils.isEmpty(s)) {
                    buttonSendMessage.setVisibility(View.VISIBLE);
                } else {
                    buttonSendMessage.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        enterDown = true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        enterDown = false;
                    }
                }
                return false;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Accepts the IME send action, or an Enter key-down while enterDown is set.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN && enterDown)) {
                    String s = editText.getText().toString();
                    // The field is cleared and the report sent even for blank text. trim only
                    // decides whether to call back, so "  hi " is sent as is and "   " is dropped.
                    editText.setText("");
                    buttonSendMessage.setVisibility(View.GONE);
                    new RoomChooseReport((byte) 8).report();
                    if (listener != null && !TextUtils.isEmpty(s.trim())) {
                        listener.onSendText(s);
                    }
                    // Returning true consumes the action, so the IME does nothing more with it.
                    return true;
                }
                return false;
            }
        });
        // Starts empty with the send button hidden. The snapshot gives restoreInputState valid
        // values even before the first save.
        editText.setText("");
        buttonSendMessage.setVisibility(View.GONE);
        inputState = new InputState(editText.getInputType(),
                editText.getSelectionEnd());

        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a touch on the field calls onVoiceClick, which ChatInputMenu uses to
                // hide the extend panel. Returning false still lets the field take focus and place
                // the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onVoiceClick();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Clears the edit field's focus as well as this view's own.
     */
    public void clearFocus() {
        editText.clearFocus();
        super.clearFocus();
    }

    public final void saveInputState() {
        inputState.inputType = editText.getInputType();
        inputState.selectionEnd = editText.getSelectionEnd();
    }

    public final void restoreInputState() {
        editText.setInputType(inputState.inputType);
        editText.setSelection(inputState.selectionEnd);
    }

    public void setEditInputType(int inputType) {
        editText.setInputType(inputType);
    }

    @Override
    public void onClick(View v) {
        int bId = v.getId();
        if (bId == R.id.btn_send) {
            String s = editText.getText().toString();
            editText.setText("");
            buttonSendMessage.setVisibility(View.GONE);
            new RoomChooseReport((byte) 8).report();
            if (listener != null && !TextUtils.isEmpty(s.trim())) {
                listener.onSendText(s);
            }
        } else if (bId == R.id.et_sendmessage) {
            // Tapping the field resets the emoji icon to its default and asks for the panel to be
            // hidden.
            buttonEmoji.setBackgroundResource(R.drawable.ic_melratec_chat_tab_icon_emoji_default);
            editText
                    .setBackgroundResource(R.drawable.input_bar_bg_normal);
            if (listener != null) {
                listener.onKeyboardClick();
            }
        } else if (bId == R.id.rl_face) {
            // The emoji button shows the hover icon, sends a RoomChooseReport with code 7 and
            // calls onMoreClick, which opens the emoji panel.
            buttonEmoji.setBackgroundResource(R.drawable.ic_melratec_chat_tab_icon_emoji_hover);
            new RoomChooseReport((byte) 7).report();
            if (listener != null) {
                listener.onMoreClick();
            }
        } else if (bId == R.id.btn_game) {
            // The game button resets the emoji icon and calls onEmojiToggle, which opens the game
            // panel.
            buttonEmoji.setBackgroundResource(R.drawable.ic_melratec_chat_tab_icon_emoji_default);
            if (listener != null) {
                listener.onEmojiToggle();
            }
        }
    }

    /**
     * One mutable holder, overwritten on each save.
     */
    public static final class InputState {
        int inputType;
        int selectionEnd;

        public InputState(int inputType, int selectionEnd) {
            this.inputType = inputType;
            this.selectionEnd = selectionEnd;
        }
    }

    @Override
    public EditText getEditText() {
        return editText;
    }
}
