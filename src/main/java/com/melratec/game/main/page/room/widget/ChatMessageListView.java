/*
 * Wraps an inflated ListView and gives it a ChatMessageAdapter when init runs; init must come
 * before addMessage, which appends to the adapter's list and notifies it. initHeadView adds a tip
 * header at most once. setHeaderTipContent fills that header, and it ignores calls made before the
 * header exists or with empty text. setOnTouchRunnable posts a runnable on each touch-down without
 * consuming the event, so the list still scrolls.
 */
package com.melratec.game.main.page.room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melratec.game.main.page.room.adapter.ChatMessageAdapter;
import com.melratec.game.main.page.room.message.TimedChatMessage;
import com.melratec.game.music.pianotiles.R;

public class ChatMessageListView extends RelativeLayout {
    private static final String TAG = "ChatMessageListView";
    public Context context;
    private View rootView;
    public ListView listView;
    public View emptyView;
    public TextView headerTipView;
    public RelativeLayout headerContainer;
    public ChatMessageAdapter adapter;

    public ChatMessageListView(Context context) {
        this(context, null);
    }

    public ChatMessageListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMessageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.chat_message_list, this);
        listView = (ListView) findViewById(R.id.chat_list);
    }


    /**
     * Creates the message adapter and sets it on the list.
     */
    public final void init() {
        // The adapter gets the list view so it can scroll and rebind rows itself.
        adapter = new ChatMessageAdapter(context, listView);
        listView.setAdapter(adapter);
    }

    public final ChatMessageAdapter getMessageAdapter() {
        return adapter;
    }

    /**
     * Adds the tip header above the messages, once.
     */
    public final void initHeadView() {
        if (headerContainer != null) {
            return;
        }
        // Inflated against listView with attachToRoot false, so it gets list layout params and is
        // attached only by addHeaderView.
        headerContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.chat_list_header, listView, false);
        headerTipView = (TextView) headerContainer.findViewById(R.id.chat_list_header_tip);
        // After this, ListView positions are one higher than adapter positions.
        listView.addHeaderView(headerContainer);
    }

    public void setHeaderTipContent(String tip) {
        if (headerTipView == null || TextUtils.isEmpty(tip))
            return;
        headerTipView.setText(tip);
    }

    public final void addMessage(TimedChatMessage message) {
        ChatMessageAdapter adapter = this.adapter;
        adapter.messages.add(message);
        // Notifies the whole list and does not scroll; scrolling goes through the adapter's
        // handler with what 1.
        adapter.notifyDataSetChanged();
    }

    public void setOnTouchRunnable(final Runnable onTouchRunnable) {
        if (listView != null) {
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (onTouchRunnable != null) {
                                // Posting runs the runnable on the UI thread after this touch has
                                // been dispatched.
                                post(onTouchRunnable);
                            }
                            break;
                    }
                    // Returning false leaves the touch to the ListView.
                    return false;
                }
            });
        }
    }
}
