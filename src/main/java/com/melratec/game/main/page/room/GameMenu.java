/*
 * Shows a list of games as a paged grid and reports which one is tapped. setGames copies the given
 * list into the adapter's own list and refreshes the grid. Each bound cell shows the game's title
 * and its picture, loaded through Glide, and hands a click to whatever listener is set at the
 * moment of the click.
 */
package com.melratec.game.main.page.room;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.room.widget.PagerMenu;
import com.melratec.game.music.pianotiles.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat room's game picker: a paged grid of the games one can invite to. A click hands the game
 * to the OnGameClickListener.
 */
public class GameMenu extends PagerMenu {
    /**
     * The adapter reads this copy, so later changes to the list passed to setGames only appear
     * after setGames is called again.
     */
    private final List<GameBean> games = new ArrayList<>();
    private final GameAdapter gameAdapter = new GameAdapter();
    private OnGameClickListener gameClickListener;

    public interface OnGameClickListener {
        void onGameClick(GameBean gameBean);
    }

    public GameMenu(Context context) {
        super(context);
        setAdapter(gameAdapter);
    }

    public final void setOnGameClickListener(OnGameClickListener listener) {
        this.gameClickListener = listener;
    }

    /**
     * A null list empties the menu.
     */
    public final void setGames(List<GameBean> list) {
        games.clear();
        if (list != null) {
            games.addAll(list);
        }
        gameAdapter.notifyDataSetChanged();
    }

    private final class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_game_menu_item, parent, false);
            // Anonymous subclass because RecyclerView.ViewHolder is abstract; the title and icon
            // views are looked up by id on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GameBean game = games.get(position);
            ((TextView) holder.itemView.findViewById(R.id.game_menu_title)).setText(game.getTitle());
            Glide.with(holder.itemView.getContext()).load(game.getPic())
                    .into((ImageView) holder.itemView.findViewById(R.id.game_menu_icon));
            // A new listener is set on every bind, so a recycled cell reports the game now at its
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameClickListener != null) {
                        gameClickListener.onGameClick(game);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }
}
