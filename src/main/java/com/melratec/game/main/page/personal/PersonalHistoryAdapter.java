/*
 * Feeds the recently played games into a horizontal RecyclerView. Rows are inflated from the
 * personal game history item layout. Binding looks up the game for a row through the base
 * adapter's getGame, loads its avatar into a rounded icon with Glide, and shows its title. The
 * same list is passed to the base adapter and also kept in items.
 */
package com.melratec.game.main.page.personal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melratec.game.main.page.main.adapter.GameListAdapter;
import com.melratec.game.main.page.main.adapter.GameViewHolder;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;

import app.antivirus.common.ui.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public final class PersonalHistoryAdapter extends GameListAdapter {
    public List<GameBean> items = new ArrayList<>();

    /**
     * Holds the two views a history row fills, plus the adapter that created it, which binding
     * uses to fetch the row's game.
     */
    public final class HistoryViewHolder extends GameViewHolder {
        PersonalHistoryAdapter historyAdapter;
        TextView gameNameView;
        RoundImageView gameIconView;

        public HistoryViewHolder(View itemView, PersonalHistoryAdapter historyAdapter) {
            super(itemView);
            this.historyAdapter = historyAdapter;
            this.gameNameView = (TextView) itemView.findViewById(R.id.personal_tv_gamename);
            this.gameIconView = (RoundImageView) itemView.findViewById(R.id.personal_iv_game_icon);
        }
    }


    public PersonalHistoryAdapter(Context context, List<GameBean> itemList) {
        super(context, itemList);
        this.items = itemList;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always creates a HistoryViewHolder, which is what lets onBindViewHolder cast the holder
        // without a check. Inflating with attachToRoot false leaves adding the row to the
        // RecyclerView.
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_game_history_item, parent, false), this);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        super.onBindViewHolder(holder, pos);
        HistoryViewHolder msgholder = (HistoryViewHolder) holder;
        GameBean bean = msgholder.historyAdapter.getGame(pos);
        // When getGame returns null the row's views are not touched.
        if (bean != null) {
            msgholder.gameIconView.setMode(1);
            msgholder.gameIconView.setType(2);
            msgholder.gameIconView.setBorderRadius(12);
            Glide.with(msgholder.itemView.getContext()).load(bean.getAvatar()).into(msgholder.gameIconView);
            TextView textView = msgholder.gameNameView;
            textView.setText(bean.getTitle());
        }
    }
}
