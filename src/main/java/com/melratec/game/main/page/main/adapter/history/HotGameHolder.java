/*
 * Shows the hot games card as a two-column grid backed by BattleRoomAdapter. On each bind it sets
 * the fixed title, hides the title button, and computes a DiffUtil result between the item's
 * previous and current game lists. The adapter then applies the change as an update instead of a
 * full reload. GridSpaceDecoration spaces the two columns and the rows.
 */
package com.melratec.game.main.page.main.adapter.history;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.alterel.security.util.DisplayUtil;
import com.melratec.game.main.page.main.adapter.BattleRoomAdapter;
import com.melratec.game.main.page.main.adapter.GameDiffCallback;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;

import java.util.ArrayList;
import java.util.List;

public final class HotGameHolder extends BaseCardViewHolder {

    /**
     * Gives even positions (left column) half the spacing on the right and odd positions half on
     * the left, so the gap between columns equals the full spacing. Every item except the last
     * gets the full spacing below it.
     */
    public static final class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public GridSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(rect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Assumes two columns, matching the span count of the GridLayoutManager set in the
            // constructor.
            int i = position % 2;
            if (i == 0) {
                rect.right = this.spacing / 2;
                rect.left = 0;
            } else if (i == 1) {
                rect.right = 0;
                rect.left = this.spacing / 2;
            }
            // The last item loses all offsets, including its half of the column gap.
            if (position == parent.getAdapter().getItemCount() - 1) {
                rect.set(0, 0, 0, 0);
            } else {
                rect.bottom = this.spacing;
            }
        }
    }
    private BattleRoomAdapter adapter;
    private Context context;
    private RecyclerView recyclerView;

    public HotGameHolder(View view) {
        super(view);
        this.context = view.getContext();
        this.recyclerView = (RecyclerView) view.findViewById(R.id.online_game_recyclerview);
        // Two columns; the layout manager gets the application context rather than the view's.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context.getApplicationContext(), 2));
        this.adapter = new BattleRoomAdapter(this.context,null, this.recyclerView);
        this.recyclerView.addItemDecoration(new GridSpaceDecoration(DisplayUtil.dpToPx(11.0f)));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setFocusable(false);
        // Turning off change animations makes changed items rebind in place without a crossfade.
        if (this.recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public final void bind(AdapterItem item) {
        ((TextView) itemView.findViewById(R.id.title_name)).setText(R.string.game_main_hot);
        itemView.findViewById(R.id.title_btn).setVisibility(8);
        if (item.getValue() != null && (item.getValue() instanceof ArrayList)) {
            // previous may be null on the first bind; the flag passed to updateGames tells the
            // adapter whether an earlier list existed.
            List<GameBean> past = (List<GameBean>) item.previous;
            List<GameBean> current = (List<GameBean>) item.getValue();
            this.adapter.setItemListener(listener);
            // The diff is computed synchronously on the calling thread before the adapter is
            // updated.
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new GameDiffCallback(past, current));
            boolean flag = (past != null);
            this.adapter.updateGames(current, flag, diff);
        }
    }
}
