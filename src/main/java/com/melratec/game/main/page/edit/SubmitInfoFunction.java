package com.melratec.game.main.page.edit;

import d.a.d.e_2;

/**
 * Turns the uploaded avatar url into the profile submit request. An empty url keeps the session's
 * avatar.
 */
final class SubmitInfoFunction implements e_2 {
  final PersonalEditPresenter presenter;

  public SubmitInfoFunction(PersonalEditPresenter presenter) {
    this.presenter=presenter;
  }

  @Override public final Object a(Object o) { // o is url
    return presenter.submitInfo((String) o);
  }
}
