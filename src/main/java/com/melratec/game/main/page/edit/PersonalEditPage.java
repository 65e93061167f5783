/*
 * Runs a profile-editing screen where the signed-in user changes avatar, nickname, gender,
 * birthday and location, then sends them to the server. onEnter fills the fields from UserSession
 * and installs every listener. Focus and touch handlers recolour the underline strips and call
 * validateName, which enables the submit row only while the name field is non-empty. A submit
 * touch strips tabs and line breaks, checks both texts with isValidName and checks connectivity,
 * then calls submitProfile at most once per visit through the avatarUploader presenter. onLeave
 * resets that state, and pickerLocked blocks new popups after the leave dialog is confirmed, until
 * the next onEnter.
 */
package com.melratec.game.main.page.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alterel.security.util.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alterel.security.util.NetworkUtils;
import com.google.gson.JsonObject;
import com.melratec.game.http.ApiClient;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.data.GameAPI;
import com.melratec.game.main.event.EditPageReport;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.main.page.widget.FixedCursorEditText;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DialogUtils;
import com.melratec.game.utils.UserSession;
import com.melratec.game.widget.picker.DatePickerDialog;
import com.melratec.game.widget.recyclerpager.RecyclerPagerHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.antivirus.common.ui.CircleImageView;

public class PersonalEditPage extends BasePage {
    /**
     * These colour fields are shared by all instances and hold -1 until a constructor loads them
     * from resources. Each new instance overwrites them with the same resource values.
     */
    static int colorBlack = -1;
    static int colorLineNormal = -1;
    static int colorLineFocused = -1;
    static int colorLineError = -1;

    @BindView(R.id.id_title_bar_root) View mTitleBarRootView;
    @BindView(R.id.id_avatar_root) RelativeLayout mAvatarRootView;
    @BindView(R.id.id_name_root) RelativeLayout mNameRootView;
    @BindView(R.id.id_gender_root) RelativeLayout mGenderRootView;
    @BindView(R.id.id_birthday_root) RelativeLayout mBirthdayRootView;
    @BindView(R.id.id_location_root) RelativeLayout mLocationRootView;
    @BindView(R.id.id_submit_root) RelativeLayout mSubmitViewRootView;

    @BindView(R.id.id_root_layout) RelativeLayout mRootLayout;
    @BindView(R.id.id_avatar_view) CircleImageView mAvatarView;
    @BindView(R.id.id_name_view) FixedCursorEditText mNameEditText;
    @BindView(R.id.male_view) TextView mGenderEditText;
    @BindView(R.id.id_birthday_view) TextView mBirthdayEditText;
    @BindView(R.id.location_view) FixedCursorEditText mLocationEditText;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;

    @BindView(R.id.title_bar_img) ImageView mTitleBarImg;
    @BindView(R.id.id_name_length) TextView mNameLengthView;
    @BindView(R.id.id_location_length) TextView mLocationLengthView;
    @BindView(R.id.id_submit_view) TextView mSubmitView;

    @BindView(R.id.line_name) View mLineName;
    @BindView(R.id.line_gender) View mLineGender;
    @BindView(R.id.line_birthday) View mLineBirthday;
    @BindView(R.id.line_location) View mLineLocation;

    /**
     * Created lazily by openPhotoPicker and reused on later calls, so its listener is attached
     * only once.
     */
    RecyclerPagerHelper pagerHelper;
    /**
     * Holds the popup that is currently shown (gender or avatar) so that dismissPopup and onLeave
     * can close it. dismissPopup clears it only when the popup is still showing.
     */
    PopupWindow popupWindow;

    /**
     * Rebuilt on every birthday touch. onLeave dismisses it and clears it only when its dialog is
     * showing.
     */
    DatePickerDialog datePicker;
    /**
     * Kept in a field so that onLeave can remove the exact listener instance that onEnter added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private String nickname;
    private String avatarUrl;
    Activity activity;

    /**
     * Gender code: 0, 1 or 2, matching the switch in onEnter and the tags set by the gender popup.
     */
    private int gender;
    private String birthday;
    private String location;

    private int accountType;
    private String accountId;

    /**
     * Set to true when the leave dialog is confirmed. It stops the gender, birthday and avatar
     * popups from opening while the page navigates away. The end of onEnter resets it.
     */
    boolean pickerLocked = false;

