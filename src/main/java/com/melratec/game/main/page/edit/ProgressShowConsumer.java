/*
 * Shows the edit page's progress indicator for each item it receives, ignoring the item's value.
 */
package com.melratec.game.main.page.edit;

import io.reactivex.functions.Consumer;

final class ProgressShowConsumer implements Consumer {
  final PersonalEditPresenter presenter;

  public ProgressShowConsumer(PersonalEditPresenter presenter) {
    this.presenter=presenter;
  }

  @Override public final void accept(Object o) {
    presenter.page5.showProgress();
  }
}
