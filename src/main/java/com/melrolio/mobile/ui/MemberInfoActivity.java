/*
 * Shows the signed-in user's profile (avatar, account, level, nickname, gender, birthday, phone)
 * and lets the user edit parts of it or log out. onCreate fills the bound views from the shared
 * user info. Each editable row opens a dialog that is built on first tap and reused after that,
 * and every dialog button goes to one DialogClickListener that sends the change to the
 * AccountPresenter. The presenter reports back through the AccountView callbacks, which update the
 * shown text and close the dialog. Avatar changes are a chain of activity results keyed by request
 * code: camera capture or gallery pick, then crop, then compress and reload. The male flag and the
 * birthday string are state shared between the dialogs, the save buttons and those callbacks.
 */
package com.melrolio.mobile.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;
import cn.pelravex.shop.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrolio.mobile.base.BaseActivity;
import com.melrolio.mobile.base.ui.BaseMvpActivity;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.model.UserInfo;
import com.melrolio.mobile.model.viewModel.DPTheme;
import com.melrolio.mobile.presenter.AccountPresenter;
import com.melrolio.mobile.utils.DateUtils;
import com.melrolio.mobile.utils.DialogUtils;
import com.melrolio.mobile.utils.FileUtils;
import com.melrolio.mobile.utils.GlideUtils;
import com.melrolio.mobile.utils.PermissionUtils;
import com.melrolio.mobile.utils.StringUtils;
import com.melrolio.mobile.utils.UserPrefs;

import java.io.File;

/**
 * Implementing AccountPresenter.AccountView is what lets the presenter call onLogout, onSexSaved
 * and the other result methods on this screen.
 */
public class MemberInfoActivity extends BaseMvpActivity implements AccountPresenter.AccountView {

    /**
     * These fields are filled by MemberInfoActivity$$ViewBinder.bind and nulled by its unbind.
     */
    @Bind(R.id.title_text) TextView commonTitleText;
    @Bind(R.id.user_head_img) ImageView userHeadImg;
    @Bind(R.id.user_access_txv) TextView userAccessTxv;
    @Bind(R.id.user_lev_txv) TextView userLevTxv;
    @Bind(R.id.user_nike_txv) TextView userNikeTxv;
    @Bind(R.id.user_gender_txv) TextView userGenderTxv;
    @Bind(R.id.user_birthday_txv) TextView userBirthdayTxv;
    @Bind(R.id.user_phone_txv) TextView userPhoneTxv;
    @Bind(R.id.user_mobile_layout) ViewGroup mobileLayout;

    /**
     * Each dialog is null until its row is first tapped and is then kept for reuse. onDestroy
     * dismisses any of them still showing.
     */
    private Dialog headDialog;
    private Dialog nicknameDialog;
    private Dialog genderDialog;
    private Dialog birthdayDialog;
    private ProgressDialog progressDialog;
    /**
     * nicknameText and nicknameInput are only set once the nickname dialog has been built, and the
     * save handler reads nicknameInput.
     */
    private TextView nicknameText;
    private EditText nicknameInput;
    /**
     * Gender for the dialog and for saving. showUserInfo sets it from getSex() == 1, and tapping a
     * row in the gender dialog changes it right away, before the save button is pressed.
     */
    private boolean male = false;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    /**
     * Last date the picker reported. It stays null until a date is picked, and saving is refused
     * until then.
     */
    private String birthday;

    /**
     * The activity is started from the fragment, so its result (RESULT_OK after logout) arrives in
     * the fragment's onActivityResult with requestCode. The activity argument is only used to
     * build the Intent.
     */
    public static void start(Activity activity, Fragment fragment, int requestCode) {
        Intent intent = new Intent(activity, MemberInfoActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The bound views are used right after setContentView, so they must be bound by the time it
     * returns.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);
        commonTitleText.setText("基础信息");
        showUserInfo(BaseActivity.getUserInfo());
    }

