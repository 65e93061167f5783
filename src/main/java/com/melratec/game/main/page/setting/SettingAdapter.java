/*
 * Shows SettingItem entries in a RecyclerView, one icon and title per row. Each row's height is
 * set from the screen height when the holder is made. Each bind attaches a
 * SettingItemClickListener for that row's item, which maps the item's action to a navigation.
 */
package com.melratec.game.main.page.setting;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.security.util.DisplayUtil;
import com.melratec.game.music.pianotiles.R;

import java.util.ArrayList;

public final class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds no view references, so onBindViewHolder looks up the icon and title views on every
     * bind.
     */
    final class SettingViewHolder extends RecyclerView.ViewHolder {

        public SettingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The caller's list is stored as given; getItemCount and binding read it directly.
     */
    ArrayList<SettingItem> items;

    public SettingAdapter(ArrayList<SettingItem> items) {
        this.items = items;
    }


    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        SettingViewHolder holder = new SettingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.setting_item, viewGroup, false));
        View itemView = holder.itemView;
        // The row takes 12% of the screen height, truncated: a 1920-pixel screen gives 230 pixels.
        itemView.getLayoutParams().height = (int) (DisplayUtil.getScreenHeight() * 0.12);

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SettingViewHolder holder = (SettingViewHolder) viewHolder;
        View itemView = holder.itemView;
        ImageView ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
        SettingItem item = items.get(i);
        int iconres = item.iconRes;
        String title = item.title;
        ivIcon.setImageResource(iconres);
        tvName.setText(title);

        // A new listener on each bind replaces the old one, so a recycled row acts on its current
        // item.
        itemView.setOnClickListener(new SettingItemClickListener(SettingAdapter.this, item));
    }
}
