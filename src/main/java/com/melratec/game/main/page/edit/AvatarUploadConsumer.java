/*
 * Uploads the cropped avatar file, read from the presenter's avatarPath, to the URL passed into
 * accept, and fails unless the upload returns status 200.
 */
package com.melratec.game.main.page.edit;

import com.melratec.game.http.ApiClient;

import io.reactivex.functions.Consumer;

import java.io.File;

final class AvatarUploadConsumer implements Consumer {
  final PersonalEditPresenter presenter;

  public AvatarUploadConsumer(PersonalEditPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void accept(Object o) throws Exception {
    // o is url
    ApiClient apiClient = ApiClient.InstanceHolder.INSTANCE;
    File file = new File(presenter.avatarPath);
    int result = ApiClient.uploadFile(file, (String) o);
    // Any other status is thrown as an exception, which turns a rejected upload into a failure of
    // the calling stream.
    if (200 != result) {
      throw new Exception("upload avatar failed");
    }
  }
}