    /**
     * Logout clears the user held in memory and the stored copy, then returns RESULT_OK so the
     * caller can react.
     */
    @Override public void onLogout() {
        showToast("退出登录成功！");
        BaseActivity.clearUserInfo();
        UserPrefs.clearUser(this);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Assumes a non-null userInfo. It also resets male from the server value, so the gender dialog
     * opens on the saved gender.
     */
    public void showUserInfo(UserInfo userInfo) {
        userAccessTxv.setText(userInfo.getUname());
        userLevTxv.setText(userInfo.getLvname());
        userNikeTxv.setText(userInfo.getNickname());
        male = userInfo.getSex() == 1;
        userGenderTxv.setText(userInfo.getGender());
        userBirthdayTxv.setText(userInfo.getBirthdayStr());
        // With no mobile number, the row shows the bind prompt and stays clickable so a tap can
        // start binding. Once a number exists it is shown and the row no longer responds.
        String mobile = "绑定手机号";
        if (StringUtils.isEmpty(userInfo.getMobile())) {
            mobileLayout.setClickable(true);
        } else {
            mobile = userInfo.getMobile();
            mobileLayout.setClickable(false);
        }
        userPhoneTxv.setText(mobile);
        // A remote face URL is loaded with Glide's RESULT disk caching. With no URL, the locally
        // kept avatar file is shown instead.
        if (!StringUtils.isEmpty(userInfo.getFace())) {
            GlideUtils.getInstance()
                  .loadCircleImage(this, userInfo.getFace(), userHeadImg, DiskCacheStrategy.RESULT,
                        true, R.drawable.face_default, R.drawable.face_default);
        } else {
            loadHeadImage(FileUtils.getAvatarFile().getPath());
        }
    }

    /**
     * The new nickname is applied only while the nickname dialog is showing. If it was already
     * closed, neither the shared user info nor the label is updated.
     */
    @Override public void onPhoneBound(String newNickName) {
        if (nicknameDialog != null && nicknameDialog.isShowing()) {
            BaseActivity.getUserInfo().setNickname(newNickName);
            userNikeTxv.setText(newNickName);
            nicknameDialog.dismiss();
        }
    }

    /**
     * The label is set from male as it is when the reply arrives, so it matches whatever the
     * dialog last selected. A false result leaves the label and the dialog unchanged.
     */
    @Override public void onSexSaved(boolean saved) {
        if (saved) {
            userGenderTxv.setText(male ? "男" : "女");
            if (genderDialog != null && genderDialog.isShowing()) {
                genderDialog.dismiss();
            }
        }
    }

    /**
     * Shows the birthday string that was sent, so the label takes the picker's format rather than
     * getBirthdayStr's.
     */
    @Override public void onBirthdaySaved() {
        showToast("生日修改成功");
        userBirthdayTxv.setText(birthday);
    }

    /**
     * DiskCacheStrategy.NONE makes Glide read the file again each time. This matters because the
     * avatar is rewritten at the same path after every crop.
     */
    public void loadHeadImage(String filepath) {
        GlideUtils.getInstance()
              .loadCircleImage(this, filepath, userHeadImg, DiskCacheStrategy.NONE,
                    false, R.drawable.face_default, R.drawable.face_default);
    }

    protected AccountPresenter createMemberPresenter() {
        return new AccountPresenter(this);
    }

    @Override public void onLoginRequired(int code) {
        clearUserInfo();
    }

    /**
     * The dialog is created once with the first message. Later calls show the same dialog again,
     * and their msg is not applied.
     */
    @Override public void showLoading(String msg) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, msg);
        } else {
            progressDialog.show();
        }
    }

    @Override public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The presenter field is later cast to AccountPresenter in several places, and those casts
     * depend on this returning one.
     */
    @Override protected BasePresenter createPresenter() {
        return createMemberPresenter();
    }

    /**
     * Request codes for the avatar chain and the mobile-binding screen. onActivityResult switches
     * on them, so each must be distinct, and CROP_IMAGE is also handed to cropImage as the code
     * its result comes back under.
     */
    static final int PICK_IMAGE = 4;
    static final int CAPTURE_IMAGE = 3;
    static final int BIND_MOBILE = 5;
    static final int CROP_IMAGE = 96;

    /**
     * Called only after the storage permission is granted in DialogClickListener.
     */
    private void takePicture() {
        if (FileUtils.isStorageAvailable()) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to this file. onActivityResult calls createCaptureFile again to
            // find it, so both calls must give the same path. Another app is handed the file
            // through FileProvider: a file:// Uri throws FileUriExposedException from Android 7.
            File userFile = FileUtils.createCaptureFile();
            // The authority string must equal the FileProvider authority registered for the app,
            // or getUriForFile throws.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.pelravex.shop.fileprovider", userFile));
            // Lets the camera app write into the content Uri it was handed.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(cameraIntent, CAPTURE_IMAGE);
        } else {
            showToast("未测到手机存储");
        }
    }

    /**
     * Results other than RESULT_OK, such as a cancelled camera or picker, are ignored, and any
     * open dialog stays as it was.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The photo is read back from the path createCaptureFile gives and passed to the
                // crop step, whose result comes back as CROP_IMAGE.
                case CAPTURE_IMAGE:
                    File userFile = FileUtils.createCaptureFile();
                    Uri uri = Uri.fromFile(userFile);
                    ((AccountPresenter) presenter).cropImage(this, uri, CROP_IMAGE, 5, 5);
                    break;
                // After cropping, the chooser dialog is closed, the avatar is compressed and the
                // local avatar file is shown at once.
                case CROP_IMAGE:
                    if (headDialog != null && headDialog.isShowing()) {
                        headDialog.dismiss();
                    }
                    ((AccountPresenter) presenter).compressAvatar(this);
                    loadHeadImage(FileUtils.getAvatarFile().getPath());
                    break;
                // The picked image's Uri goes through the same crop step as a camera photo. A
                // missing Uri only shows a toast.
                case PICK_IMAGE:
                    Uri selectImageUri = data.getData();
                    if (selectImageUri != null) {
                        ((AccountPresenter) presenter).cropImage(this, selectImageUri, CROP_IMAGE, 5, 5);
                    } else {
                        showToast("无法获取图片");
                    }
                    break;
                // The number is read from the shared user info rather than from data, so the
                // binding screen must have updated that object before returning RESULT_OK.
                case BIND_MOBILE:
                    //这里重新获取一次用户信息
                    String mobile = BaseActivity.getUserInfo().getMobile();
                    userPhoneTxv.setText(mobile);
                    userPhoneTxv.setClickable(false);
                    break;
            }
        }
    }

    /**
     * One handler for every tappable row. Taps on the account and level rows are accepted but do
     * nothing.
     */
    @OnClick({ R.id.title_back, R.id.user_head_view, R.id.user_access_view, R.id.user_level_view,
          R.id.user_nick_view, R.id.user_gender_view, R.id.user_birthday_view,
          R.id.user_mobile_layout, R.id.logout_txv }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.user_head_view:
                // First tap builds the avatar dialog with one listener shared by its camera and
                // album buttons.
                if (headDialog == null) {
                    View takePicView =
                          LayoutInflater.from(this).inflate(R.layout.dialog_select_img, null, false);
                    DialogClickListener clickListener = new DialogClickListener();
                    takePicView.findViewById(R.id.take_picture).setOnClickListener(clickListener);
                    takePicView.findViewById(R.id.select_on_album).setOnClickListener(clickListener);
                    headDialog = DialogUtils.createDialog(this, takePicView, 0.90, 0.3);
                }
                headDialog.show();
                break;
            case R.id.user_access_view:
                break;
            case R.id.user_level_view:
                break;
            case R.id.user_nick_view:
                if (nicknameDialog == null) {
                    View nickNameView =
                          LayoutInflater.from(this).inflate(R.layout.dialog_modify_nickname, null, false);
                    nickNameView.findViewById(R.id.save_nickname_btn)
                          .setOnClickListener(new DialogClickListener());
                    nicknameText = (TextView) nickNameView.findViewById(R.id.nick_txv);
                    nicknameInput = (EditText) nickNameView.findViewById(R.id.new_nickname_edt);
                    nicknameDialog = DialogUtils.createDialog(this, nickNameView, 0.90, 0.3);
                }
                // The current nickname is copied into the dialog each time it opens, so it
                // reflects any change saved since the last open.
                nicknameText.setText(userNikeTxv.getText());
                nicknameDialog.show();
                break;
            case R.id.user_gender_view:
                if (genderDialog == null) {
                    View genderView =
                          LayoutInflater.from(this).inflate(R.layout.dialog_select_gender, null, false);
                    manRadio = (RadioButton) genderView.findViewById(R.id.man_rb);
                    womanRadio = (RadioButton) genderView.findViewById(R.id.woman_rb);
                    DialogClickListener clickListener = new DialogClickListener();
                    genderView.findViewById(R.id.man_layout).setOnClickListener(clickListener);
                    genderView.findViewById(R.id.woman_layout).setOnClickListener(clickListener);
                    genderView.findViewById(R.id.save_gender_btn).setOnClickListener(clickListener);
                    genderDialog = DialogUtils.createDialog(this, genderView, 0.90, 0.3);
                }
                // The radio buttons are reset from male on every open, so they always match the
                // flag that the save button will send.
                manRadio.setChecked(male);
                womanRadio.setChecked(!male);
                genderDialog.show();
                break;
            case R.id.user_birthday_view:
                if (birthdayDialog == null) {
                    // The picker theme is set before the picker layout is inflated. This happens
                    // only once because the dialog is kept.
                    DPTManager.getInstance().initCalendar(new DPTheme());
                    View birthdayView =
                          LayoutInflater.from(this).inflate(R.layout.dialog_date_picker, null, false);
                    DatePicker datePicker = (DatePicker) birthdayView.findViewById(R.id.main_dp);
                    datePicker.setDate(DateUtils.getYear(), DateUtils.getMonth() + 1);
                    datePicker.setFestivalDisplay(true);
                    datePicker.setTodayDisplay(false);
                    datePicker.setHolidayDisplay(true);
                    datePicker.setDeferredDisplay(true);
                    datePicker.setMode(DPMode.SINGLE);
                    datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
                        // Every pick overwrites birthday, and the value survives closing and
                        // reopening the dialog.
                        @Override public void onDatePicked(String date) {
                            birthday = date;
                        }
                    });
                    birthdayView.findViewById(R.id.save_date_btn)
                          .setOnClickListener(new DialogClickListener());
                    birthdayDialog = DialogUtils.createDialog(this, birthdayView, 0.90, 0.6);
                }
                birthdayDialog.show();
                break;
            // The mobile number is checked again at tap time, so the binding screen opens only
            // while no number is stored.
            case R.id.user_mobile_layout:
                boolean isNoPhone = StringUtils.isEmpty(BaseActivity.getUserInfo().getMobile());
                if (isNoPhone) {
                    BindingMobileActivity.start(this, BIND_MOBILE);
                }
                break;
            // The presenter answers a successful logout through onLogout, which closes this
            // screen.
            case R.id.logout_txv:
                ((AccountPresenter) presenter).logout();
                break;
        }
    }

    /**
     * Handles taps inside all four dialogs. One instance is made per dialog, and views are told
     * apart by id, so a new button only needs a case here.
     */
    private class DialogClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            switch (view.getId()) {
                // Both the camera and album paths need WRITE_EXTERNAL_STORAGE. Without it they
                // only show a toast and never start the capture.
                case R.id.take_picture:
                    PermissionUtils.requestPermissions(new String[] {
                          Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, MemberInfoActivity.this, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            takePicture();
                        }

                        @Override public void onShowRationale() {
                            showToast("没有权限，无法拍照后去图片，请点击允许");
                        }

                        @Override public void onDenied() {
                            showToast("请前往设置中开启存储空间权限");
                        }
                    });
                    break;
                case R.id.select_on_album:
                    PermissionUtils.requestPermissions(new String[] {
                          Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, MemberInfoActivity.this, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for an image that can
                            // be opened as a stream. The chooser lets the user pick the app, and
                            // the result comes back as PICK_IMAGE.
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(intent, "选图"), PICK_IMAGE);
                        }

                        @Override public void onShowRationale() {
                            showToast("没有权限，无法拍照后去图片，请点击允许");
                        }

                        @Override public void onDenied() {
                            showToast("请前往设置中开启存储空间权限");
                        }
                    });
                    break;
                case R.id.save_nickname_btn:
                    // An empty nickname is rejected and the dialog stays open. On success it is
                    // closed by onPhoneBound.
                    String nickname = nicknameInput.getText().toString();
                    if (StringUtils.isEmpty(nickname)) {
                        showToast("昵称不能为空");
                        return;
                    }
                    //保存昵称
                    ((AccountPresenter) presenter).saveNickname(nickname);
                    break;
                // The server value is "1" for male and "-1" otherwise. For example, male true
                // sends "1", which showUserInfo later reads back as male because getSex() == 1.
                case R.id.save_gender_btn:
                    String sex = "-1";
                    if(male){
                        sex = "1";
                    }
                    ((AccountPresenter) presenter).saveSex(sex);
                    break;
                // Tapping either row selects its radio button, clears the other and sets male at
                // once. Nothing is sent until save.
                case R.id.man_layout:
                    manRadio.setChecked(true);
                    womanRadio.setChecked(false);
                    male = true;
                    break;
                case R.id.woman_layout:
                    manRadio.setChecked(false);
                    womanRadio.setChecked(true);
                    male = false;
                    break;
                case R.id.save_date_btn:
                    // With no date picked yet the dialog stays open. Otherwise it closes before the
                    // request is sent, and the displayed date changes only in onBirthdaySaved.
                    if (StringUtils.isEmpty(birthday)) {
                        showToast("请选择生日");
                        return;
                    }
                    birthdayDialog.dismiss();
                    ((AccountPresenter) presenter).saveBirthday(birthday);
                    break;
            }
        }
    }

    @Override protected void onDestroy() {
        // A dialog still showing would leak its window once the activity is gone.
        for (Dialog dialog : new Dialog[] { headDialog, nicknameDialog, genderDialog, birthdayDialog, progressDialog }) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // The dialogs are dismissed before super.onDestroy, while their window is still attached.
        super.onDestroy();
    }
}
