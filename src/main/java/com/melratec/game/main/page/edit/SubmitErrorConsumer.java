/*
 * Handles a failed profile submit: shows the failure toast, sends an EditPageReport with codes (2,
 * 2) and hides the page's progress indicator. The error object it receives is ignored.
 */
package com.melratec.game.main.page.edit;

import com.melratec.game.main.event.EditPageReport;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.music.pianotiles.R;

import io.reactivex.functions.Consumer;

final class SubmitErrorConsumer implements Consumer {
  final PersonalEditPresenter presenter;

  public SubmitErrorConsumer(PersonalEditPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void accept(Object o) {
    ToastManager.show(presenter.activity.getResources().getString(R.string.game_feedback_fail));
    new EditPageReport((byte) 2, (byte) 2).report();
    presenter.page5.hideProgress();
  }
}
