/*
 * Base for chat rows that are built once and then rebound. The constructor stores its arguments,
 * inflates through the subclass's inflateLayout and looks up views in findViews. Each later bind
 * swaps in a new message and listener before updateContent redraws. refreshOnUiThread posts
 * onRefresh to the host activity's UI thread.
 */
package com.melratec.game.main.page.room.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.room.message.TimedChatMessage;

public abstract class BaseChatItemView extends LinearLayout {

    public static final String TAG = "a";
    protected BaseAdapter adapter;
    protected Activity activity;
    protected Context context;
    protected LayoutInflater inflater;
    protected TimedChatMessage dataItem;
    protected int itemType;
    protected GameSelectListener selectListener;

    public BaseChatItemView(Context context, TimedChatMessage dataItem, int itemType, BaseAdapter adapter) {
        super(context);

        this.context = context;
        // The context must be an Activity or this cast throws ClassCastException, and
        // refreshOnUiThread relies on it.
        this.activity = (Activity) context;
        this.dataItem = dataItem;
        this.itemType = itemType;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        // Both hooks run before any subclass constructor body, so they may only use fields set
        // above, such as dataItem and inflater.
        inflateLayout();
        findViews();
    }

    public interface GameSelectListener {
        void onGameSelected(GameBean game);
    }

    /**
     * Description: 初始化View布局
     */
    public abstract void inflateLayout();

    /**
     * Description: (findViewById)
     */
    public abstract void findViews();

    /**
     * Description: item视图数据绑定
     */
    public final void bind(TimedChatMessage dataItem, int itemType, GameSelectListener selectListener) {
        this.dataItem = dataItem;
        this.itemType = itemType;
        // The listener is kept for subclasses, and updateContent runs only after all three fields
        // are replaced, so it sees one consistent item.
        this.selectListener = selectListener;
        updateContent();
    }

    /**
     * Description: 消息数据刷新到UI方法
     */
    protected abstract void updateContent();

    /**
     * Description: 消息item刷新到UI方法
     */
    protected abstract void onRefresh();

    public final void refreshOnUiThread(TimedChatMessage message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Description:判断发送或接受消息项
     */
    public final boolean isSendItem() {
        // Sub-type 1 marks a sent message, and any other value counts as received.
        return dataItem.getSubType() == 1;
    }
}
