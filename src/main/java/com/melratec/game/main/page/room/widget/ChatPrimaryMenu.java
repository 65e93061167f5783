/*
 * Base layout for a chat input bar. It holds the host activity, the input method service and a
 * listener for send, emoji, more, voice and keyboard actions. Subclasses supply the text field.
 */
package com.melratec.game.main.page.room.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

public abstract class ChatPrimaryMenu extends RelativeLayout {

    protected InputMethodManager inputMethod;
    protected Activity activity; //activity上下文
    protected ChatPrimaryMenuListener listener;
    
    public interface ChatPrimaryMenuListener {
        void onSendText(String content);
        void onEmojiToggle();
        void onMoreClick();
        void onVoiceClick();
        void onKeyboardClick();
    }

    public ChatPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public ChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public ChatPrimaryMenu(Context context) {
        super(context);
        initContext(context);
    }
    
    private void initContext(Context context) {
    	// Every constructor calls this, so the view must be created with an Activity context; any
    	// other Context fails the cast with a ClassCastException.
    	activity = (Activity) context;
    	inputMethod = (InputMethodManager) context
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    
    /**
     * 监听事件
     */
    public void setChatPrimaryMenuListener(ChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    /**
     * 隐藏系统键盘
     */
    public final void hideKeyboard() {
        // Skips the call when the window's soft input mode is already the hidden state. The window
        // token comes from the focused view, so nothing is hidden when no view has focus.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                inputMethod.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * 获取文本输入框
     */
    public abstract EditText getEditText();
}
