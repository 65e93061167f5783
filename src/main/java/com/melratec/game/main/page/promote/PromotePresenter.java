/*
 * Controller for the promote page that signs in as a guest and, when the reply is usable, stores
 * the session and notifies the caller. loadConfig uses the loading flag to block overlapping
 * requests and keeps the Rx subscription so onDestroy can dispose it.
 */
package com.melratec.game.main.page.promote;

import com.c.debug.Logger;
import com.melratec.game.main.battle.LoginInfo;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;
import com.melratec.game.net.response.ApiResponse;
import com.melratec.game.utils.UserSession;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class PromotePresenter extends PageController {

  private Disposable subscription;

  private PromotePage page;

  boolean loading = false;

  public static class PresenterState extends ScreenNode {}

  public PromotePresenter(BasePage page) {
    super(page);
    this.page = (PromotePage) page;
  }

  @Override
  public final void onEnter(Screen screen) {
    super.onEnter(screen);
  }

  @Override
  public final Class getPageClass() {
    return PresenterState.class;
  }

  /**
   * Returns at once while a request is in flight; the callback runs only on success and never on
   * failure.
   */
  public final void loadConfig(final Callback callback) {
    if (loading) {
      return;
    }
    loading = true;
    // Disposes any earlier subscription before the reference is replaced, so at most one login
    // request is observed.
    cancelSubscription();
    subscription = UserSession.getInstance().loginAsGuest()
        .subscribe(new Consumer() {

          @Override
          public final void accept(Object o) throws Exception {
            ApiResponse loginInfoApiResponse = (ApiResponse) o;
            loading = false;
            // Success requires a non-null response flagged successful, with LoginInfo data that
            // holds userInfo; the cast assumes data is a LoginInfo.
            if (loginInfoApiResponse != null && loginInfoApiResponse.isSuccess()
                && loginInfoApiResponse.data != null && ((LoginInfo) loginInfoApiResponse.data).userInfo != null) {
              UserSession.getInstance().setLoginData(1,
                  ((LoginInfo) loginInfoApiResponse.data).userInfo, ((LoginInfo) loginInfoApiResponse.data).token);
              if (callback != null) {
                callback.onDone();
              }
            } else {
              String msg = loginInfoApiResponse == null ? ""
                  : "status=" + loginInfoApiResponse.status + ",msg=" + loginInfoApiResponse.message;
              // In RxJava 2 an exception thrown from the success consumer disposes the
              // subscription and is passed to the error consumer below, which resets loading.
              throw new Exception("server error: " + msg);
            }
          }
        }, new Consumer() {
          @Override
          public final void accept(Object o) {
            Throwable throwable = (Throwable) o;
            loading = false;
            throwable.getMessage();
            Logger.isLoggable();
          }
        });
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    cancelSubscription();
  }

  private void cancelSubscription() {
    if (subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
    }
  }

  @Override
  public final void onShown() {
  }

  public interface Callback {
    void onDone();
  }
}