    /**
     * The colours are resolved here because the listeners and validateName read the static fields
     * without checking them for -1.
     */
    public PersonalEditPage(ViewGroup container, Activity activity) {
        super(container);
        this.activity = activity;

        colorBlack = this.activity.getResources().getColor(org.cocos2dx.lib.R.color.black);
        colorLineNormal = this.activity.getResources().getColor(R.color.color_personal_line_normal);
        colorLineFocused = this.activity.getResources().getColor(R.color.color_personal_line_focused);
        colorLineError = this.activity.getResources().getColor(R.color.color_personal_line_error);
    }

    @Override
    public void onEnter(Screen from) {
        super.onEnter(from);

        // Builds and sends a page report each time the page is entered.
        EditPageReport report = new EditPageReport((byte) 1, (byte) 0);
        report.report();

        // Allows one submission per visit. This pairs with the reset in onLeave.
        submitted = false;

        focusRoot();

        // This must run before the gender, birthday and submit touch listeners are set below.
        // setOnTouchListener replaces the listener, so those three rows end with their own
        // handlers instead of the generic keyboard-hiding one.
        setupHideKeyboard(mRootLayout);

        accountId = UserSession.getInstance().token;
        accountType = UserSession.getInstance().loginType;
        nickname = UserSession.getInstance().getNickname();
        avatarUrl = UserSession.getInstance().getAvatar();
        // The gender code is read from getLevel() and drives both the tag and the label below.
        gender = UserSession.getInstance().getLevel();
        birthday = UserSession.getInstance().userInfo.birthday;
        location = UserSession.getInstance().userInfo.address;

        // Puts the cursor after the nickname and shows its length against the 50 limit. For
        // example, "Mia" gives "3/50".
        if (!TextUtils.isEmpty(nickname)) {
            mNameEditText.setText(nickname);
            mNameEditText.setSelection(nickname.length());
            mNameLengthView.setText(nickname.length() + "/50");
        }

        // A locally picked avatarUri takes priority over the stored URL. The remote load shows the
        // default account picture while loading and also when the load fails.
        if (UserSession.getInstance().avatarUri != null) {
            Glide.with(activity.getApplicationContext()).load(UserSession.getInstance().avatarUri).into(mAvatarView);
        } else {
            if (!TextUtils.isEmpty(avatarUrl)) {
                RequestOptions options = new RequestOptions();
                options.placeholder(org.cocos2dx.lib.R.drawable.melratec_me_login_pic_account).error(org.cocos2dx.lib.R.drawable.melratec_me_login_pic_account);
                Glide.with(activity.getApplication()).load(avatarUrl).apply(options).into(mAvatarView);
            }
        }
        // The tag, not the label, carries the chosen code. A code outside 0 to 2 still sets the
        // tag but leaves the label text as it is.
        mGenderEditText.setTag(gender);
        switch (gender) {
            case 0:
                mGenderEditText.setText(activity.getResources().getString(R.string.melratec_sex_others));
                break;
            case 1:
                mGenderEditText.setText(activity.getResources().getString(R.string.melratec_sex_male));
                break;
            case 2:
                mGenderEditText.setText(activity.getResources().getString(R.string.melratec_sex_famale));
                break;
        }

        if (!TextUtils.isEmpty(birthday))
            mBirthdayEditText.setText(birthday);

        if (!TextUtils.isEmpty(location)) {
            mLocationEditText.setText(location);
            mLocationLengthView.setText(location.length() + "/50");
        }

        // Submit starts disabled. It is only re-enabled when validateName later runs on a
        // non-empty name.
        disableSubmit();

        // Tapping the title bar image shows the same leave dialog as the back key.
        mTitleBarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPhotoPicker();
            }
        });

        // Focusing the name field highlights only its own strip and counter. The watcher is
        // attached while the field has focus and removed when focus leaves, so text set while it
        // is unfocused does not run the watcher.
        mNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mLineName.setBackgroundColor(colorLineFocused);
                    mNameLengthView.setTextColor(colorLineFocused);
                    mLineGender.setBackgroundColor(colorLineNormal);
                    mLineBirthday.setBackgroundColor(colorLineNormal);
                    mLocationLengthView.setTextColor(colorLineNormal);
                    mLineLocation.setBackgroundColor(colorLineNormal);
                    mNameEditText.addTextChangedListener(nameWatcher);
                } else mNameEditText.removeTextChangedListener(nameWatcher);

                validateName();
            }
        });
        // Returns true for every event so the row consumes the whole gesture. The popup opens only
        // on ACTION_DOWN.
        mGenderRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                    mGenderRootView.requestFocus();
                    mLineName.setBackgroundColor(colorLineNormal);
                    mNameLengthView.setTextColor(colorLineNormal);
                    mLineGender.setBackgroundColor(colorLineFocused);
                    mLineBirthday.setBackgroundColor(colorLineNormal);
                    mLocationLengthView.setTextColor(colorLineNormal);
                    mLineLocation.setBackgroundColor(colorLineNormal);
                    validateName();

                    // The window is dimmed to 0.4 here. The dismiss listener installed by
                    // showPopupWindow restores it to 1.0, whichever option closes the popup.
                    if (!pickerLocked) {
                        setWindowAlpha(0.4f);
                        View popupView = LayoutInflater.from(activity).inflate(R.layout.personal_gender_seleted_layout, null);
                        popupWindow = showPopupWindow(popupView);
                        final TextView femaleView = (TextView) popupView.findViewById(R.id.id_gender_female);
                        femaleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mGenderEditText.setText(activity.getResources().getString(R.string.melratec_sex_famale));
                                mGenderEditText.setTag(2);
                                dismissPopup();
                            }
                        });
                        final TextView maleView = (TextView) popupView.findViewById(R.id.id_gender_male);
                        maleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mGenderEditText.setText(activity.getResources().getString(R.string.melratec_sex_male));
                                mGenderEditText.setTag(1);
                                dismissPopup();
                            }
                        });
                        final TextView sexSecrecyView = (TextView) popupView.findViewById(R.id.id_gender_secrecy);
                        sexSecrecyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mGenderEditText.setText(activity.getResources().getString(R.string.melratec_sex_others));
                                mGenderEditText.setTag(0);
                                dismissPopup();
                            }
                        });
                        final TextView cancelView = (TextView) popupView.findViewById(R.id.id_gender_cancel);
                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismissPopup();
                            }
                        });
                    }
                }
                return true;
            }
        });
        // Works like the gender row but opens a date picker. A new DatePickerDialog is created on
        // each press.
        mBirthdayRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                    mBirthdayRootView.requestFocus();
                    mLineName.setBackgroundColor(colorLineNormal);
                    mNameLengthView.setTextColor(colorLineNormal);
                    mLineGender.setBackgroundColor(colorLineNormal);
                    mLineBirthday.setBackgroundColor(colorLineFocused);
                    mLocationLengthView.setTextColor(colorLineNormal);
                    mLineLocation.setBackgroundColor(colorLineNormal);
                    validateName();

                    if (!pickerLocked) {
                        datePicker = new DatePickerDialog(activity);
                        datePicker.dialog.setCanceledOnTouchOutside(true);
                        datePicker.initViews();
                        datePicker.setPadding(DisplayUtil.dpToPx(10f));
                        // Calendar.MONTH is zero-based, so 1 is added before it is passed as the
                        // end date. A current date of 15 March gives month index 2, which is
                        // passed as 3. Birthdays after today therefore cannot be picked.
                        Calendar after = Calendar.getInstance();
                        int afterYear = after.get(Calendar.YEAR);
                        int afterMonth = after.get(Calendar.MONTH);
                        int afterDay = after.get(Calendar.DAY_OF_MONTH);
                        datePicker.setEndDate(afterYear, afterMonth + 1, afterDay);
                        datePicker.applyRange();

                        // preselect the saved birthday in the picker
                        String birthdayStr = UserSession.getInstance().userInfo.birthday;
                        if (TextUtils.isEmpty(birthdayStr)) {
                            birthdayStr = "2000" + "-" + "01" + "-" + "01";
                        }

                        // Expects a "year-month-day" string with numeric parts. The default
                        // "2000-01-01" splits into 2000, 1 and 1. A stored value with fewer than
                        // three parts, or with non-numeric parts, throws here before the picker is
                        // shown.
                        String[] item = birthdayStr.split("-");
                        int year = Integer.valueOf(item[0]);
                        int month = Integer.valueOf(item[1]);
                        int day = Integer.valueOf(item[2]);
                        datePicker.setSelectedDate(year, month, day);

                        datePicker.loop = false;
                        // Writes the picked parts into the birthday label joined by "-", in the
                        // same format that the parsing above reads.
                        datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(String year, String month, String day) {
                                mBirthdayEditText.setText(year + "-" + month + "-" + day);
                            }
                        });
                        datePicker.show();
                    }
                }
                return true;
            }
        });
        // Mirrors the name field's focus handling for the location field and its watcher. It still
        // calls validateName, so the submit state tracks the name field only.
        mLocationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mLineName.setBackgroundColor(colorLineNormal);
                    mNameLengthView.setTextColor(colorLineNormal);
                    mLineGender.setBackgroundColor(colorLineNormal);
                    mLineBirthday.setBackgroundColor(colorLineNormal);
                    mLineLocation.setBackgroundColor(colorLineFocused);
                    mLocationLengthView.setTextColor(colorLineFocused);
                    mLocationEditText.addTextChangedListener(locationWatcher);
                } else mLocationEditText.removeTextChangedListener(locationWatcher);

                validateName();
            }
        });
        // The cleanup and recolouring below run on every touch event. Validation and submission
        // run only on ACTION_DOWN.
        mSubmitViewRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mSubmitViewRootView.requestFocus();

                {
                    // Removes tabs, carriage returns and line feeds, then trims both ends. For
                    // example, "Ann\tLee " becomes "AnnLee". The counter then shows the trimmed
                    // length.
                    String nameStr = mNameEditText.getText().toString();
                    if (nameStr != null) {
                        //匹配换行符，制表符和回车符
                        Pattern p = Pattern.compile("\t|\r|\n");
                        Matcher m = p.matcher(nameStr);
                        mNameEditText.setText(m.replaceAll("").trim());
                    }
                    mNameLengthView.setText(mNameEditText.getText().toString().trim().length() + "/50");
                }

                {
                    String locationStr = mLocationEditText.getText().toString();
                    if (locationStr != null) {
                        //匹配换行符，制表符和回车符
                        Pattern p = Pattern.compile("\t|\r|\n");
                        Matcher m = p.matcher(locationStr);
                        mLocationEditText.setText(m.replaceAll("").trim());
                    }
                    mLocationLengthView.setText(mLocationEditText.getText().toString().trim().length() + "/50");
                }

                mNameLengthView.setTextColor(colorLineNormal);
                mLocationLengthView.setTextColor(colorLineNormal);
                mLineGender.setBackgroundColor(colorLineNormal);
                mLineName.setBackgroundColor(colorLineNormal);
                mLineBirthday.setBackgroundColor(colorLineNormal);
                mLineLocation.setBackgroundColor(colorLineNormal);
                // Runs after all strips are reset to normal, so an empty name ends with only its
                // own strip and counter shown in the error colour.
                validateName();

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    String nameStr = mNameEditText.getText().toString();
                    // The name must be non-empty and match isValidName. On failure the text turns
                    // red, a tip is shown, and returning false leaves the event unconsumed.
                    boolean nameValid = isValidName(nameStr);
                    mNameEditText.setTextColor(nameValid ? colorBlack : colorLineError);
                    if (!nameValid) {
                        ToastManager.show(activity.getResources().getString(R.string.melratec_edit_errortip));
                        return false;
                    }

                    String locationStr = mLocationEditText.getText().toString();
                    // An empty location is accepted. A non-empty one must pass the same character
                    // rule as the name.
                    boolean blocationValid = TextUtils.isEmpty(locationStr) ? true : isValidName(locationStr);
                    mLocationEditText.setTextColor(blocationValid ? colorBlack : colorLineError);
                    if (!blocationValid)   {
                        ToastManager.show(activity.getResources().getString(R.string.melratec_edit_errortip));
                        return false;
                    }

                    // validateName returns true when the name field is empty, which stops the
                    // submit.
                    if (validateName()) return false;

                    // Without a network connection only a tip dialog is shown, and submitted stays
                    // false so a later tap can still submit.
                    if (!NetworkUtils.isNetworkAvailable(MelraTecApplication.getInstance())) {
                        DialogUtils.showNetworkUnavailableTip(activity);
                        return false;
                    }

                    // submitted is cleared only in onEnter and onLeave here. It is set even when
                    // submitProfile does nothing because avatarUploader is null.
                    if (!submitted) {
                        submitProfile();
                        submitted = true;
                    }
                }
                return true;
            }
        });

        // Adds a listener that scrolls the page up when the keyboard would cover the location
        // field. onLeave removes it again.
        if (mRootLayout != null && mLocationEditText != null) {
            // Built once and reused, so the instance removed in onLeave is the same one added here.
            // Each onEnter adds it again, which relies on onLeave having removed it in between.
            if (layoutListener == null) {
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        mRootLayout.getWindowVisibleDisplayFrame(r);
                        // The root view's height minus the bottom of the visible frame is the
                        // height hidden by the keyboard. For example, with a 2000 px root and a
                        // visible bottom of 1200, ch is 800. That is more than 2000/4 = 500, so
                        // the page scrolls up by 500 if location has focus.
                        int ch = mRootLayout.getRootView().getHeight() - r.bottom;
                        if (ch > DisplayUtil.getHeightPixels() / 4 && mLocationEditText.isFocused())
                            mRootLayout.scrollTo(0, DisplayUtil.getHeightPixels() / 4);
                        else
                            mRootLayout.scrollTo(0, 0);
                    }
                };
            }

            // If onLeave did not remove this listener between visits, each onEnter would register
            // it again.
            mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        // Clears any lock left from a confirmed leave so the popups work again on this visit.
        pickerLocked = false;
    }

    /**
     * Moves focus to the root so neither text field keeps focus. That removes their watchers and
     * resets their focus colours.
     */
    private void focusRoot() {
        if (mRootLayout != null)
            mRootLayout.requestFocus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_edit_page;
    }

    /**
     * Sizes the rows from screen height, truncating with an int cast. For a 2000 px tall, 1080 px
     * wide screen: title bar and submit row 144 px, avatar 270 px square with margins of 84 and
     * 64, each field row 210, and submit side margins of 108.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        int height = DisplayUtil.getHeightPixels();
        int width = DisplayUtil.getScreenWidth();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleBarRootView.getLayoutParams();
        lp.height = (int)(height * 0.072);

        RelativeLayout.LayoutParams avatarLp = (RelativeLayout.LayoutParams) mAvatarRootView.getLayoutParams();
        avatarLp.width = (int)(height * 0.135);
        avatarLp.height = (int)(height * 0.135);
        avatarLp.topMargin = (int)(height * 0.042);
        avatarLp.bottomMargin = (int)(height * 0.032);

        RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) mNameRootView.getLayoutParams();
        nameLp.height = (int)(height * 0.105);

        RelativeLayout.LayoutParams genderLp = (RelativeLayout.LayoutParams) mGenderRootView.getLayoutParams();
        genderLp.height = (int)(height * 0.105);

        RelativeLayout.LayoutParams birthdayLp = (RelativeLayout.LayoutParams) mBirthdayRootView.getLayoutParams();
        birthdayLp.height = (int)(height * 0.105);

        RelativeLayout.LayoutParams locationLp = (RelativeLayout.LayoutParams) mLocationRootView.getLayoutParams();
        locationLp.height = (int)(height * 0.105);

        RelativeLayout.LayoutParams submitLp = (RelativeLayout.LayoutParams) mSubmitViewRootView.getLayoutParams();
        submitLp.height = (int)(height * 0.072);
        submitLp.leftMargin = (int)(width * 0.1);
        submitLp.rightMargin = (int)(width * 0.1);
        submitLp.bottomMargin = (int)(height * 0.04);
    }

    /**
     * Returns true when the name field is empty, which is the failing case. It then disables
     * submit and shows the name hint, strip and counter in the error colour. Otherwise it enables
     * submit and returns false.
     */
    final boolean validateName() {
        if (mNameEditText.getText().length() <= 0) {
            disableSubmit();
            mNameEditText.setHintTextColor(colorLineError);
            mLineName.setBackgroundColor(colorLineError);
            mNameLengthView.setTextColor(colorLineError);
            return true;
        }

        // Re-enabling here is the only path back to an active submit row after disableSubmit.
        mSubmitViewRootView.setEnabled(true);
        mSubmitView.setTextColor(colorLineFocused);
        return false;
    }

    /**
     * Disables the submit row and shows its label in the normal line colour.
     */
    private void disableSubmit() {
        mSubmitViewRootView.setEnabled(false);
        mSubmitView.setTextColor(colorLineNormal);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Updates the name counter on each edit. The count is the raw length, so "ab " shows 3/50
     * while typing but 2/50 after the submit cleanup trims it.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // Also recolours the name text red whenever it breaks the isValidName rule, for example
        // when it contains "!".
        public final void afterTextChanged(Editable editable) {
            mNameLengthView.setText(editable.length() + "/50");
            // At 50 characters or more the strip and counter keep whatever colour they had before.
            // Only shorter text is recoloured to the focus colour.
            if (editable.length() < 50) {
                mLineName.setBackgroundColor(colorLineFocused);
                mNameLengthView.setTextColor(colorLineFocused);
            }
            validateName();

            String nameStr = mNameEditText.getText().toString();
            boolean nameValid = isValidName(nameStr);
            mNameEditText.setTextColor(nameValid ? colorBlack : colorLineError);
        }
    };

    /**
     * Same counter and colour logic as the name watcher, applied to the location field. An empty
     * location is never shown red.
     */
    TextWatcher locationWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public final void afterTextChanged(Editable editable) {
            mLocationLengthView.setText(editable.length() + "/50");
            if (editable.length() < 50) {
                mLineLocation.setBackgroundColor(colorLineFocused);
                mLocationLengthView.setTextColor(colorLineFocused);
            }
            validateName();

            String locationStr = mLocationEditText.getText().toString();
            boolean blocationValid = TextUtils.isEmpty(locationStr) ? true : isValidName(locationStr);
            mLocationEditText.setTextColor(blocationValid ? colorBlack : colorLineError);
        }
    };

    /**
     * Walks the view tree from the given root. Every view that is not an EditText gets a touch
     * listener that hides the keyboard.
     */
    private void setupHideKeyboard(View view) {
        if (view == null) return;

        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Returns false so the touch still reaches the view's normal click and focus
                    // handling.
                    return false;
                }
            });
        }

        // Recurses into each child, so nested rows and labels get the same listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                setupHideKeyboard(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Uses the root layout's window token to close the keyboard. It does nothing when the input
     * method is not active or the root is not bound.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService((Context.INPUT_METHOD_SERVICE));
        if (imm.isActive() && mRootLayout != null)
            imm.hideSoftInputFromWindow(mRootLayout.getApplicationWindowToken(), 0);
    }

    /**
     * The null checks let these run even if the progress bar view was not bound.
     */
    public final void showProgress() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Loads a local image Uri into the round avatar view through Glide.
     */
    final void setAvatarUrl(Uri avatarUri) {
        Glide.with(activity.getApplicationContext()).load(avatarUri).into(mAvatarView);
    }

    public final void hideProgress() {
        if (mProgressBar != null && mProgressBar.getVisibility() != View.GONE)
            mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Measures the content with unspecified specs so its natural height is known before the popup
     * is placed.
     */
    @SuppressLint("WrongConstant")
    final PopupWindow showPopupWindow(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // With a background drawable set and the popup focusable, a touch outside the popup closes
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setClippingEnabled(true);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Places the popup at the bottom edge: y is the screen height minus the content height.
        // For example, 2000 minus a 400 px popup gives y = 1800.
        popupWindow.showAtLocation(this.mRootLayout, Gravity.NO_GRAVITY, 0, DisplayUtil.getHeightPixels() - view.getMeasuredHeight());

        popupWindow.update();
        // Restores full window opacity on any dismissal, which undoes the 0.4 dimming applied by
        // callers.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        return popupWindow;
    }

    /**
     * Changes the alpha of the whole activity window, not just this page's views.
     */
    public final void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * If the popup was already closed by an outside touch, the field keeps its reference until the
     * next popup replaces it.
     */
    final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Undoes what onEnter set up, so the next onEnter starts from a consistent state.
     */
    @Override
    public void onLeave() {
        super.onLeave();

        submitted = false;

        hideKeyboard();
        disableSubmit();
        hideProgress();

        focusRoot();

        // Removes the same layoutListener instance that onEnter added.
        if (mRootLayout != null && layoutListener != null)
            mRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        // The date picker is dismissed and cleared only while its dialog is showing.
        if (datePicker != null && datePicker.dialog.isShowing()) {
            datePicker.dialog.dismiss();
            datePicker = null;
        }

        dismissPopup();
    }

    /**
     * The back key is always consumed. It shows the leave dialog instead of navigating straight
     * back.
     */
    @Override
    public boolean onBackPressed() {
        openPhotoPicker();
        return true;
    }

    /**
     * Bound by ButterKnife to clicks on the avatar row. The pickerLocked check keeps it silent
     * once leaving has been confirmed.
     */
    @OnClick(R.id.id_avatar_root)
    void changeAvatar() {
        if (!pickerLocked) {
            setWindowAlpha(0.4f);
            View popupView = LayoutInflater.from(activity).inflate(R.layout.edit_dialog_layout, null);
            popupWindow = showPopupWindow(popupView);
            final TextView saveView = (TextView) popupView.findViewById(R.id.top_choose);
            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires avatarUploader to be set before the user taps this option, because
                    // it is dereferenced without a check.
                    avatarUploader.openImagePicker();
                    dismissPopup();
                }
            });
            TextView cancelView = (TextView) popupView.findViewById(R.id.bottom_choose);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                }
            });
        }
    }

    /**
     * Despite its name, this shows the RecyclerPagerHelper dialog. Confirming that dialog locks
     * the pickers and navigates back.
     */
    void openPhotoPicker() {
        if (pagerHelper == null) {
            pagerHelper = new RecyclerPagerHelper(activity);
            pagerHelper.listener = new RecyclerPagerHelper.Listener() {
                @Override
                public void onConfirm() {
                    pickerLocked = true;
                    // Confirming the leave dialog is this page's way back.
                    Navigator.getInstance().goBack();
                }
            };
        }
        RecyclerPagerHelper helper = pagerHelper;
        // The dialog is shown only if the helper created one.
        if (helper.dialog != null) {
            helper.dialog.show();
        }
    }

    // uploads the avatar first when one was picked, then sends the profile
    void submitProfile() {
        // When avatarUploader is null, nothing is sent. The submit handler still marks the page as
        // submitted.
        if (avatarUploader != null) {
            PersonalEditPresenter presenter = avatarUploader;
            Observable request;
            // With no picked avatar path, the profile info is sent directly with a null avatar.
            if (TextUtils.isEmpty(presenter.avatarPath)) {
                request = presenter.submitInfo((String) null);
            } else {
                ApiClient apiClient = ApiClient.InstanceHolder.INSTANCE;
                GameAPI api = ApiClient.createService(GameAPI.baseUrl, GameAPI.class);
                // The upload-URL request body is {"data":{"filetype":"png"}}, sent together with
                // the session token. Its result passes through AvatarUrlFunction,
                // AvatarUploadConsumer and SubmitInfoFunction, and each is given the presenter.
                JsonObject body = new JsonObject();
                JsonObject data = new JsonObject();
                data.addProperty("filetype", "png");
                body.add("data", data);
                RequestBody requestBody = RequestBody.create(MediaType.parse("Content-Type, application/json"), body.toString());
                request = api.getAvatarUploadURL(UserSession.getInstance().token, requestBody)
                        .map(new AvatarUrlFunction(presenter))
                        .doOnNext(new AvatarUploadConsumer(presenter))
                        .flatMap(new SubmitInfoFunction(presenter));
            }
            // The request is wrapped in two further stages, both built with TimeUnit.SECONDS and a
            // scheduler from the same source (throttleFirst, then timeout; the decompiler lost their
            // durations: 1 s and the HTTP client's 60 s are used).
            Observable scheduled = request.throttleFirst(1, TimeUnit.SECONDS)
                    .timeout(60, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // Subscribing runs ProgressShowConsumer first. The request then runs on the io
            // scheduler, and the response or error is delivered to the presenter's consumers on
            // the main thread.
            scheduled.doOnSubscribe(new ProgressShowConsumer(presenter))
                    .subscribe(new SubmitResponseConsumer(presenter), new SubmitErrorConsumer(presenter));
        }
    }

    /**
     * The presenter used by submitProfile and the avatar picker. It is public so it can be
     * assigned from outside this class.
     */
    public PersonalEditPresenter avatarUploader;

    boolean submitted = false;

    /**
     * An empty or null name always fails. Otherwise every character must be a Latin letter, a
     * digit, an underscore, a character in the CJK range U+4E00 to U+9FA5, or whitespace. For
     * example, "Tom_2" passes and "Tom!" fails.
     */
    private static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) return false;
        //只支持中文、英文、数字、下划线、空格
        Pattern p = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5\\s]+$");
        Matcher matcher = p.matcher(name);
        // matches() tests the whole string, and the anchors in the pattern require the same.
        return matcher.matches();
    }

}
