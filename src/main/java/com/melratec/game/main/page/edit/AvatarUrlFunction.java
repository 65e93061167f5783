/*
 * Pulls the upload URL string out of the "data" member of a JSON response and fails when that
 * member is absent.
 */
package com.melratec.game.main.page.edit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

final class AvatarUrlFunction implements Function {
  AvatarUrlFunction(PersonalEditPresenter presenter) {
  }

  @Override public final Object apply(Object o) throws Exception {
    JsonObject jsonObject = (JsonObject) o;
    // A missing key throws rather than returning, so no URL is emitted downstream.
    if (!jsonObject.has("data")) {
      throw new Exception("upload url avatar empty");
    }
    JsonElement urlElement = jsonObject.get("data");
    String url = urlElement.getAsString();
    return url;
  }
}
