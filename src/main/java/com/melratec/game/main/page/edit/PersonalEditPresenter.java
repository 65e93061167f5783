/*
 * Drives the personal edit page: picks an image from external storage after asking for read
 * permission, crops it with UCrop into the cache directory, remembers the cropped file for upload,
 * and builds the profile submit request from the page's fields. Request codes link the steps:
 * openImagePicker starts either the permission prompt (257) or the picker (1),
 * onRequestPermissionsResult retries the picker once permission is granted, and onActivityResult
 * sends a picked image to the cropper and then stores the crop result (69). SubmitInfoFunction
 * calls submitInfo to obtain the request Observable.
 */
package com.melratec.game.main.page.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.melratec.game.http.ApiClient;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.nav.ScreenNode;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.PageController;
import com.melratec.game.utils.UserSession;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;

public final class PersonalEditPresenter extends PageController {
  private final String logTag = "PersonalEditPresenter";
  Activity activity;
  final PersonalEditPage page5;
  /**
   * Both are set only after a successful crop; AvatarUploadConsumer reads avatarPath, and
   * SubmitResponseConsumer copies avatarUri into the session.
   */
  public Uri avatarUri;
  public String avatarPath;

  public PersonalEditPresenter(BasePage personalEditPage, Activity activity) {
    super(personalEditPage);
    this.page5 = (PersonalEditPage) personalEditPage;
    // Gives the page a reference back to this presenter through its avatarUploader field.
    this.page5.avatarUploader = this;
    this.activity = activity;
  }

  protected final void openImagePicker() {
    Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    if (externalContentUri != null) {
      try {
        // Without read permission the picker is not started; the prompt's answer arrives in
        // onRequestPermissionsResult under code 257.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 257);
        } else {
          Intent intent = new Intent(Intent.ACTION_PICK, externalContentUri);
          activity.startActivityForResult(intent, 1);
        }
      } catch (Exception e) {
        // picker could not be opened; nothing else to do
      }
    }
  }

  @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK && data != null) {
        Uri origin = data.getData();
        long time = System.currentTimeMillis();
        // A millisecond timestamp name such as 12345.png gives each crop its own cache file.
        String path = time + ".png";
        Uri outUri = Uri.fromFile(new File(activity.getCacheDir(), path));
        UCrop.Options options = new UCrop.Options();
        // Quality 50 on the 0 to 100 scale keeps the cropped file small for upload.
        options.setCompressionQuality(50);
        options.setCircleDimmedLayer(true);
        UCrop.of(origin, outUri).withOptions(options).start(activity);
      }
    } else if (requestCode == 69) {
      if (resultCode == Activity.RESULT_OK) {
        // The cropped image's Uri comes from UCrop's result extra; its file path is what the
        // upload later opens as a File.
        avatarUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        avatarPath = avatarUri.getPath();
        page5.setAvatarUrl(avatarUri);
      }
    }
  }

  final Observable<JsonObject> submitInfo(String url) {
    ApiClient apiClient = ApiClient.InstanceHolder.INSTANCE;
    GameAPI gameAPI = ApiClient.createService(GameAPI.baseUrl, GameAPI.class);
    JsonObject bodyMap = new JsonObject();
    JsonObject infoSubMap = new JsonObject();
    // Trims, then strips newlines, so " Bo\nb " becomes "Bob"; an empty result is sent as an empty
    // string.
    String nicknameStr = page5.mNameEditText.getText().toString().trim().replaceAll("\n", "");
    infoSubMap.addProperty("nickname", TextUtils.isEmpty(nicknameStr) ? "" : nicknameStr);
    // The gender view's tag carries the sex code as an Integer; a tag of any other type throws
    // ClassCastException.
    infoSubMap.addProperty("sex", (Integer) page5.mGenderEditText.getTag());
    // With no newly uploaded URL, the session's current avatar is sent again.
    if (TextUtils.isEmpty(url)) {
      url = UserSession.getInstance().getAvatar();
    }
    infoSubMap.addProperty("avatar", url);
    String locationStr = page5.mLocationEditText.getText().toString().trim().replaceAll("\n", "");
    infoSubMap.addProperty("address", TextUtils.isEmpty(locationStr) ? "" : locationStr);
    String birthStr = page5.mBirthdayEditText.getText().toString();
    infoSubMap.addProperty("birthday", (TextUtils.isEmpty(birthStr) ? "" : birthStr));
    JsonObject dataSubmap = new JsonObject();
    dataSubmap.add("user_info", infoSubMap);
    // The body has the shape {"data":{"user_info":{nickname, sex, avatar, address, birthday}}}.
    bodyMap.add("data", dataSubmap);
    RequestBody requestBody =
        RequestBody.create(MediaType.parse("application/json"), bodyMap.toString());
    String token = UserSession.getInstance().token;
    return gameAPI.submitPersonalInfo(token, requestBody);
  }

  @Override public final Class getPageClass() {
    return PersonalEditState.class;
  }

  @Override public final void onLeave() {
    super.onLeave();
  }

  @Override public final void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Only a granted first result reopens the picker; a denial leaves the page as it was.
    if (requestCode == 257) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openImagePicker();
      }
    }
  }

  public static class PersonalEditState extends ScreenNode {
  }
}
