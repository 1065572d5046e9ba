/*
 * Collects a photo for a record, either from the camera or from the gallery, crops it, and
 * forwards it with the details received in the launching intent to SettingDeathInfoActivity.
 * Tapping the photo opens a dialog with a camera or gallery choice. Each path checks runtime
 * permissions first, and results return through onActivityResult with request code 1 for the
 * camera, 2 for the gallery and 3 for the crop. A successful crop saves the bitmap and sets
 * filePath. When the "from" extra is "1" or "2", an existing icon URL is shown and the finish
 * button stays clickable; otherwise the button becomes clickable only once filePath is set. On
 * finish, filePath is uploaded when present, and the returned value or the existing URL is passed
 * to the next screen.
 */
package com.android.fxjn.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.util.BaseTool;
import com.dorvatia.library.crash.FileUtils;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.callback.ReCallback;
import com.dorvatia.library.util.Util;
import com.dorvatia.library.view.AlertChangeDialog;
import com.dorvatia.library.widget.MyToast;
import com.dorvatia.library.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class UploadDeathPhotoActivity extends BaseActivity {
    private ImageView backView;
    private RoundImageView photoView;
    private RoundImageView secondPhotoView;
    private Button finishButton;
    private Dialog changeIconDialog;
    /**
     * Re-created from the external storage root and TEMP_PHOTO_FILE_NAME when the camera returns,
     * then handed to the crop screen.
     */
    private File tempPhotoFile;
    /**
     * The same name serves for the camera output on external storage and for the cropped copy
     * saved by BaseTool, so each new photo overwrites the previous one.
     */
    private static final String TEMP_PHOTO_FILE_NAME = "temp_death_photo.jpg";
    private String province;
    private String city;
    private String fromSource;
    private String deathIconUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_death_photo);
        // Every extra is read before initView so that startSettingDeathInfo can forward it
        // unchanged.
        deathName = getIntent().getStringExtra("name");
        leaveDate = getIntent().getStringExtra("leaveDate");
        birthDate = getIntent().getStringExtra("birthDate");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        fromSource = getIntent().getStringExtra("from");
        deathIconUrl = getIntent().getStringExtra("deathIcon");
        // Defaults to -1 when the launching intent carries no starId.
        starId = getIntent().getLongExtra("starId",-1);
        // The key "albun" is used again in startSettingDeathInfo, so the sending and the receiving
        // screens must use exactly this spelling.
        albums =  getIntent().getStringArrayListExtra("albun");
        brief = getIntent().getStringExtra("brief");
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UploadDeathPhotoActivity");
        // When returning from the crop screen, this runs after onActivityResult, so a freshly set
        // filePath is already seen here. In the "1"/"2" mode the stored URL is reloaded into
        // photoView on every resume; after a crop that view is hidden and secondPhotoView holds
        // the new image.
        if(!TextUtils.isEmpty(fromSource) && (fromSource.equals("1") || fromSource.equals("2"))){
            FanxingApplication.imageLoader.displayImage(deathIconUrl,photoView,FanxingApplication.listOptions);
            enableFinishButton();
        }else{
            if(TextUtils.isEmpty(filePath)){
                disableFinishButton();
            }else{
                enableFinishButton();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UploadDeathPhotoActivity");
    }
    @Override
    protected void initView() {
        super.initView();
        backView = (ImageView) findViewById(R.id.iv_back);
        photoView = (RoundImageView) findViewById(R.id.iv_take_photo);
        secondPhotoView = (RoundImageView) findViewById(R.id.iv_take_photo1);
        finishButton = (Button) findViewById(R.id.bt_finish);
    }

    @Override
    protected void initData() {
        super.initData();
        photoView.setType(0);
        secondPhotoView.setType(0);
        photoView.setVisibility(View.VISIBLE);
        // secondPhotoView becomes visible only after a crop in the "1"/"2" mode.
        secondPhotoView.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap. The field keeps the latest one so that
                // dialogClickListener can dismiss it.
                changeIconDialog = new AlertChangeDialog(UploadDeathPhotoActivity.this, "changeHeadIcon",
                        dialogClickListener);
                changeIconDialog.show();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three outcomes. In the "1"/"2" mode without a new photo, deathIconUrl
                // is forwarded with no upload. In that mode with a new photo, the photo is
                // uploaded first. In any other mode it uploads only when filePath is set, and
                // otherwise nothing happens.
                if(!TextUtils.isEmpty(fromSource) && (fromSource.equals("1") || fromSource.equals("2"))){
                    if(TextUtils.isEmpty(filePath)){
                        startSettingDeathInfo(deathIconUrl);
                    }else{
                        showProgressDialog("更新头像中...");
                        // The result arrives in uploadCallback, which closes the progress dialog
                        // and forwards the result.
                        DataApi.getInstance().uploadImage(filePath, 1, uploadCallback);
                    }
                }else{
                    if(!TextUtils.isEmpty(filePath)){
                        showProgressDialog("上传头像中...");
                        DataApi.getInstance().uploadImage(filePath, 1, uploadCallback);
                    }
                }
            }
        });
    }


    /**
     * On success, the string returned by the upload is forwarded as the icon path. On failure, the
     * API's message is toasted and the user stays on this screen.
     */
    ReCallback uploadCallback = new ReCallback(){

        @Override
        public void onSuccess(String result) {
            disProgressDialog();
            startSettingDeathInfo(result);
        }

        @Override
        public void onFail(String msg) {
            disProgressDialog();
            MyToast.showTextToast(UploadDeathPhotoActivity.this,msg);
        }
    };
    /**
     * birthDate, leaveDate and deathIcon are added only when non-empty, so the receiver finds them
     * absent rather than empty. deathIcon carries the local cropped file, while fuDeathIconPath
     * carries the uploaded or existing path.
     */
    private void startSettingDeathInfo(String fuDeathIconPath){
        Intent intent = new Intent(UploadDeathPhotoActivity.this, SettingDeathInfoActivity.class);
        intent.putExtra("name",deathName);
        intent.putExtra("province",province);
        intent.putExtra("city",city);
        intent.putExtra("from",fromSource);
        intent.putExtra("starId",starId);
        intent.putStringArrayListExtra("albun",albums);
        intent.putExtra("brief", brief);
        if(!TextUtils.isEmpty(birthDate)){
            intent.putExtra("birthDate",birthDate);
        }
        if(!TextUtils.isEmpty(leaveDate)){
            intent.putExtra("leaveDate",leaveDate);
        }
        if(!TextUtils.isEmpty(filePath)){
            intent.putExtra("deathIcon",filePath);
        }

        intent.putExtra("fuDeathIconPath",fuDeathIconPath);
        startActivity(intent);
    }
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is dismissed first so that it is gone before a permission prompt or
            // another activity appears.
            changeIconDialog.dismiss();
            switch (view.getId()) {
                case R.id.boy:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The camera path needs CAMERA and WRITE_EXTERNAL_STORAGE because the
                        // photo is written to external storage. If either is missing, both are
                        // requested under code 100.
                        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            captureImageWithCamera();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    } else {
                        captureImageWithCamera();
                    }
                    break;
                case R.id.girl:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The gallery path proceeds with read access alone; when that is missing,
                        // read and write are requested under code 101.
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            pickImageFromGallery();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        }
                    } else {
                        pickImageFromGallery();
                    }
                    break;
            }
        }
    };

    private void pickImageFromGallery(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Only the first result decides, which is CAMERA for 100 and READ_EXTERNAL_STORAGE
                // for 101. An empty array from a cancelled prompt counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureImageWithCamera();
                } else {
                    Toast.makeText(this, "需要相机和读写文件权限", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 101: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                } else {
                    Toast.makeText(this, "需要读取权限", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    private void captureImageWithCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Util.hasSdcard()) {
            // With EXTRA_OUTPUT the camera writes to this file, and onActivityResult later
            // rebuilds the same path to read it.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            TEMP_PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result is cropped whenever an intent comes back, whatever the result code; a
        // result with null data is ignored.
        if (requestCode == 2) {
            if (data != null) {
                startCropActivity(data.getData());
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // A cancelled camera took no photo and is not cropped.
            if (Util.hasSdcard()) {
                tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
                        TEMP_PHOTO_FILE_NAME);
                startCropActivity(Uri.fromFile(tempPhotoFile));
            } else {
                MyToast.showTextToast(UploadDeathPhotoActivity.this,
                        getResources()
                                .getString(R.string.not_find_sd_card_hint));
            }
        } else {
            try {
                if (requestCode == 3) {
                    if (data != null) {
                        // The crop screen reports success through CROP_RESULT_FLAG and the file
                        // through CROP_SAVE_PATH_FLAG. A missing or empty path, or a null bitmap,
                        // leaves filePath and both views unchanged.
                        if (data.getBooleanExtra("CROP_RESULT_FLAG", false)) {
                            String savePath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                            if (savePath == null || savePath.equals("")) {
                                return;
                            }
                            Uri uri = Uri.fromFile(new File(savePath));
                            Bitmap bm = MediaStore.Images.Media.getBitmap(UploadDeathPhotoActivity.this
                                    .getContentResolver(), uri);
                            if (bm == null) {
                                return;
                            }
                            BaseTool.saveLoginHeadIcon(bm, TEMP_PHOTO_FILE_NAME);
                            // For example, this is the login path followed by
                            // "temp_death_photo.jpg". It is the file the finish button uploads.
                            filePath = FileUtils.getLoginPath() + TEMP_PHOTO_FILE_NAME;
                            // In the "1"/"2" mode the new image goes to secondPhotoView, so
                            // onResume reloading the stored URL into the now hidden photoView does
                            // not cover it.
                            if(!TextUtils.isEmpty(fromSource) && (fromSource.equals("1") || fromSource.equals("2"))){
                                secondPhotoView.setVisibility(View.VISIBLE);
                                secondPhotoView.setImageBitmap(bm);
                                photoView.setVisibility(View.GONE);
                            }else{
                                photoView.setVisibility(View.VISIBLE);
                                secondPhotoView.setVisibility(View.GONE);
                                photoView.setImageBitmap(bm);
                            }
                            // Re-evaluates the button now that filePath is set.
                            photoChangeListener.checkValidity();
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while loading or saving the bitmap is told to the user, and
                // super.onActivityResult still runs.
                e.printStackTrace();
                MyToast.showTextToast(UploadDeathPhotoActivity.this, "图片加载失败");
            }
        }
        // The superclass receives every result except those cut off by the two early returns in
        // the crop branch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the finish button clickable exactly when filePath is non-empty.
     */
    private SettingUserInfoActivity.FormValidityListener photoChangeListener = new SettingUserInfoActivity.FormValidityListener() {
        @Override
        public void checkValidity() {
            if (!TextUtils.isEmpty(filePath)) {
                enableFinishButton();
            } else {
                disableFinishButton();
            }
        }
    };

    private void disableFinishButton() {
        // Only clickability changes; in the default mode the click handler also checks filePath.
        finishButton.setClickable(false);
    }

    private void enableFinishButton() {
        finishButton.setClickable(true);
    }

    private void startCropActivity(Uri uri) {
        Intent intent = new Intent(UploadDeathPhotoActivity.this, CropActivity.class);
        // The crop screen takes a file path, so the content or file URI is converted first; its
        // result comes back under code 3.
        intent.putExtra("cropFilePath", SettingUserInfoActivity.getPathFromUri(UploadDeathPhotoActivity.this, uri));
        startActivityForResult(intent, 3);
    }

    /**
     * Single-method callback for announcing that the photo changed.
     */
    public interface PhotoChangeListener {
        void onPhotoChanged();
    }
}
