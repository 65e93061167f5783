/*
 * Shows games as cards with an icon, a title and a circular progress ring, and decides what a tap
 * does. onBindViewHolder fills the holder, stores the bean on it and installs a click listener.
 * That listener reports the selection and, when the network is available, uploads a history entry.
 * It then either launches an H5 instant game and pauses all downloads, or, for a Cocos game,
 * starts a resource download when the resources are missing or stale and otherwise hands the game
 * to the item listener. The ring's visibility acts as the shared busy flag: taps are dropped or
 * held back while it shows, and the holder's download callbacks hide, fill or show it.
 */
package com.melratec.game.main.page.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.security.util.NetworkUtils;
import com.google.gson.JsonArray;
import com.melratec.game.MainActivity;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.HistoryUploader;
import com.melratec.game.main.event.GameHomepageReport;
import com.melratec.game.main.event.PackageBoxReport;
import com.melratec.game.main.game.cocos2d.launcher.GameLauncher;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.main.adapter.download.GameDownloadManager;
import com.melratec.game.utils.DialogUtils;
import com.melratec.game.widget.CircleProgressBar;

import app.antivirus.common.ui.RoundImageView;

public final class PlayCardAdapter
  extends GameListAdapter
{
  /**
   * List this adapter is shown in; it is passed back to the item listener on each tap.
   */
  RecyclerView recyclerView;
  
  public PlayCardAdapter(Context paramContext, RecyclerView paramRecyclerView)
  {
    super(paramContext, null);
    this.recyclerView = paramRecyclerView;
  }
  
  /**
   * Registers this holder with the download manager under its downloadId, so a task registered
   * with that id carries the holder as its tag; with no such task the manager only logs.
   */
  @Override
  public final void bindHolder(com.melratec.game.main.page.main.adapter.GameViewHolder paramGameViewHolder)
  {
    GameDownloadManager.getInstance().updateViewHolder(paramGameViewHolder.downloadId, paramGameViewHolder);
  }
  
  /**
   * Inflates without attaching to the parent, because RecyclerView attaches the item view itself,
   * and gives the holder this adapter.
   */
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int viewType)
  {
    return new PlayCardHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(com.melratec.game.music.pianotiles.R.layout.play_card_item, paramViewGroup, false), this);
  }
  
  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
  {
    super.onBindViewHolder(holder, position);
    // The bean is stored on the holder so its download callbacks can update the bean's downloading
    // flag.
    final com.melratec.game.main.page.main.adapter.bean.GameBean localGameBean = getGame(position);
    PlayCardHolder localPlayCardHolder = (PlayCardHolder)holder;
    localPlayCardHolder.bean = localGameBean;
    // Mode, type and radius 12 style the icon as a rounded image before Glide loads the avatar
    // into it.
    localPlayCardHolder.icon.setMode(1);
    localPlayCardHolder.icon.setType(2);
    localPlayCardHolder.icon.setBorderRadius(12);
    com.bumptech.glide.Glide.with(localPlayCardHolder.itemView.getContext()).load(localGameBean.getAvatar()).into(((PlayCardHolder)holder).icon);
    ((PlayCardHolder)holder).title.setText(localGameBean.getTitle());
    ((PlayCardHolder)holder).itemView.setOnClickListener(new android.view.View.OnClickListener()
    {
      // position and the bean are the values captured when this view was last bound.
      @Override
      public final void onClick(View view)
      {
        // A Cocos download in progress shows the ring (visibility 0 is View.VISIBLE), so a tap on
        // it does nothing at all, not even selection.
        if ((localGameBean.isDownloadingShow()) && (((PlayCardAdapter.PlayCardHolder)holder).progressBar.getVisibility() == 0)) {
          return;
        }
        // Selection is reported before the network check, so it fires even when offline.
        if (PlayCardAdapter.this.itemListener != null) {
          PlayCardAdapter.this.itemListener.onGameSelected(PlayCardAdapter.this.recyclerView, position, localGameBean);
        }
        if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance()))
        {
          DialogUtils.showNetworkUnavailableTip(MainActivity.getInstance());
        }
        else
        {
          // Every online tap records a play history entry, whatever the game type.
          HistoryUploader.getInstance().uploadHistory(localGameBean.getGameid(), "0", 0, new JsonArray());
          if (localGameBean.isH5InstantGame())
          {
            GameLauncher.launchWebGame(localGameBean);
            GameDownloadManager.getInstance();
            // Downloads are paused while the web game runs, and showPending hides this card's
            // ring.
            GameDownloadManager.pauseAll();
            ((PlayCardAdapter.PlayCardHolder)holder).showPending();
            
            // The homepage report is sent only for sub game type 2; the package-box report is sent
            // on every H5 launch.
            if (localGameBean.getGame_data().getSub_game_type() == 2) {
              new GameHomepageReport((byte)3, localGameBean.getTitle(), String.valueOf(localGameBean.getVersion())).report();
            }
            new PackageBoxReport(PackageBoxReport.opTwo, PackageBoxReport.sourceFiveAlt).report();
          }
          else {
            if (localGameBean.isCocosGame())
            {
              // A Cocos game whose resources are not cached or need an update is downloaded first;
              // the tap ends there and the game is not opened.
              if ((!GameResourceManager.getInstance().isCached(localGameBean)) || (GameResourceManager.getInstance().needsUpdate(localGameBean)))
              {
                PlayCardAdapter.this.startDownload(localGameBean, (GameViewHolder)holder);
                ((PlayCardAdapter.PlayCardHolder)holder).showColor(localGameBean.getClr());
                // Marking the bean as downloading, with the ring now visible, makes later taps
                // stop at the first check.
                localGameBean.setCurrentDownloading(true);
                return;
              }
              
              // Cached, current resources open the game unless the ring is still showing. Games
              // that are neither H5 nor Cocos get no launch here.
              if ((PlayCardAdapter.this.itemListener != null) && (((PlayCardAdapter.PlayCardHolder)holder).progressBar.getVisibility() != 0)) {
                PlayCardAdapter.this.itemListener.onGameClick(localGameBean);
              }
              return;
            }
          }
        }
      }
    });
    bindDownloadState(localGameBean, (GameViewHolder)holder, position);
  }
  
  /**
   * Card holder whose progress ring follows the bean's download: the adapter calls showPending and
   * showColor, and onDownloadStart and onProgress update the ring as a download reports in.
   */
  public final class PlayCardHolder
    extends GameViewHolder
  {
    GameBean bean;
    PlayCardAdapter adapter;
    CircleProgressBar progressBar;
    RoundImageView icon;
    TextView title;
    
    public PlayCardHolder(View paramView, PlayCardAdapter paramPlayCardAdapter)
    {
      super(paramView);
      this.adapter = paramPlayCardAdapter;
      this.progressBar = ((CircleProgressBar)paramView.findViewById(com.melratec.game.music.pianotiles.R.id.id_play_card_item_circle_pb));
      this.icon = ((RoundImageView)paramView.findViewById(com.melratec.game.music.pianotiles.R.id.app_icon));
      this.title = ((TextView)paramView.findViewById(com.melratec.game.music.pianotiles.R.id.app_name));
    }
    
    /**
     * Clears the bean's downloading flag and hides the ring; a null bean, before the first bind,
     * is skipped.
     */
    @Override
    public final void onDownloadStart()
    {
      if (this.bean != null) {
        this.bean.setCurrentDownloading(false);
      }
      showPending();
      if (this.bean != null) {
        this.bean.setCurrentDownloading(false);
      }
    }
    
    @Override
    public final void onProgress(long soFarBytes, long totalBytes)
    {
      // Progress is a percentage: 512 of 2048 bytes gives 0.25 × 100 = 25 on a max of 100. The
      // float casts keep long division from truncating to 0.
      this.progressBar.setMax(100);
      this.progressBar.setProgress((int)((float)soFarBytes / (float)totalBytes * 100.0F));
    }
    
    @Override
    public final void showNotDownloaded() {}
    
    @Override
    public final void showPending()
    {
      // Visibility 8 is View.GONE, so the ring takes no space.
      this.progressBar.setVisibility(8);
    }
    
    @Override
    public final void showColor(String color)
    {
      // Shows the ring only if it is not already visible.
      if (this.progressBar.getVisibility() != 0) {
        this.progressBar.setVisibility(0);
      }
    }
  }
}
