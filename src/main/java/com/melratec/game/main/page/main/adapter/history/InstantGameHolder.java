/*
 * Shows the instant games card as a four-column grid backed by PlayCardAdapter. Bind sets the
 * fixed title, hides the title button, and hands the whole list to setGames with no diffing. An
 * inline decoration puts 8dp on each side of every cell. It gives a 22dp gap below every row
 * except the last, which gets 4dp.
 */
package com.melratec.game.main.page.main.adapter.history;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alterel.security.util.DisplayUtil;
import com.melratec.game.main.page.main.adapter.PlayCardAdapter;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;

import java.util.ArrayList;
import java.util.List;

public final class InstantGameHolder extends BaseCardViewHolder {
    private PlayCardAdapter adapter;
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;


    public InstantGameHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.rootView = itemView;
        this.recyclerView = (RecyclerView) itemView.findViewById(R.id.single_game_recyclerview);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
        // Computes the vertical gap from the row the item falls in, using the adapter's current
        // item count.
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int horizontalSpacing = DisplayUtil.dpToPx(16.0f);
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                int i = parent.getAdapter().getItemCount();
                // Index of the first cell in the last row. With 10 items, 10 % 4 = 2 gives 8, so
                // positions 8 and 9 form the last row. With 8 items it gives 4. With 0 items it is
                // -4, so no position counts as before it.
                int lastLinePosition = i % 4 == 0 ? i - 4 : i - (i % 4);
                if (itemPosition < lastLinePosition) {
                    outRect.bottom = DisplayUtil.dpToPx(22.0f);
                } else {
                    outRect.bottom = DisplayUtil.dpToPx(4.0f);
                }
                // Half the spacing on each side makes 16dp between neighbours and leaves 8dp at
                // the outer edges.
                outRect.left = this.horizontalSpacing / 2;
                outRect.right = this.horizontalSpacing / 2;
            }
        });
        this.adapter = new PlayCardAdapter(this.context, this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setFocusable(false);
        if (this.recyclerView.getItemAnimator() != null) {
            // A change duration of zero makes item updates appear at once instead of animating.
            this.recyclerView.getItemAnimator().setChangeDuration(0L);
        }
    }


    @Override
    public final void bind(AdapterItem item) {
        ((TextView) itemView.findViewById(R.id.title_name)).setText(R.string.game_main_instantgame);
        itemView.findViewById(R.id.title_btn).setVisibility(8);
        // Only an ArrayList value refreshes the grid; any other value leaves the previous games
        // shown.
        if (item.getValue() != null && (item.getValue() instanceof ArrayList)) {
            List<GameBean> games = (List<GameBean>) item.getValue();
            this.adapter.setItemListener(listener);
            this.adapter.setGames(games);
        }
    }
}
