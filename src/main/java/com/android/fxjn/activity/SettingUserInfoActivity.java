/*
 * Lets the user fill in or edit nickname, brief, gender and avatar, then submits them through
 * DataApi. The intent extra "from" picks the mode: "1" loads the stored AccountManager.mUser into
 * the form and submits with updateUser, while any other value, or none, starts with an empty form
 * and submits with chuandiUserInfo. A new avatar comes from the camera (request code 1) or the
 * gallery (2) and is passed to CropActivity (3), and the cropped bitmap is saved to a local path.
 * In edit mode that path is uploaded at once, and the returned URL is what updateUser later sends.
 * All server replies go through one callback that tells the calls apart by their flag.
 */
package com.android.fxjn.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.util.BaseTool;
import com.dorvatia.library.net.event.DataEventType;
import com.dorvatia.library.crash.FileUtils;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.User;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.AccountUtil;
import com.dorvatia.library.util.Util;
import com.dorvatia.library.view.AlertChangeDialog;
import com.dorvatia.library.widget.MyToast;
import com.dorvatia.library.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONObject;

public class SettingUserInfoActivity extends BaseActivity {
    /**
     * Intent extra key; the value "1" means editing an existing profile, and every other value,
     * null included, is the first-time mode tested with TextUtils.isEmpty(from) ||
     * !from.equals("1").
     */
    public static final String EXTRA_FROM = "from";
    private String from;
    private ImageView backButton;
    private RoundImageView headIcon;
    private EditText briefEdit;
    private EditText nickEdit;
    private TextView genderText;
    private ImageView genderSelectIcon;
    private Dialog changeDialog;
    private Button submitButton;
    /**
     * Local file path of the last cropped avatar, set only in onActivityResult after a successful
     * crop; while it is null the form in first-time mode stays invalid.
     */
    private String photoPath;

    /**
     * Set only when the camera returns, pointing at the same external-storage file that openCamera
     * asked the camera to write.
     */
    private File tempPhotoFile;
    // 临时图片文件名称
    private static final String TEMP_PHOTO_FILE_NAME = "temp_user_photo.jpg";
    /**
     * In edit mode it starts as the stored avatar and is replaced by the server's URL once an
     * avatar upload succeeds; submit in edit mode refuses to proceed while it is empty.
     */
    private String avatarUrl;// 头像url

    /**
     * Shared by updateUser, chuandiUserInfo and updateUserAvatar; the reply is JSON where "s" is
     * the status ("0" meaning success), "d" the user data and "m" the error message.
     */
    private ReIdCallback apiCallback = new ReIdCallback() {
        @Override
        public void onSuccess(int flag, String result) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("s")) {
                    String code = object.getString("s");
                    if (code != null && code.equals("0")) {
                        if (object.has("d")) {
                            String data = object.getString("d");
                            if (!TextUtils.isEmpty(data)) {
                                AccountUtil.handleUserInfo(data);
                                // The avatar upload reply. avatarUrl is taken from the
                                // user that handleUserInfo just stored, so a later updateUser
                                // sends the server URL and not a local path.
                                if (flag == DataEventType.UPDATEUSERAVATOR) {// 更新用户头像
                                    avatarUrl = AccountManager.mUser.getAvatar();
                                }
                            }
                        }
                        // Runs on any success status, even when "d" is missing: a profile submit
                        // in either mode leads to the home page and closes this screen, while an
                        // avatar upload keeps the user here to finish the form.
                        if (flag == DataEventType.TYPE_PERSON_INFO_SETTING || flag == DataEventType.UPDATEUSER) {
                            HomePageActivity.start(SettingUserInfoActivity.this);
                            finish();
                        }
                    } else {
                        // A non-zero status without an "m" key shows nothing.
                        if (object.has("m")) {
                            String errorMsg = object.getString("m");
                            MyToast.showTextToast(SettingUserInfoActivity.this,
                                    errorMsg);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any JSON error, such as a reply that is not an object, is reported through the
                // same toast path as a network failure.
                onFail("数据解析失败");
            }
        }

        @Override
        public void onFail(String errorMsg) {
            MyToast.showTextToast(SettingUserInfoActivity.this,
                    errorMsg);
        }
    };

