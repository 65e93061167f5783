/*
 * Failure consumer given to GameResourceManager.download. It ignores the value it receives and
 * reports a failed result for its game, with no file, to the adapter's onDownloadResult.
 */
package com.melratec.game.main.page.main.adapter;

import com.melratec.game.main.page.main.adapter.bean.GameBean;

final class DownloadFailureCallback implements io.reactivex.functions.Consumer {
  final BaseGameAdapter adapter;
  final GameBean bean;

  DownloadFailureCallback(BaseGameAdapter adapter, GameBean bean) {
    this.adapter = adapter;
    this.bean = bean;
  }

  @Override
  public final void accept(Object target) {
    adapter.onDownloadResult(false, bean, null);
  }
}
