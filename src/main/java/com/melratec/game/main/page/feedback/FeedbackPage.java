/*
 * Runs a feedback screen where the user types a description, picks a question category and an IM
 * type from an option dialog, attaches image paths and submits. feedbackCommit copies the text, a
 * device account address, device model, OS and app version and locale into the shared
 * FeedbackFileManager instance and its params map, then queues an UploadTask on the manager's
 * executor. The upload result comes back through SendResultCallback to callbackHandler, which
 * turns MSG_SUCCESS or MSG_FAILED into an MSG_RESULT message; submitHandler switches the submit
 * button between its submitting and ready states. The nested listeners each hold the page and read
 * or write its views and selection fields directly, so onCreate must run first: it installs them
 * and creates optionPicker, selectedQuestion and callbackHandler.
 */
package com.melratec.game.main.page.feedback;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.alterel.security.thread.ExecutorFactory;
import com.alterel.security.util.DeviceInfo;
import com.alterel.security.util.DeviceInfoStore;
import com.alterel.security.util.DisplayUtil;
import com.alterel.security.util.NetworkUtils;
import com.alterel.security.util.VersionUtil;
import com.melratec.game.main.app.MelraTecApplication;
import com.melratec.game.main.event.FeedbackPageReport;
import com.melratec.game.main.event.GameHomepageReport;
import com.melratec.game.main.toast.ToastManager;
import com.melratec.game.main.nav.Navigator;
import com.melratec.game.main.nav.Screen;
import com.melratec.game.main.page.BasePage;
import com.melratec.game.music.pianotiles.R;
import com.melratec.game.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import app.antivirus.common.ui.TypefacedTextView;

/**
 * The page's own onGlobalLayout is empty; keyboard scrolling is done by the separate
 * KeyboardLayoutListener that onCreate registers on mTopLayout.
 */
public class FeedbackPage extends BasePage implements ViewTreeObserver.OnGlobalLayoutListener {
    private String entryFrom; //this value is used as the entry_from field of the feedback
    private final ViewGroup rootView;
    Activity activity;
    TypefacedTextView titlebar_text;

    ImageView mIvTitleBar;
    ImageView mBtnScrrenShotImage;
    ImageView mIvTextClear;
    TextView mFeedback;
    /**
     * Kept in step with imagePaths by DeleteImageClickListener, which decrements it each time it
     * removes a path.
     */
    int imageCount = 0;
    /**
     * Handed to the manager by reference at submit, so later edits to this list also change
     * manager.imagePaths.
     */
    List<String> imagePaths = new ArrayList<>(3);

    EditText mConnectEditContent;
    EditText mEditContent;
    LinearLayout mBottomLayout;
    LinearLayout mTopLayout;
    RelativeLayout mEditLayout;
    LinearLayout mFeedbackLayout;
    LinearLayout mImageViewLayout;
    ProgressBar progressBar;
    LinearLayout mSubmitLayout;
    TextView mTvFeedBackQuestionView;
    TextView mFeedBackIMTypeView;

    FeedbackOptionDialog optionPicker;
    FeedbackItem selectedQuestion;
    /**
     * Stays null until an IM type is picked; feedbackCommit then sends an empty im_type.
     */
    FeedbackItem selectedImType;
    public FeedbackImagePicker imagePicker;
    Handler callbackHandler;
    /**
     * Copied into manager.includeDeviceInfo on each submit; nothing shown here changes it from
     * true.
     */
    private boolean includeDeviceInfo = true;

    /**
     * rootView is kept for hideKeyboardOnTouch in onCreate; activity supplies strings, permission
     * checks, network checks and the result code.
     */
    public FeedbackPage(ViewGroup rootView, Activity activity) {
        super(rootView);
        this.rootView = rootView;
        this.activity = activity;
    }

    @Override
    public final void onEnter(Screen preScreen) {
        super.onEnter(preScreen);
        new GameHomepageReport((byte) 6).report();
        new FeedbackPageReport((byte) 1).report();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.feedback_page_layout;
    }