    /**
     * In first-time mode submit is enabled only when nickname, brief and gender are all non-empty
     * and a cropped avatar exists; for example nickname "a", brief "b" and a chosen gender with
     * photoPath still null keep the button disabled. Edit mode never calls this, so its button
     * stays enabled from initData.
     */
    private FormValidityListener validityListener = new FormValidityListener() {
        @Override
        public void checkValidity() {
            if (!TextUtils.isEmpty(nickEdit.getText().toString())
                    && !TextUtils.isEmpty(briefEdit.getText().toString())
                    && !TextUtils.isEmpty(genderText.getText().toString())
                    && photoPath != null) {
                enableSubmitButton();
            } else {
                disableSubmitButton();
            }
        }
    };

    /**
     * 启用提交按钮
     */
    private void enableSubmitButton() {
        // Clickability set here and in disableSubmitButton is the only gate on submit besides the
        // empty-nickname check in the submit listener.
        submitButton.setBackgroundResource(R.drawable.bt_next_style_select);
        submitButton.setTextColor(getResources().getColor(
                R.color.color_207B9A));
        submitButton.setClickable(true);
    }

    /**
     * 禁用提交按钮
     */
    private void disableSubmitButton() {
        submitButton.setTextColor(getResources().getColor(R.color.color_818181));
        submitButton.setClickable(false);
        submitButton.setBackgroundResource(R.drawable.bt_next_style);
    }

    /**
     * Single-method hook so that the text watchers, the gender dialog and the crop result share
     * one re-check of the form.
     */
    public interface FormValidityListener {
        public void checkValidity();
    }

    /**
     * Handles the three choices of the gender dialog; each writes a localized label into
     * genderText, which submit later sends as text or converts with Util.getUserSexType.
     */
    private View.OnClickListener genderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog is dismissed first, for any view id including unknown ones.
            changeDialog.dismiss();
            switch (v.getId()) {
                case R.id.boy:
                    genderText.setText(getResources().getString(R.string.boy));
                    if (TextUtils.isEmpty(from) || !from.equals("1")) {
                        validityListener.checkValidity();
                    }
                    break;
                case R.id.girl:
                    genderText.setText(getResources().getString(R.string.girl));
                    if (TextUtils.isEmpty(from) || !from.equals("1")) {
                        validityListener.checkValidity();
                    }
                    break;
                case R.id.rl_secret:
                    genderText.setText(getResources()
                            .getString(R.string.baomi));
                    if (TextUtils.isEmpty(from) || !from.equals("1")) {
                        validityListener.checkValidity();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reuses the boy and girl view ids of AlertChangeDialog: in the "changeHeadIcon" dialog they
     * mean camera and gallery.
     */
    private View.OnClickListener headIconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            changeDialog.dismiss();
            switch (v.getId()) {
                case R.id.boy:// 相机拍照
                    // On Android 6.0 and later all three permissions must already be granted;
                    // otherwise they are requested with code 100 and the camera opens from
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0动态申请权限
                        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED
                                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission
                                            .WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                        }
                    } else {
                        openCamera();
                    }
                    break;
                case R.id.girl:// 从相册选择
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0动态申请权限
                        if (checkSelfPermission(Manifest.permission
                                .READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                        } else {
                            // Code 101 asks for both storage permissions, though only read access
                            // is checked beforehand.
                            requestPermissions(new String[]{Manifest.permission
                                    .READ_EXTERNAL_STORAGE, Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE}, 101);
                        }
                    } else {
                        openGallery();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_user_info);
        // Read before initView and initData, since initData and the listeners set in initEvent
        // branch on it.
        from = getIntent().getStringExtra(EXTRA_FROM);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause for the analytics page name
        // "SettingUserInfoActivity".
        MobclickAgent.onPageStart("SettingUserInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingUserInfoActivity");
    }

