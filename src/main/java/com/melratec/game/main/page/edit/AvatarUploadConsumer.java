package com.melratec.game.main.page.edit;

import com.melratec.game.http.ApiClient;

import d.a.d.d_2;

import java.io.File;

final class AvatarUploadConsumer implements d_2 {
  final PersonalEditPresenter presenter;

  public AvatarUploadConsumer(PersonalEditPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public final void a(Object o) throws Exception {
    // o is url
    ApiClient apiClient = ApiClient.Holder.INSTANCE;
    // avatarPath must already be set by a crop result before this runs.
    File file = new File(presenter.avatarPath);
    int result = ApiClient.uploadFile(file, (String) o);
    // Any result other than 200 throws, so the upload failure reaches the caller instead of being
    // ignored.
    if (200 != result) {
      throw new Exception("upload avatar failed");
    }
  }
}
