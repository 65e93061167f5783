/*
 * Shows one labelled row of games as a horizontal list backed by LabelGameAdapter, with the item's
 * tag as the card title. As with the hot games card, each bind diffs the previous and current
 * lists with GameDiffCallback. The adapter receives the result along with a flag telling whether a
 * previous list existed. HorizontalSpaceDecoration adds the gap between neighbouring items.
 */
package com.melratec.game.main.page.main.adapter.history;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.alterel.security.util.DisplayUtil;
import com.melratec.game.main.page.main.adapter.GameDiffCallback;
import com.melratec.game.main.page.main.adapter.LabelGameAdapter;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.music.pianotiles.R;

import java.util.ArrayList;
import java.util.List;

public final class OnlineGameHolder extends BaseCardViewHolder {

    private Context context;
    private RecyclerView recyclerView;
    private LabelGameAdapter adapter;

    public OnlineGameHolder(View view) {
        super(view);
        this.context = view.getContext();
        this.recyclerView = (RecyclerView) view.findViewById(R.id.online_game_recyclerview);
        // Orientation 0 is horizontal, not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context.getApplicationContext(), 0, false));
        this.adapter = new LabelGameAdapter(this.context, this.recyclerView);
        this.recyclerView.addItemDecoration(new HorizontalSpaceDecoration(DisplayUtil.dpToPx(11.0f)));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setFocusable(false);
        // Disabling change animations keeps updated items from crossfading during diff updates.
        if (this.recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Puts the spacing to the right of every item except the last, so no trailing gap follows the
     * final item.
     */
    public static final class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        @Override
        public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(rect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                // The last item sets only its bottom offset to 0, so its right offset stays at the
                // default of 0.
                rect.bottom = 0;
            } else {
                rect.right = this.spacing;
            }
        }

        public HorizontalSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }
    }

    @Override
    public final void bind(AdapterItem item) {
        ((TextView) itemView.findViewById(R.id.title_name)).setText(item.tag);
        itemView.findViewById(R.id.title_btn).setVisibility(8);
        if (item.getValue() != null && (item.getValue() instanceof ArrayList)) {
            // previous is null when there is no earlier list, and the flag below passes that on to
            // updateGames.
            List<GameBean> past = (List<GameBean>) item.previous;
            List<GameBean> current = (List<GameBean>) item.getValue();
            adapter.setItemListener(listener);
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new GameDiffCallback(past, current));
            boolean flag = (past != null);
            adapter.updateGames(current, flag, diff);
        }
    }
}
