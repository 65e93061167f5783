/*
 * Success consumer given to GameResourceManager.download. It casts the received value to File, so
 * any other type fails with ClassCastException, and reports success for its game with that file.
 */
package com.melratec.game.main.page.main.adapter;

import com.melratec.game.main.page.main.adapter.bean.GameBean;

import java.io.File;

final class DownloadSuccessCallback implements io.reactivex.functions.Consumer {
  final BaseGameAdapter adapter;
  final GameBean bean;
  DownloadSuccessCallback(BaseGameAdapter adapter, GameBean bean) {
    this.adapter = adapter;
    this.bean = bean;
  }

  @Override
  public final void accept(Object target) {
    File file = (File) target;
    adapter.onDownloadResult(true, bean, file);
  }
}
