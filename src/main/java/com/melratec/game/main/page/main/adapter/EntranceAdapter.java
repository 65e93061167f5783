/*
 * Feeds the home page list, where each AdapterItem's type picks a card holder and every holder
 * binds its own item. items is public and filled from outside. Click listeners are handed to each
 * holder as it is created, so they must be set on the adapter before the list first builds views.
 */
package com.melratec.game.main.page.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melratec.game.main.page.main.EntrancePage;
import com.melratec.game.main.page.main.MainPagePresenter;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.history.BannerHolder;
import com.melratec.game.main.page.main.adapter.history.BaseCardViewHolder;
import com.melratec.game.main.page.main.adapter.history.EmptyHolder;
import com.melratec.game.main.page.main.adapter.history.HistoryCardViewHolder;
import com.melratec.game.main.page.main.adapter.history.HotGameHolder;
import com.melratec.game.main.page.main.adapter.history.InstantGameHolder;
import com.melratec.game.main.page.main.adapter.history.OnlineGameHolder;
import com.melratec.game.music.pianotiles.R;

import java.util.ArrayList;

/**
 * Main Adapter.
 */
public final class EntranceAdapter extends RecyclerView.Adapter {

    /**
     * Handed only to the banner holder.
     */
    private EntrancePage activity;
    public MainPagePresenter.GameItemListener onItemClickListener;
    public BannerHolder.OnColorChangeListener onItemEventListener;
    /**
     * Read directly by every override here. Callers changing it must notify the adapter
     * themselves.
     */
    public ArrayList<AdapterItem> items = new ArrayList<>();

    public EntranceAdapter(EntrancePage activity) {
        this.activity = activity;
    }

    /**
     * Every holder created below must extend BaseCardViewHolder, or this cast fails at bind time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseCardViewHolder) holder).bind(items.get(position));
    }

    public AdapterItem getItem(int position) {
        // Unlike the overrides, an out-of-range position here gives null instead of an exception.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Linear scan returning the first position whose item has the given type. It returns -1 when
     * none matches or the list is empty.
     */
    public int findPositionByType(int type) {
        for (int position = 0; position < items.size(); position++) {
            AdapterItem item = items.get(position);
            if (item.getType() == type) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // Types map to cards: 0 banner, 1 history, 2 the hot games grid (HotGameHolder, whose
        // first cell is the friend-match/all-games header), 3 instant, 5 the online label row,
        // 4 the no-more-games row. (2 and 5 were crossed: HomeDataManager gives type 2 the header
        // placeholder and refreshGameStatus updates type 2's online counts.)
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_game_layout, parent, false);
            BannerHolder bannerHolder = new BannerHolder(itemView, activity);
            // The banner gets onItemEventListener and the other cards get onItemClickListener.
            // Both are read once here, so replacing them later does not reach holders that already
            // exist.
            bannerHolder.listener2 = onItemEventListener;
            return bannerHolder;
        }
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_game_histroy_container, parent, false);
            HistoryCardViewHolder historyHolder = new HistoryCardViewHolder(itemView);
            historyHolder.listener = onItemClickListener;
            return historyHolder;
        }

        if (viewType == 5) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_game_online_game_container, parent, false);
            OnlineGameHolder onlineGameHolder = new OnlineGameHolder(itemView);
            onlineGameHolder.listener = onItemClickListener;
            return onlineGameHolder;
        }

        if (viewType == 3) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_game_single_game_container, parent, false);
            InstantGameHolder instantGameHolder = new InstantGameHolder(itemView);
            instantGameHolder.listener = onItemClickListener;
            return instantGameHolder;
        }

        if (viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_game_lable_game_container, parent, false);
            HotGameHolder hotGameHolder = new HotGameHolder(itemView);
            hotGameHolder.listener = onItemClickListener;
            return hotGameHolder;
        }

        if (viewType == 4) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_game_item_no_more_game, parent, false);
            // The no-more-games row takes no listener.
            return new EmptyHolder(itemView);
        }
        // Unmapped types return null.
        return null;
    }
}
