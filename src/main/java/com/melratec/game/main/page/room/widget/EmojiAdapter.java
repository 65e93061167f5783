/*
 * RecyclerView adapter for the emoji picker. Each ChatMessage's type chooses the holder: 1 for a
 * Lottie animation named by its content, and 2 for plain text. Binding hands the item to its
 * holder through EmojiClickListener. It also wires a row click that passes the item to the
 * TabSelectedListener.
 */
package com.melratec.game.main.page.room.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melratec.game.music.pianotiles.R;

import java.util.List;

/**
 * 表情适配器
 */
public final class EmojiAdapter extends RecyclerView.Adapter {

    private List<ChatMessage> items;
    TabSelectedListener listener;

    public EmojiAdapter(List<ChatMessage> items, TabSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Any type other than 1 or 2 returns a null holder, so every item must use one of those
        // two types.
        switch (viewType) {
            case 1:
                //添加自定义表情
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_input_emoji_anim_layout, null);
                holder = new AnimEmojiHolder(view);
                break;
            case 2:
                //添加自定义表情
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_input_emoji_stable_layout, null);
                holder = new StableEmojiHolder(view);
                break;
            default:
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatMessage item = items.get(position);
        ((EmojiClickListener)holder).onEmojiClick(item);
        if(listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because the package-visible field may have been
                    // cleared since binding.
                    if(listener != null) {
                        listener.onTabSelected(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override
    public int getItemViewType(int position) {
    	// The message type doubles as the view type, which ties it to the cases in
    	// onCreateViewHolder.
    	return items.get(position).type;
    }
    
    
    final class AnimEmojiHolder extends RecyclerView.ViewHolder implements EmojiClickListener {
        public AnimEmojiHolder(View view) {
            super(view);
            animView = (LottieAnimationView)view.findViewById(R.id.emoji_lottie);
        }

        LottieAnimationView animView;
        ChatMessage emoji;
        
        @Override
        public void onEmojiClick(ChatMessage emoji) {
            this.emoji = emoji;
            // The content's string form is used as a Lottie asset file name. For AnimEmojiMessage
            // this is the version string.
            animView.setAnimation(emoji.content.toString());
            animView.playAnimation();
        }
    }
    
    final class StableEmojiHolder extends RecyclerView.ViewHolder implements EmojiClickListener {
        public StableEmojiHolder(View view) {
            super(view);
            emojiText = (TextView)view.findViewById(R.id.emoji_tv);
        }
        TextView emojiText;
        ChatMessage emoji;
        
        public void onEmojiClick(ChatMessage emoji) {
            this.emoji = emoji;
            emojiText.setText(this.emoji.content.toString());
        }
    }
    
    interface EmojiClickListener {
        void onEmojiClick(ChatMessage emoji);
    }

}
