/*
 * Handles the profile submit response, where a status of "100" counts as success and any other
 * value as failure. On success it parses the returned "data" into UserInfo, stores it in the
 * session with the existing login type and token, records the cropped avatar Uri, and preloads the
 * new avatar with Glide. It then navigates back, shows the success toast, hides the progress
 * indicator and reports (2, 1). On failure it toasts, reports (2, 2) and hides the progress
 * indicator, as SubmitErrorConsumer does.
 */
package com.melratec.game.main.page.edit;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.Primitives;
import com.melratec.game.main.battle.UserInfo;
import com.melratec.game.main.event.EditPageReport;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.UserSession;

import io.reactivex.functions.Consumer;

final class SubmitResponseConsumer implements Consumer {
  final PersonalEditPresenter presenter;

  public SubmitResponseConsumer(PersonalEditPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void accept(Object o) {
    JsonObject response = (JsonObject) o;
    String status = response.get("status").getAsString();
    if ("100".equals(status)) {
      JsonElement dataElement = response.get("data");
      // A success without a "data" member still navigates back; only the session update and the
      // preload are skipped.
      if (dataElement != null) {
        GsonBuilder gson = new GsonBuilder();
        Object tmpInstance = gson.create().fromJson(dataElement, UserInfo.class);
        UserInfo userInfo = Primitives.wrap(UserInfo.class).cast(tmpInstance);
        if (userInfo != null) {
          UserSession.getInstance()
              .setLoginData(UserSession.getInstance().loginType, userInfo,
                  UserSession.getInstance().token);
          UserSession.getInstance().avatarUri = presenter.avatarUri;

          PersonalEditPage page = presenter.page5;
          String avatar = userInfo.avatar;
          if (!TextUtils.isEmpty(avatar)) {
            // preload fetches the image into Glide's cache without displaying it; using the
            // application context keeps the request from being tied to this page's lifecycle.
            Glide.with(page.activity.getApplication()).asDrawable().load(avatar).preload();
          }
        }
      }
      Navigator.getInstance().goBack();
      ToastManager.show(presenter.activity.getResources().getString(R.string.game_feedback_success));
      presenter.page5.hideProgress();
      new EditPageReport((byte) 2, (byte) 1).report();
    } else {
      ToastManager.show(presenter.activity.getResources().getString(R.string.game_feedback_fail));
      new EditPageReport((byte) 2, (byte) 2).report();
      presenter.page5.hideProgress();
    }
  }
}
