package com.melratec.game.main.page.edit;

import d.a.d.d_2;

/**
 * Shows the page's progress indicator. The argument is ignored.
 */
final class ProgressShowConsumer implements d_2 {
  final PersonalEditPresenter presenter;

  public ProgressShowConsumer(PersonalEditPresenter presenter) {
    this.presenter=presenter;
  }

  @Override public final void a(Object o) {
    presenter.page5.showProgress();
  }
}
