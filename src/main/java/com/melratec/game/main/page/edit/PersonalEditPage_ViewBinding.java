/*
 * Finds each required view of the personal edit layout inside the source view and stores it in the
 * matching field of the PersonalEditPage, and wires a click on the avatar row to changeAvatar.
 * unbind undoes this: it nulls every bound field, removes the click listener and clears the
 * target, so a second unbind throws. Construction needs the layout already inflated, because
 * Butter Knife's findRequiredView throws when an id is not found.
 */
package com.melratec.game.main.page.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melratec.game.main.page.widget.FixedCursorEditText;
import com.melratec.game.music.pianotiles.R;

import app.antivirus.common.ui.CircleImageView;

public class PersonalEditPage_ViewBinding implements Unbinder {
  /**
   * The page being bound; it is set to null by unbind, which is how a repeated unbind is detected.
   */
  private PersonalEditPage target;

  /**
   * Kept only so unbind can remove the click listener installed on the avatar row.
   */
  private View avatarRootClickView;

  public PersonalEditPage_ViewBinding(PersonalEditPage target, View source) {
    this.target = target;

    target.mTitleBarRootView = Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleBarRootView'");
    target.mTitleBarImg = Utils.findRequiredViewAsType(source, R.id.title_bar_img, "field 'mTitleBarImg'", ImageView.class);
    // Looked up once as a plain View because it serves both as a field and as the click source;
    // the description string names both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.id_personal_avatar_rl, "field 'mAvatarRootView' and method 'changeAvatar'");
    // castView checks that the view found for this id is a RelativeLayout and throws if it is some
    // other class.
    target.mAvatarRootView = Utils.castView(view, R.id.id_personal_avatar_rl, "field 'mAvatarRootView'", RelativeLayout.class);
    avatarRootClickView = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still being
    // handled, so rapid taps do not call changeAvatar several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.changeAvatar();
      }
    });
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.id_personal_avatar, "field 'mAvatarView'", CircleImageView.class);
    target.mNameRootView = Utils.findRequiredViewAsType(source, R.id.id_personal_name_rl, "field 'mNameRootView'", RelativeLayout.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.id_personal_name, "field 'mNameEditText'", FixedCursorEditText.class);
    target.mNameLengthView = Utils.findRequiredViewAsType(source, R.id.id_personal_name_text_length, "field 'mNameLengthView'", TextView.class);
    target.mGenderRootView = Utils.findRequiredViewAsType(source, R.id.id_personal_gender_rl, "field 'mGenderRootView'", RelativeLayout.class);
    target.mGenderEditText = Utils.findRequiredViewAsType(source, R.id.id_personal_gender, "field 'mGenderEditText'", TextView.class);
    target.mBirthdayRootView = Utils.findRequiredViewAsType(source, R.id.id_personal_birthday_rl, "field 'mBirthdayRootView'", RelativeLayout.class);
    target.mBirthdayEditText = Utils.findRequiredViewAsType(source, R.id.id_personal_birthday, "field 'mBirthdayEditText'", TextView.class);
    target.mLocationRootView = Utils.findRequiredViewAsType(source, R.id.id_personal_location_rl, "field 'mLocationRootView'", RelativeLayout.class);
    target.mLocationEditText = Utils.findRequiredViewAsType(source, R.id.id_personal_location, "field 'mLocationEditText'", FixedCursorEditText.class);
    target.mLocationLengthView = Utils.findRequiredViewAsType(source, R.id.id_personal_location_text_length, "field 'mLocationLengthView'", TextView.class);
    target.mSubmitViewRootView = Utils.findRequiredViewAsType(source, R.id.id_personal_submit_view_rl, "field 'mSubmitViewRootView'", RelativeLayout.class);
    target.mSubmitView = Utils.findRequiredViewAsType(source, R.id.id_personal_submit_view, "field 'mSubmitView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.id_personal_submit_progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.edit_root_layout, "field 'mRootLayout'", RelativeLayout.class);
    // The divider lines are bound with findRequiredView and no type check, so any View class is
    // accepted for them.
    target.mLineName = Utils.findRequiredView(source, R.id.id_personal_name_line, "field 'mLineName'");
    target.mLineGender = Utils.findRequiredView(source, R.id.id_personal_gender_line, "field 'mLineGender'");
    target.mLineBirthday = Utils.findRequiredView(source, R.id.id_personal_birthday_line, "field 'mLineBirthday'");
    target.mLineLocation = Utils.findRequiredView(source, R.id.id_personal_location_line, "field 'mLineLocation'");
  }

  @Override
  public final void unbind() {
    // Works on a local copy so the field can be cleared before the views are released.
    PersonalEditPage target = this.target;
    // Unbinding twice is an error, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the page's references to the views of this layout.
    target.mTitleBarRootView = null;
    target.mTitleBarImg = null;
    target.mAvatarRootView = null;
    target.mAvatarView = null;
    target.mNameRootView = null;
    target.mNameEditText = null;
    target.mNameLengthView = null;
    target.mGenderRootView = null;
    target.mGenderEditText = null;
    target.mBirthdayRootView = null;
    target.mBirthdayEditText = null;
    target.mLocationRootView = null;
    target.mLocationEditText = null;
    target.mLocationLengthView = null;
    target.mSubmitViewRootView = null;
    target.mSubmitView = null;
    target.mProgressBar = null;
    target.mRootLayout = null;
    target.mLineName = null;
    target.mLineGender = null;
    target.mLineBirthday = null;
    target.mLineLocation = null;

    // Removing the listener breaks the link from the view back to the page through the anonymous
    // listener, which captured target.
    avatarRootClickView.setOnClickListener(null);
    avatarRootClickView = null;
  }
}
