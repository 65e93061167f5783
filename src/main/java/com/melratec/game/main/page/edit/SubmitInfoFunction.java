/*
 * Maps an avatar URL, possibly empty, to the submit request Observable that the presenter's
 * submitInfo builds from the page fields.
 */
package com.melratec.game.main.page.edit;

import io.reactivex.functions.Function;

final class SubmitInfoFunction implements Function {
  final PersonalEditPresenter presenter;

  public SubmitInfoFunction(PersonalEditPresenter presenter) {
    this.presenter=presenter;
  }

  @Override public final Object apply(Object o) { // o is url
    return presenter.submitInfo((String) o);
  }
}
