/*
 * Shows the recently played row: a title above a horizontal RecyclerView of game icons. The
 * constructor finds the views, hides the title button, and sets up the nested list with a spacing
 * decoration and a HistoryAdapter whose item width depends on the screen. bind then feeds the
 * games of a type 1 item into that adapter. Tapping an icon uploads a history entry, sends a
 * homepage report and passes the game to the listener from BaseCardViewHolder; while that listener
 * is null, a tap does nothing.
 */
package com.melratec.game.main.page.main.adapter.history;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.security.util.DisplayUtil;
import com.google.gson.JsonArray;
import com.melratec.game.main.data.HistoryUploader;
import com.melratec.game.main.event.GameHomepageReport;
import com.melratec.game.main.page.main.adapter.GameListAdapter;
import com.melratec.game.main.page.main.adapter.GameViewHolder;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;
import com.melratec.game.main.page.main.adapter.bean.GameBean;

import java.util.ArrayList;
import java.util.List;

import app.antivirus.common.ui.RoundImageView;

public final class HistoryCardViewHolder
  extends BaseCardViewHolder
{
  /**
   * Pixel sizes computed once when the class loads: the gap between icons and the base icon width
   * used to size columns.
   */
  private static final int ITEM_SPACING = DisplayUtil.dpToPx(23.0F);
  private static final int ITEM_WIDTH = DisplayUtil.dpToPx(36.0F);
  private Context context;
  private GameListAdapter adapter;
  
  private TextView titleView;
  private TextView titleButton;
  private RecyclerView recyclerView;
  
  @Override
  public final void bind(AdapterItem paramAdapterItem)
  {
    // Only type 1 items with a value are handled; any other item leaves the row as it was.
    if ((paramAdapterItem.getValue() != null) && (paramAdapterItem.getType() == 1))
    {
      this.titleView.setText(com.melratec.game.music.pianotiles.R.string.game_main_played);
      // The value must be an ArrayList; any other List type is ignored and the row keeps its
      // previous games.
      if ((paramAdapterItem.getValue() != null) && ((paramAdapterItem.getValue() instanceof ArrayList)))
      {
        List localList = (List)paramAdapterItem.getValue();
        this.adapter.setGames(localList);
      }
      return;
    }
  }
  
  public HistoryCardViewHolder(View paramView)
  {
    super(paramView);
    this.context = paramView.getContext();
    this.titleView = ((TextView)paramView.findViewById(com.melratec.game.music.pianotiles.R.id.title_name));
    this.titleButton = ((TextView)paramView.findViewById(com.melratec.game.music.pianotiles.R.id.title_btn));
    // 8 is View.GONE.
    this.titleButton.setVisibility(8);
    this.recyclerView = ((RecyclerView)paramView.findViewById(com.melratec.game.music.pianotiles.R.id.histroy_recyclerview));
    // A zero change duration makes icon updates redraw without a cross-fade.
    if (this.recyclerView.getItemAnimator() != null) {
      this.recyclerView.getItemAnimator().setChangeDuration(0L);
    }
    LinearLayoutManager localLayoutManager = new LinearLayoutManager(this.context);
    localLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    this.recyclerView.setLayoutManager(localLayoutManager);
    this.recyclerView.setFocusable(false);
    this.recyclerView.addItemDecoration(new SpacingDecoration(ITEM_SPACING));
    // Must come after recyclerView is found above, because the HistoryAdapter constructor reads
    // its padding.
    this.adapter = new HistoryAdapter(this.context);
    this.recyclerView.setAdapter(this.adapter);
  }
  
  /**
   * Adds the gap to the right of every item but the last, so the row ends flush with the list's
   * edge.
   */
  public static final class SpacingDecoration
    extends RecyclerView.ItemDecoration
  {
    int spacing;
    
    public SpacingDecoration(int paramInt)
    {
      this.spacing = paramInt;
    }
    
    @Override
    public final void getItemOffsets(Rect paramRect, View paramView, RecyclerView paramRecyclerView, RecyclerView.State state)
    {
      super.getItemOffsets(paramRect, paramView, paramRecyclerView, state);
      // Compares the adapter position with the last index: with 5 items, only position 4 gets a
      // zero right offset.
      if (paramRecyclerView.getChildAdapterPosition(paramView) == paramRecyclerView.getAdapter().getItemCount() - 1)
      {
        paramRect.right = 0;
        return;
      }
      paramRect.right = this.spacing;
    }
  }
  
  /**
   * Holder for one icon; it keeps its adapter so binding can read the game through it.
   */
  final class HistoryItemViewHolder
    extends GameViewHolder
  {
    HistoryCardViewHolder.HistoryAdapter adapter;
    RoundImageView icon;
    
    public HistoryItemViewHolder(View paramView, HistoryCardViewHolder.HistoryAdapter paramHistoryAdapter)
    {
      super(paramView);
      this.adapter = paramHistoryAdapter;
      this.icon = ((RoundImageView)paramView.findViewById(com.melratec.game.music.pianotiles.R.id.iv_game_icon));
    }
  }
  
  private final class HistoryAdapter
    extends GameListAdapter
  {
    /**
     * Computed once in the constructor from the screen width and the list's padding.
     */
    private final float columnWidth;
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int viewType)
    {
      View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(com.melratec.game.music.pianotiles.R.layout.game_history_item, paramViewGroup, false);
      // A non-positive width keeps the inflated size; otherwise only item_container's width is
      // overridden, and only when it has layout params.
      if (this.columnWidth > 0.0F)
      {
        View localContainer = localView.findViewById(com.melratec.game.music.pianotiles.R.id.item_container);
        ViewGroup.LayoutParams localLayoutParams = localContainer.getLayoutParams();
        if (localLayoutParams != null)
        {
          localLayoutParams.width = (int)this.columnWidth;
          localContainer.setLayoutParams(localLayoutParams);
        }
      }
      return new HistoryCardViewHolder.HistoryItemViewHolder(localView, this);
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      super.onBindViewHolder(holder, position);
      HistoryCardViewHolder.HistoryItemViewHolder localHolder = (HistoryCardViewHolder.HistoryItemViewHolder)holder;
      // The game is read through the holder's adapter, which is this adapter.
      final GameBean localGameBean = localHolder.adapter.getGame(position);
      // A null game leaves the icon unloaded and with no click listener set.
      if (localGameBean != null)
      {
        // Same rounded style as the play cards, but with radius 8.
        localHolder.icon.setMode(1);
        localHolder.icon.setType(2);
        localHolder.icon.setBorderRadius(8);
        com.bumptech.glide.Glide.with(localHolder.itemView.getContext()).load(localGameBean.getAvatar()).into(localHolder.icon);
        localHolder.icon.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public final void onClick(View view)
          {
            // The upload and the report run only when a listener exists, so nothing is recorded
            // for a tap that cannot open the game.
            if (HistoryCardViewHolder.this.listener != null)
            {
              HistoryUploader.getInstance().uploadHistory(localGameBean.getGameid(), "0", 0, new JsonArray());
              new GameHomepageReport((byte)5, localGameBean.getTitle(), String.valueOf(localGameBean.getVersion())).report();
              HistoryCardViewHolder.this.listener.onGameClick(localGameBean);
            }
          }
        });
      }
    }
    
    public HistoryAdapter(Context paramContext)
    {
      super(paramContext, null);
      // Item width that leaves half an icon visible at the right edge; -1 keeps the layout's own width
      int availableWidth = DisplayUtil.getScreenWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
      // Width needed for n icons, plus half of another, with n gaps. At 1 px per dp (36 px icon,
      // 23 px gap): 5 gives 313, 6 gives 372, 7 gives 431, 8 gives 490.
      int widthFor5 = (int)(ITEM_WIDTH * 5.5D + ITEM_SPACING * 5);
      int widthFor6 = (int)(ITEM_WIDTH * 6.5D + ITEM_SPACING * 6);
      int widthFor7 = (int)(ITEM_WIDTH * 7.5D + ITEM_SPACING * 7);
      int widthFor8 = (int)(ITEM_WIDTH * 8.5D + ITEM_SPACING * 8);
      int itemWidth;
      // Picks the most icons that fit. With 400 px available, 400 is at least 372 but below 431,
      // so six and a half icons are used: (400 - 6 × 23) / 6.5 = 262 / 6.5, about 40 px each.
      // Lists wide enough for eight and a half icons, or too narrow for five and a half, get -1.
      if (availableWidth >= widthFor8) {
        itemWidth = -1;
      } else if (availableWidth >= widthFor7) {
        itemWidth = (int)((availableWidth - ITEM_SPACING * 7) / 7.5D);
      } else if (availableWidth >= widthFor6) {
        itemWidth = (int)((availableWidth - ITEM_SPACING * 6) / 6.5D);
      } else if (availableWidth >= widthFor5) {
        itemWidth = (int)((availableWidth - ITEM_SPACING * 5) / 5.5D);
      } else {
        itemWidth = -1;
      }
      this.columnWidth = itemWidth;
    }
  }
}