    @Override
    protected void initView() {
        super.initView();
        backButton = (ImageView) findViewById(R.id.iv_back);
        submitButton = (Button) findViewById(R.id.bt_over);
        headIcon = (RoundImageView) findViewById(R.id.rv_head_icon);
        nickEdit = (EditText) findViewById(R.id.et_nick);
        briefEdit = (EditText) findViewById(R.id.et_want);
        genderText = (TextView) findViewById(R.id.et_gender);
        genderSelectIcon = (ImageView) findViewById(R.id.iv_select_gender);
    }

    @Override
    protected void initData() {
        super.initData();
        headIcon.setType(0);
        // 修改已有的个人信息
        if (!TextUtils.isEmpty(from) && from.equals("1")) {
            // Edit mode: the button is enabled at once and the form is prefilled from
            // AccountManager.mUser, which must be non-null here.
            enableSubmitButton();
            avatarUrl = AccountManager.mUser.getAvatar();
            FanxingApplication.imageLoader.displayImage(avatarUrl,
                    headIcon, FanxingApplication.displayOptions);
            if (!TextUtils.isEmpty(AccountManager.mUser.getName())) {
                nickEdit.setText(AccountManager.mUser.getName());
            }
            if (!TextUtils.isEmpty(AccountManager.mUser.getBrief())) {
                briefEdit.setText(AccountManager.mUser.getBrief());
            }
            // Sex code 1 shows 男 and 2 shows 女; any other value leaves the gender field empty.
            if (AccountManager.mUser.getSex() == 1) {
                genderText.setText("男");
            } else if (AccountManager.mUser.getSex() == 2) {
                genderText.setText("女");
            }
            submitButton.setText(getString(R.string.overModify));
        } else {
            // First-time mode starts disabled until checkValidity finds every field filled.
            disableSubmitButton();
            submitButton.setText(getString(R.string.overRegister));
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        nickEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only first-time mode re-checks validity on each edit.
                if (TextUtils.isEmpty(from) || !from.equals("1")) {
                    validityListener.checkValidity();
                }
            }
        });

        briefEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(from) || !from.equals("1")) {
                    validityListener.checkValidity();
                }
            }
        });

        // A new dialog is built on every tap and kept in changeDialog so that genderClickListener
        // can dismiss it.
        genderSelectIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeDialog = new AlertChangeDialog(
                        SettingUserInfoActivity.this, "changeSex",
                        genderClickListener);
                changeDialog.show();
            }
        });

        genderText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the gender text behaves exactly like tapping the arrow icon.
                genderSelectIcon.performClick();
            }
        });

        headIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHeadIconDialog();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty nickname is rejected in both modes, which matters in edit mode because
                // its button is never disabled.
                if (TextUtils.isEmpty(nickEdit.getText().toString())) {
                    MyToast.showTextToast(
                            SettingUserInfoActivity.this,
                            getResources().getString(R.string.nickNoNull));
                } else {
                    // In edit mode the shared user object is updated in place and sent with
                    // updateUser, and avatarUrl must be non-empty; otherwise the raw field texts
                    // and the local photoPath go to chuandiUserInfo.
                    if (!TextUtils.isEmpty(from) && from.equals("1")) {
                        if (TextUtils.isEmpty(avatarUrl)) {
                            MyToast.showTextToast(SettingUserInfoActivity.this, getResources().getString(R.string.avatorNoNull));
                        } else {
                            // Creates an empty User when none is stored, so the setters below have
                            // a target.
                            if (AccountManager.mUser == null) {
                                AccountManager.setmUser(new User());
                            }
                            User user = AccountManager.mUser;
                            user.setBrief(briefEdit
                                    .getText().toString());
                            user.setName(nickEdit.getText().toString());
                            user.setSex(Util.getUserSexType(genderText.getText().toString()));
                            user.setAvatar(avatarUrl);
                            // The stored user is changed before the request is sent, so
                            // AccountManager.mUser holds the edited values whatever the reply.
                            DataApi.getInstance().updateUser(user, apiCallback);
                        }
                    } else
                        DataApi.getInstance().chuandiUserInfo(
                                SettingUserInfoActivity.this,
                                nickEdit.getText().toString(), genderText.getText()
                                        .toString(), briefEdit.getText()
                                        .toString(), photoPath, apiCallback);
                }
            }
        });

    }

    // 显示选择头像方式对话框
    private void showHeadIconDialog() {
        // This dialog also lives in changeDialog, which headIconClickListener dismisses.
        changeDialog = new AlertChangeDialog(this, "changeHeadIcon", headIconClickListener);
        changeDialog.show();
    }

    // 相机拍照
    private void openCamera() {
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (Util.hasSdcard()) {
            // Without external storage no output file is set, and the camera result later shows
            // the no-SD-card hint instead.
            intentFromCapture.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(),
                            TEMP_PHOTO_FILE_NAME)));
        }
        // The result comes back in onActivityResult with request code 1.
        startActivityForResult(intentFromCapture, 1);
    }

    // 从相册选择
    private void openGallery() {
        Intent intentFromGallery = new Intent(
                Intent.ACTION_PICK);
        intentFromGallery.setType("image/*"); // 设置文件类型
        // The result comes back with request code 2, and its URI is sent to startCrop.
        startActivityForResult(intentFromGallery, 2);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults is checked: CAMERA for code 100 and
        // READ_EXTERNAL_STORAGE for code 101.
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//授权成功
                    openCamera();
                } else {
                    Toast.makeText(SettingUserInfoActivity.this, "需要相机和读写文件权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//授权成功
                    openGallery();
                } else {
                    Toast.makeText(SettingUserInfoActivity.this, "需要读取权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相册选取
        if (requestCode == 2) {
            // Any returned intent is cropped, whatever the result code.
            if (data != null) {
                Uri uri = data.getData();
                startCrop(uri);
            }
            // 相机拍照
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // The photo is read back from the fixed file name openCamera used, not from the
            // returned intent.
            if (Util.hasSdcard()) {
                tempPhotoFile = new File(
                        Environment.getExternalStorageDirectory(),
                        TEMP_PHOTO_FILE_NAME);
                startCrop(Uri.fromFile(tempPhotoFile));
            } else {
                MyToast.showTextToast(this, getResources().getString(R.string.not_find_sd_card_hint));
            }
        } else {
            try {
                if (requestCode == 3) {
                    if (data != null) {
                        // CropActivity reports through CROP_RESULT_FLAG and CROP_SAVE_PATH_FLAG; a
                        // missing or empty path ends handling with nothing changed.
                        boolean isCropSuccess = data.getBooleanExtra("CROP_RESULT_FLAG", false);
                        if (isCropSuccess) {
                            String path = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                            if (path == null || path.equals("")) {
                                return;
                            }
                            Uri uri = Uri.fromFile(new File(path));
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this
                                    .getContentResolver(), uri);
                            if (bitmap == null)
                                return;
                            // The bitmap is saved under TEMP_PHOTO_FILE_NAME in the login folder
                            // of FileUtils, and photoPath is built from the same folder and name,
                            // so both must change together.
                            BaseTool.saveLoginHeadIcon(bitmap, TEMP_PHOTO_FILE_NAME);
                            photoPath = FileUtils.getLoginPath() + TEMP_PHOTO_FILE_NAME;
                            headIcon.setImageBitmap(bitmap);
                            // Edit mode uploads the avatar at once, and its reply sets avatarUrl;
                            // first-time mode only records the path and re-checks the form.
                            if (!TextUtils.isEmpty(from) && from.equals("1")) {
                                DataApi.getInstance().updateUserAvatar(photoPath, apiCallback);
                            } else {
                                validityListener.checkValidity();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Errors reading or saving the bitmap are only logged, leaving the previous avatar
                // and photoPath in place.
                ex.printStackTrace();
            }
        }
        // Every request code still reaches the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static String getPathFromUri(final Context context, final Uri uri) {
        String path = null;
        if (uri != null) {
            final String scheme = uri.getScheme();
            if (scheme == null)
                path = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                    // Closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * CropActivity gets a file path, not a URI, under the key cropFilePath, and its result comes
     * back with request code 3.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("cropFilePath", getPathFromUri(this, uri));
        startActivityForResult(intent, 3);
    }
}