    @OnClick
    void addImage() {
        FeedbackImagePicker picker = this.imagePicker;
        if (ContextCompat.checkSelfPermission(picker.activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(picker.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 2);
            return;
        }
        picker.pickImage();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        titlebar_text.setText(R.string.game_feedback_title);
        mIvTitleBar.setOnClickListener(new BackClickListener(this));
        mIvTextClear.setOnClickListener(new ClearContactClickListener(this));
        mEditContent.setOnFocusChangeListener(new ContentFocusListener(this));
        mFeedbackLayout.setOnClickListener(new QuestionClickListener(this));
        mEditContent.addTextChangedListener(new ContentTextWatcher(this));
        mSubmitLayout.setEnabled(false);

        // The content box is 10.8% of screen plus navigation bar height, truncated by the int
        // cast: 1920 + 144 = 2064 gives 222.9, so 222 px.
        int height = DisplayUtil.getScreenHeight() + DisplayUtil.getNavigationBarHeight();
        mEditContent.getLayoutParams().height = (int) (height * 0.108);
        mFeedBackIMTypeView.setOnClickListener(new ImTypeClickListener(this));
        View topLayout = this.mTopLayout;
        LinearLayout bottomLayout = this.mBottomLayout;
        // KeyboardLayoutListener scrolls mTopLayout when the keyboard covers the contact field.
        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, topLayout, bottomLayout));
        hideKeyboardOnTouch(rootView);
        // A default item keeps updateSubmitEnabled and feedbackCommit from reading a null question
        // before the user picks one.
        selectedQuestion = new FeedbackItem();
        optionPicker = new FeedbackOptionDialog(activity);
        optionPicker.listener = new OptionSelectedListener(this);
        // A Handler built with no Looper argument binds to the calling thread's Looper, so result
        // handling runs on the thread that ran onCreate.
        callbackHandler = new FeedbackHandler();
    }

    @Override
    public void onGlobalLayout() {
    }

    /**
     * Walks the whole tree from rootView. Every view that is not an EditText, containers included,
     * gets a listener that hides the soft keyboard; setOnTouchListener replaces any touch listener
     * the view already had.
     */
    private void hideKeyboardOnTouch(View view) {
        //Set up touch listener for non-EditText views to hide keyboard.
        if (view == null)
            return;
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext()
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // touched view still work.
                    return false;
                }

            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                hideKeyboardOnTouch(innerView);
            }
        }
    }

    @OnClick
    void feedbackCommit() {
        new FeedbackPageReport((byte) 3).report();
        if (TextUtils.isEmpty(mEditContent.getEditableText().toString())) {
            mEditContent.requestFocus();
            ToastManager.showNoContentHint(MelraTecApplication.getInstance());
        } else {
            String feedBackContent = mEditContent.getEditableText().toString();
            Context context = MelraTecApplication.getInstance();
            String email = "";
            String adrEmail = "";
            String hotmail = "";
            String yahooEmail = "";
            String otherEmail = "";
            // Null when the account query failed; the guard below treats that like a device with
            // no accounts.
            String accountArr[] = getAccountFromDevice(context);
            if (null != accountArr && accountArr.length > 0) {
                for (String account : accountArr) {
                    if (!TextUtils.isEmpty(account) && isValidEmail(account)) {
                        String tmp = account.toLowerCase();
                        // lastIndexOf finds the domain anywhere in the name, not only at its end.
                        if (TextUtils.isEmpty(adrEmail) && -1 != tmp.lastIndexOf("@gmail.com")) {
                            adrEmail = tmp;
                        } else if (TextUtils.isEmpty(hotmail) && -1 != tmp.lastIndexOf("@hotmail.com")) {
                            hotmail = tmp;
                        } else if (TextUtils.isEmpty(yahooEmail) && -1 != tmp.lastIndexOf("@yahoo.com")) {
                            yahooEmail = tmp;
                        } else {
                            otherEmail = tmp;
                        }
                    }
                }
            }

            // Priority is gmail, hotmail, yahoo, then other; with no match the contact is sent as
            // an empty string.
            if (!TextUtils.isEmpty(adrEmail)) {
                email = adrEmail;
            } else if (!TextUtils.isEmpty(hotmail)) {
                email = hotmail;
            } else if (!TextUtils.isEmpty(yahooEmail)) {
                email = yahooEmail;
            } else if (!TextUtils.isEmpty(otherEmail)) {
                email = otherEmail;
            }
            // The manager is shared across submissions, so every field written here replaces the
            // previous submission's value.
            final FeedbackFileManager manager = FeedbackFileManager.getInstance();
            manager.includeDeviceInfo = includeDeviceInfo;
            String type = "";
            if (selectedImType != null) {
                type = activity.getString(selectedImType.titleRes);
            }
            String typeAccount = "";
            // The IM account is sent exactly as typed, untrimmed.
            if (mConnectEditContent.getEditableText() != null) {
                typeAccount = mConnectEditContent.getEditableText().toString();
            }
            manager.imType = type;
            manager.imAccount = typeAccount;
            manager.appId = 57;
            manager.content = feedBackContent;
            manager.contact = email;
            manager.imagePaths = imagePaths;
            manager.channel = 0;
            manager.type = "feedback";

            // Because model starts null, this branch runs on every submit.
            String model = null;
            if (TextUtils.isEmpty(model)) {
                // Prefer the stored brand and model, falling back to the build model
                DeviceInfoStore store = new DeviceInfoStore(manager.context);
                // Brand and model come from stored preferences when the store has a context. Brand
                // "X" with model "Y1" gives "X Y1"; only a brand gives the brand alone; neither
                // gives Build.MODEL.
                String storedModel = store.context != null ? store.prefs.getString("MODEL", null) : null;
                String brand = store.context != null ? store.prefs.getString("BRAND", null) : null;
                if (TextUtils.isEmpty(brand)) {
                    brand = null;
                }
                if (!TextUtils.isEmpty(storedModel)) {
                    if (!TextUtils.isEmpty(brand)) {
                        storedModel = brand + " " + storedModel;
                    }
                } else {
                    storedModel = brand;
                }
                model = TextUtils.isEmpty(storedModel) ? Build.MODEL : storedModel;
            }
            manager.model = model;
            manager.sysVersion = DeviceInfo.getOsVersion();
            manager.uuid = DeviceInfo.getPaddedAndroidId(manager.context);
            String versionName = VersionUtil.getVersionName(manager.context);
            String versionCode = VersionUtil.getVersionCode(manager.context);
            // versionName "2.1" and versionCode "40" give "2.1 cn_pt2 (40)"; empty parts leave "
            // cn_pt2 ()".
            manager.version = new StringBuilder()
                    .append(TextUtils.isEmpty(versionName) ? "" : versionName)
                    .append(" cn_pt2")
                    .append(" (")
                    .append(TextUtils.isEmpty(versionCode) ? "" : versionCode)
                    .append(")")
                    .toString();
            // Only the language code is sent, such as "en", with no region.
            manager.sysLang = Locale.getDefault().getLanguage();
            // Image fields follow this submission's paths: the shared manager still holds the last one's.
            if (manager.imagePaths != null && manager.imagePaths.size() > 0) {
                manager.haveImage = "yes";
                manager.imageNum = "" + manager.imagePaths.size();
            } else {
                manager.haveImage = "no";
                manager.imageNum = "0";
            }
            manager.question = selectedQuestion;
            // An empty entryFrom leaves whatever value the shared manager already holds.
            if (!TextUtils.isEmpty(entryFrom)) {
                manager.entryFrom = entryFrom;
            }
            // Offline, only a tip is shown: nothing is queued and the button keeps its ready
            // state.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                SendResultCallback callback = new SendResultCallback(this);
                // Each put overwrites the same key from the previous submission, so the map ends
                // with this submission's values for every key written here.
                manager.params.put("app_id", "" + manager.appId);
                manager.params.put("chanel", "" + manager.channel);
                manager.params.put("type", manager.type);
                manager.params.put("model", manager.model);
                manager.params.put("sysversion", manager.sysVersion);
                manager.params.put("uuid", manager.uuid);
                manager.params.put("version", manager.version);
                manager.params.put("syslang", manager.sysLang);
                manager.params.put("content", manager.content);
                manager.params.put("contact", manager.contact);
                manager.params.put("haveimage", manager.haveImage);
                manager.params.put("image_num", manager.imageNum);
                // The "default" value is written back into the manager itself, so it stays there
                // for later submissions.
                if (TextUtils.isEmpty(manager.entryFrom)) {
                    manager.entryFrom = "default";
                }
                manager.params.put("entry_from", manager.entryFrom);
                // With a null question no auto_category is put, so a value from an earlier
                // submission stays in params.
                if (manager.question != null) {
                    if (manager.question.subCategoryId != 0) {
                        manager.params.put("auto_category", "" + manager.question.subCategoryId);
                    } else {
                        // The option items carry their category in typeId (706-708).
                        manager.params.put("auto_category", "" + manager.question.typeId);
                    }
                }
                manager.params.put("im_type", manager.imType);
                manager.params.put("im_account", manager.imAccount);
                // Created on the first submit and kept on the shared manager for every later one.
                if (manager.executor == null) {
                    manager.executor = (ThreadPoolExecutor) ExecutorFactory.newSerialExecutor();
                }
                // The callback methods only post messages, so whichever thread calls them, the
                // handling runs on callbackHandler's thread.
                manager.executor.submit(new FeedbackFileManager.UploadTask(manager, callback));
                // Queued only when the send is queued; submitHandler applies the submitting state
                // when it handles this message.
                submitHandler.sendEmptyMessage(MSG_SUBMIT);
            } else {
                DialogUtils.showNetworkUnavailableTip(activity);
            }
        }
    }

    private static boolean isValidEmail(String email) {
        boolean ret = false;
        try {
            String regex = "^[a-zA-Z0-9]+([-_\\.]?[a-zA-Z0-9])*\\@[a-zA-Z0-9]+(\\.+[a-zA-Z]+)+$";
            ret = email.trim().matches(regex);
        } catch (Exception e) {
            new StringBuilder("isEmail: ").append(e.getMessage());
        }
        return ret;
    }

    /**
     * Returns null when the query throws, such as a SecurityException when account access is not
     * granted.
     */
    private static Account[] getAccounts(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = null;
        try {
            accounts = accountManager.getAccounts();
        } catch (Exception e) {
            new StringBuilder("getAccounts: ").append(e.getMessage());
        }
        return accounts;
    }

    /**
     * Maps each account to its name; a failed query stays null rather than becoming an empty
     * array.
     */
    private static String[] getAccountFromDevice(Context context) {
        String[] result = null;
        Account[] accounts = getAccounts(context);
        if (accounts != null) {
            result = new String[accounts.length];
            for (int i = 0; i < accounts.length; i++) {
                result[i] = accounts[i].name;
            }
        }
        return result;
    }

    /**
     * Option type 1 is the question list; the choice comes back through OptionSelectedListener.
     */
    static void showQuestionDialog(FeedbackPage page) {
        page.optionPicker.showDialog(1);
    }

    // A negative titleRes means the item carries its title as plain text.
    static String getQuestionTitle(FeedbackPage page, FeedbackItem item) {
        // With a subcategory and a subtitle resource the label is "Title - Subtitle"; with a
        // subcategory but subTitleRes 0, only the title is shown.
        if (item.subCategoryId != 0 && item.subTitleRes != 0) {
            if (item.titleRes < 0) {
                return item.text + " - " + page.activity.getString(item.subTitleRes);
            }
            return page.activity.getString(item.titleRes) + " - " + page.activity.getString(item.subTitleRes);
        }
        if (item.titleRes < 0) {
            return item.text;
        }
        return page.activity.getString(item.titleRes);
    }

    /**
     * Changes only mFeedback, not mSubmitLayout. Non-empty content enables it exactly when the
     * selected question's canSubmit is true; empty content always disables it.
     */
    static void updateSubmitEnabled(FeedbackPage page) {
        if (page.mEditContent.getText().toString().isEmpty()) {
            page.mFeedback.setEnabled(false);
            return;
        }
        page.mFeedback.setEnabled(page.selectedQuestion.canSubmit);
    }

    @Override
    public final boolean onBackPressed() {
        new FeedbackPageReport((byte) 4).report();
        return super.onBackPressed();
    }

    @Override
    public final void onLeave() {
        mTopLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onLeave();
        onDestroy();
    }

    /**
     * Results arrive here in two steps: MSG_SUCCESS or MSG_FAILED is re-posted as MSG_RESULT with
     * RESULT_SUCCESS or RESULT_FAILED in arg1. onSuccess therefore leads to MSG_SUCCESS, then
     * MSG_RESULT with arg1 0, and on that second message the page leaves.
     */
    private final class FeedbackHandler extends Handler {

        private FeedbackHandler() {
        }

        @Override
        public final void dispatchMessage(Message msg) {
            // super.dispatchMessage runs the message's callback or handleMessage first; the switch
            // then acts on every message this handler receives.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS: {
                    Message message = Message.obtain();
                    message.what = MSG_RESULT;
                    message.arg1 = RESULT_SUCCESS;
                    sendMessage(message);
                    break;
                }
                case MSG_FAILED: {
                    Message message = Message.obtain();
                    message.what = MSG_RESULT;
                    message.arg1 = RESULT_FAILED;
                    sendMessage(message);
                    break;
                }
                case MSG_RESULT: {
                    // An arg1 that is neither RESULT_FAILED nor RESULT_SUCCESS does nothing.
                    final int result = msg.arg1;
                    if (result == RESULT_FAILED) {
                        ToastManager.showResource(MelraTecApplication.getInstance(), R.string.game_feedback_fail);
                        // Handing this to submitHandler lets the user submit again after a
                        // failure.
                        submitHandler.sendEmptyMessage(MSG_FINISH_PROGRESS);
                    } else if (result == RESULT_SUCCESS) {
                        ToastManager.showResource(MelraTecApplication.getInstance(), R.string.game_feedback_success);
                        // Success sets RESULT_OK on the activity and leaves the page; failure shows
                        // a toast and ends the progress state.
                        activity.setResult(Activity.RESULT_OK);
                        Navigator.getInstance().goBack();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * A field initializer, so this handler is built with the page on the constructing thread's
     * Looper, before onCreate runs. MSG_SUBMIT and MSG_FINISH_PROGRESS reverse each other; only
     * failure sends MSG_FINISH_PROGRESS, because success leaves the page.
     */
    private Handler submitHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FINISH_PROGRESS: {
                    mFeedback.setEnabled(true);
                    mSubmitLayout.setEnabled(true);
                    // The same enabled and disabled colours as ContentTextWatcher, so both keep
                    // the button's look the same.
                    mFeedback.setTextColor(0xff65d1d7);
                    mFeedback.setText(R.string.feedback_submit);
                    progressBar.setVisibility(View.GONE);
                    break;
                }
                case MSG_SUBMIT: {
                    mFeedback.setEnabled(false);
                    mSubmitLayout.setEnabled(false);
                    mFeedback.setTextColor(0x33000000);
                    mFeedback.setText("SUBMITTING");
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * What codes for callbackHandler: SendResultCallback posts 1 or 2, and the handler posts 3 to
     * itself.
     */
    static final int MSG_SUCCESS = 1;
    static final int MSG_FAILED = 2;
    private static final int MSG_RESULT = 3;
    /**
     * These ride in arg1 of an MSG_RESULT message, not in what.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILED = -1;

    /**
     * What codes for submitHandler only; they do not overlap 1 to 3, so the two handlers' codes
     * cannot be mistaken for each other.
     */
    private static final int MSG_SUBMIT = 4;
    private static final int MSG_FINISH_PROGRESS = 5;

    /**
     * Sends the same report as onBackPressed, then navigates back directly, without BasePage's
     * back handling.
     */
    static final class BackClickListener implements View.OnClickListener {
        final FeedbackPage page;

        BackClickListener(FeedbackPage feedbackpage) {
            page = feedbackpage;
        }

        public final void onClick(View view) {
            (new FeedbackPageReport((byte) 4)).report();
            Navigator.getInstance().goBack();
        }
    }

    /**
     * Each instance belongs to one attached image row and removes that row and its path.
     */
    static final class DeleteImageClickListener implements View.OnClickListener {
        final FeedbackPage page;

        final View itemView;

        final String imagePath;


        DeleteImageClickListener(FeedbackPage feedbackpage, View view, String s) {
            page = feedbackpage;
            itemView = view;
            imagePath = s;
        }

        public final void onClick(View view) {
            page.mImageViewLayout.removeView(itemView);
            // List.remove(Object) drops only the first equal path, so duplicate paths are removed
            // one per tap.
            page.imagePaths.remove(imagePath);
            page.imageCount--;
            // Going from 3 images to 2 gives imageCount 2, which is not 3, so the add button shows
            // again.
            if (page.imageCount != 3) {
                page.mBtnScrrenShotImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both methods hand a message code to callbackHandler and do no other work.
     */
    static final class SendResultCallback implements FeedbackFileManager.ResultCallback {
        final FeedbackPage page;


        SendResultCallback(FeedbackPage feedbackpage) {
            page = feedbackpage;
        }

        @Override
        public final void onSuccess() {
            Message message = Message.obtain();
            message.what = FeedbackPage.MSG_SUCCESS;
            page.callbackHandler.sendMessage(message);
        }

        @Override
        public final void onFailure() {
            Message message = Message.obtain();
            message.what = FeedbackPage.MSG_FAILED;
            page.callbackHandler.sendMessage(message);
        }
    }

    static final class ClearContactClickListener implements View.OnClickListener {
        final FeedbackPage page;

        ClearContactClickListener(FeedbackPage feedbackpage) {
            page = feedbackpage;
        }

        public final void onClick(View view) {
            // Clears only the IM account field; the typed feedback content is untouched.
            page.mConnectEditContent.getText().clear();
        }
    }

    static final class ContentFocusListener implements View.OnFocusChangeListener {
        final FeedbackPage page;

        ContentFocusListener(FeedbackPage feedbackpage) {
            page = feedbackpage;
        }

        /**
         * Mirrors focus into the selected state of mEditLayout; the null check allows a layout
         * without that view.
         */
        public final void onFocusChange(View view, boolean flag) {
            if (page.mEditLayout != null) {
                page.mEditLayout.setSelected(flag);
            }
        }
    }

    static final class QuestionClickListener implements View.OnClickListener {
        final FeedbackPage page;

        QuestionClickListener(FeedbackPage feedbackpage) {
            page = feedbackpage;
        }

        /**
         * Reports the tap, then opens option type 1, whose result arrives in
         * OptionSelectedListener.
         */
        public final void onClick(View view) {
            (new FeedbackPageReport((byte) 2)).report();
            FeedbackPage.showQuestionDialog(page);
        }
    }

    static final class ContentTextWatcher implements TextWatcher {
        final FeedbackPage page;


        ContentTextWatcher(FeedbackPage feedbackpage) {
            page = feedbackpage;
        }

        public final void afterTextChanged(Editable editable) {
        }

        public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        }

        /**
         * Trimmed text decides, so whitespace-only content disables submit. This enables submit
         * whatever selectedQuestion.canSubmit is; that check is applied only by
         * updateSubmitEnabled when an option is picked.
         */
        public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
            if (TextUtils.isEmpty(page.mEditContent.getText().toString().trim())) {
                page.mFeedback.setEnabled(false);
                page.mSubmitLayout.setEnabled(false);
                page.mFeedback.setTextColor(0x33000000);
            } else {
                page.mFeedback.setEnabled(true);
                page.mSubmitLayout.setEnabled(true);
                page.mFeedback.setTextColor(0xff65d1d7);
            }
        }
    }

    static final class ImTypeClickListener implements View.OnClickListener {
        final FeedbackPage page;

        ImTypeClickListener(FeedbackPage feedbackpage) {
            page = feedbackpage;
        }

        /**
         * Option type 2 opens the IM type list; the choice arrives in OptionSelectedListener.
         */
        public final void onClick(View view) {
            page.optionPicker.showDialog(2);
        }
    }

    static final class OptionSelectedListener implements FeedbackOptionDialog.OnOptionSelectedListener {
        final FeedbackPage page;

        OptionSelectedListener(FeedbackPage feedbackpage) {
            page = feedbackpage;
        }

        @Override
        public final void onOptionSelected(int i, FeedbackItem feedbackitem) {
            if (feedbackitem == null) {
                return;
            }
            if (i == 1) {
                page.selectedQuestion = feedbackitem;
                page.mTvFeedBackQuestionView.setText(FeedbackPage.getQuestionTitle(page, page.selectedQuestion));
                if (page.selectedQuestion.canSubmit) {
                    page.mFeedback.setActivated(!page.mEditContent.getText().toString().isEmpty());
                }
            } else if (i == 2) {
                page.selectedImType = feedbackitem;
                // Passed as a string resource id, so IM type items need a real titleRes rather
                // than the negative plain-text form.
                page.mFeedBackIMTypeView.setText(page.selectedImType.titleRes);
            }

            FeedbackPage.updateSubmitEnabled(page);
        }
    }

    /**
     * Treats the keyboard as open when more than a quarter of the root view's height lies below
     * the visible frame, and only then scrolls, and only while the contact field has focus.
     */
    static final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final FeedbackPage page;

        final View topLayout;

        final View bottomLayout;


        KeyboardLayoutListener(FeedbackPage feedbackpage, View view, View view1) {
            page = feedbackpage;
            topLayout = view;
            bottomLayout = view1;

        }

        public final void onGlobalLayout() {
            Rect rect = new Rect();
            topLayout.getWindowVisibleDisplayFrame(rect);
            // With root height 2000 and visible bottom 1100, 900 exceeds 500, so the keyboard
            // counts as open. A bottom layout at y 1500, 200 px high, gives scroll 1700 - 1100 =
            // 600, lifting its lower edge to the visible bottom.
            int i = topLayout.getRootView().getHeight();
            int j = i / 4;
            if (topLayout.getRootView().getHeight() - rect.bottom > j && page.mConnectEditContent.isFocused()) {
                int ai[] = new int[2];
                bottomLayout.getLocationInWindow(ai);
                topLayout.scrollTo(0, (ai[1] + bottomLayout.getHeight()) - rect.bottom);
            } else {
                // Also runs when the content field has focus, so only the contact field causes a
                // scroll.
                topLayout.scrollTo(0, 0);
            }
        }
    }
}
