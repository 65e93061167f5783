/*
 * Base for the main page's card rows: a subclass fills its views from one AdapterItem in bind, and
 * the owner sets the public game listener that handles clicks.
 */
package com.melratec.game.main.page.main.adapter.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melratec.game.main.page.main.MainPagePresenter;
import com.melratec.game.main.page.main.adapter.bean.AdapterItem;

public abstract class BaseCardViewHolder
  extends RecyclerView.ViewHolder
{
  public MainPagePresenter.GameItemListener listener;
  
  public abstract void bind(AdapterItem paramAdapterItem);
  
  public BaseCardViewHolder(View paramView)
  {
    super(paramView);
  }
}
