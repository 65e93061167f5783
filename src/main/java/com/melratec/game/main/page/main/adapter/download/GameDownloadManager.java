/*
 * Keeps one process-wide registry of FileDownloader tasks keyed by task id and wraps a few
 * FileDownloader calls. Adapters attach a view holder or a room controller to a registered task
 * through updateViewHolder or updateRoom, so the task's tag points at whatever should show its
 * progress. downloadGames creates a task for each Cocos game whose resources are missing or stale
 * and registers it. It then starts every registered task as one sequential queue. Tasks leave the
 * registry only through removeTask.
 */
package com.melratec.game.main.page.main.adapter.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.c.debug.Logger;
import com.melratec.game.main.game.resmanager.GameResourceManager;
import com.melratec.game.main.page.main.adapter.GameViewHolder;
import com.melratec.game.main.page.main.adapter.bean.GameBean;
import com.melratec.game.main.page.room.widget.item.DownloadRoomController;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameDownloadManager
{
  private final String TAG = GameDownloadManager.class.getSimpleName();
  private List<GameBean> games = new ArrayList();
  
  public FileDownloadConnectListener listener;
  
  /**
   * Tasks keyed by BaseDownloadTask id; adding a task with an id already present replaces the
   * earlier one.
   */
  private SparseArray<BaseDownloadTask> tasks = new SparseArray();
  
  private GameDownloadManager() {}
  
  public static GameDownloadManager getInstance()
  {
    return InstanceHolder.INSTANCE;
  }
  
  /**
   * Holder idiom: the instance is created the first time getInstance loads this class, and JVM
   * class initialization makes that creation thread-safe.
   */
  private static final class InstanceHolder
  {
    private static final GameDownloadManager INSTANCE = new GameDownloadManager();
  }
  
  public final void addTask(BaseDownloadTask task)
  {
    this.tasks.put(task.getId(), task);
  }
  
  public final void removeTask(int id)
  {
    this.tasks.remove(id);
  }
  
  public static void pauseAll()
  {
    FileDownloader.getImpl().pauseAll();
  }
  
  /**
   * A task has a single tag, so this replaces any holder or room controller set before; unknown
   * ids are only logged.
   */
  public final void updateViewHolder(int id, GameViewHolder paramGameViewHolder)
  {
    BaseDownloadTask task = this.tasks.get(id);
    if (task == null) {
      StringBuilder localStringBuilder = new StringBuilder("updateViewHolder task is null:id=").append(id).append(",holder=");
      localStringBuilder.append(paramGameViewHolder.hashCode());
      Logger.logDebug();
      return;
    }
    StringBuilder localStringBuilder = new StringBuilder("updateViewHolder:id=").append(id).append(",task=").append(task.hashCode()).append(",holder=");
    localStringBuilder.append(paramGameViewHolder.hashCode());
    Logger.logDebug();
    task.setTag(paramGameViewHolder);
  }
  

  public final void updateRoom(int id, DownloadRoomController paramDownloadRoomController)
  {
    BaseDownloadTask task = this.tasks.get(id);
    if (task == null) {
      return;
    }
    task.setTag(paramDownloadRoomController);
  }
  
  public static boolean isRunning()
  {
    return FileDownloader.getImpl().isServiceConnected();
  }
  
  /**
   * Returns FileDownloader's status code for the given download id and path.
   */
  public static int generateId(int downloadId, String path)
  {
    return FileDownloader.getImpl().getStatus(downloadId, path);
  }
  
  public static long getSoFarBytes(int id)
  {
    return FileDownloader.getImpl().getSoFar(id);
  }
  
  public static long getTotalBytes(int id)
  {
    return FileDownloader.getImpl().getTotal(id);
  }
  
  public final void downloadGames(List<GameBean> paramList)
  {
    // An empty list returns before the queue step, so tasks that are already registered are not
    // started either.
    if (paramList.size() <= 0) {
      return;
    }
    Iterator<GameBean> gameIterator = paramList.iterator();
    while (gameIterator.hasNext())
    {
      GameBean game = gameIterator.next();
      int i;
      // i is 1 only for Cocos games that need a download; all other games are skipped.
      if ((game.isCocosGame()) && ((!GameResourceManager.getInstance().isCached(game)) || (GameResourceManager.getInstance().needsUpdate(game)))) {
        i = 1;
      } else {
        i = 0;
      }
      if (i != 0)
      {
        getInstance();
        int downloadId = game.getDownloadId();
        String downloadPath = game.getDownloadPath();
        // Status -3 makes isInvalidId true, and such games get no task.
        int id = FileDownloader.getImpl().getStatus(downloadId, downloadPath);
        getInstance();
        if (!isInvalidId(id))
        {
          BaseDownloadTask task = null;
          // A blank resource URL yields no task, so the game is left out without notice.
          if ((game != null) && (!TextUtils.isEmpty(game.getResourceUrl())))
          {
            task = FileDownloader.getImpl().create(game.getResourceUrl()).setPath(game.getDownloadPath());
          }
          if (task != null) {
            getInstance().addTask(task);
          }
        }
      }
    }
    // The queue holds every registered task, including ones added by earlier calls or through
    // addTask, not only those created above.
    SparseArray<BaseDownloadTask> taskArray = null;
    if ((this.tasks != null) && (this.tasks.size() > 0)) {
      taskArray = this.tasks;
    }
    if ((taskArray == null) || (taskArray.size() <= 0)) {
      return;
    }
    List<BaseDownloadTask> taskList = new ArrayList();
    int i = 0;
    while (i < taskArray.size())
    {
      taskList.add(taskArray.valueAt(i));
      i += 1;
    }
    FileDownloadQueueSet queueSet = new FileDownloadQueueSet(new FileDownloadSampleListener()
    {
      @Override
      protected final void completed(BaseDownloadTask task) {}
      
      @Override
      protected final void error(BaseDownloadTask task, Throwable throwable) {}
    });
    // Tasks run one after another, with no progress callbacks requested, one automatic retry each,
    // and downloads allowed on any network.
    queueSet.setCallbackProgressTimes(0);
    queueSet.setAutoRetryTimes(1);
    queueSet.setWifiRequired(false);
    queueSet.downloadSequentially(taskList);
    queueSet.start();
  }
  
  /**
   * Only -3 counts; every other status passes.
   */
  public static boolean isInvalidId(int id)
  {
    return id == -3;
  }
}
