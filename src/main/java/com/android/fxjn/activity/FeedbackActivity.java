/*
 * Collects a feedback text, an optional contact and images, and sends them to the server. An image
 * comes from the camera or the gallery and goes through CropActivity. It is then shown as a
 * thumbnail in llUploadImgContainer and uploaded at once, and uploadCallback records what the
 * server returns in imagePaths and imagePathMap. submitFeedback turns imagePaths into the feedback
 * album, so an image counts only after its upload has succeeded. Deleting a thumbnail drops it and
 * any recorded entries, a failed upload drops the newest thumbnail lacking an entry, and
 * updateAddButton keeps the add button clickable only while the container holds fewer than three
 * views.
 */
package com.android.fxjn.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.fxjn.R;
import com.android.fxjn.util.BaseTool;
import com.dorvatia.library.crash.FileUtils;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.Feedback;
import com.dorvatia.library.net.bean.Resource;
import com.dorvatia.library.net.callback.ReCallback;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.util.Util;
import com.dorvatia.library.util.Validator;
import com.dorvatia.library.view.AlertChangeDialog;
import com.dorvatia.library.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户反馈的Activity
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FeedbackActivity.class.getSimpleName();
    private ImageView ivBack;//返回按钮
    private TextView tvSubmit;//反馈提交按钮
    private EditText etContent;//反馈内容
    private EditText etTel;//联系方式，选填
    private LinearLayout llUploadImgContainer;//上传的图片的容器

    /**
     * Read only in onDestroy, which deletes each listed file; while it is null nothing is deleted.
     */
    private List<File> tempFiles;//拍照裁剪的临时图片
    private File tempImageFile;//拍照临时图片
    /**
     * Values from successful upload responses, kept without duplicates; submitFeedback sends each
     * non-null one as an album Resource.
     */
    private List<String> imagePaths = new ArrayList<>();//上传的图片
    /**
     * Holds only pairs whose key and value are both non-empty; showDeleteDialog and
     * uploadCallback.onFail look entries up by a thumbnail's tag.
     */
    private Map<String, String> imagePathMap = new HashMap<>();//上传的图片，包含key
    /**
     * Built on the first tap of the add button and reused on later taps.
     */
    private Dialog imageChooseDialog;//打开相机还是图库
    private LinearLayout layoutAddImg;//添加图片按钮
    /**
     * Distinct from the camera code 1 and the crop code 3, so onActivityResult can tell the three
     * results apart.
     */
    private final int REQUEST_PICK_IMAGE = 1000;//选择图库的请求码
    /**
     * Built once by showSubmitProgressDialog; both branches of submitCallback dismiss it.
     */
    private ProgressDialog progressDialog;//提交的progressDialog

    /**
     * 图片来源选择对话框的监听器
     */
    private View.OnClickListener imageChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chooser closes first, so it is gone whether a picker opens or a permission
            // prompt appears.
            imageChooseDialog.dismiss();
            switch (v.getId()) {
                case R.id.boy:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Camera and storage write access must both be held already; otherwise
                        // both are requested under code 100, and onRequestPermissionsResult opens
                        // the camera when the grant comes back.
                        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    } else {
                        // Below Android 6.0 permissions are granted at install, so the camera
                        // opens directly.
                        openCamera();
                    }
                    break;
                case R.id.girl:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The gallery needs read access. When it is missing, it is requested with
                        // code 101 and the gallery opens once it is granted.
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        }
                    } else {
                        openGallery();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etContent = (EditText) findViewById(R.id.et_content);
        etTel = (EditText) findViewById(R.id.et_tel);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        llUploadImgContainer = (LinearLayout) findViewById(R.id.ll_upload_img_container);
        layoutAddImg = (LinearLayout) findViewById(R.id.layout_add_img);
        // Both the add button and submit go to this activity's onClick, which tells them apart by
        // view id.
        layoutAddImg.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        layoutAddImg.setClickable(true);
        //返回按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Camera (1) and gallery (REQUEST_PICK_IMAGE) results both feed startCrop; the crop result (3)
     * produces the thumbnail and starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only a camera that returns RESULT_OK moves on to cropping; a cancelled one took no
            // photo.
            case 1:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The path is rebuilt with the same name openCamera passed as EXTRA_OUTPUT,
                // because the photo is read from that file. Without external storage, openCamera
                // set no output, and only the no-SD-card toast shows.
                if (Util.hasSdcard()) {
                    //文件名称，获取图片后需要选择图片路径来上传图片
                    String fileName = "temp_feedback_image.jpg";
                    //拍照临时文件
                    tempImageFile = new File(Environment.getExternalStorageDirectory(), fileName);
                    startCrop(Uri.fromFile(tempImageFile));
                } else {
                    MyToast.showTextToast(FeedbackActivity.this, getResources()
                            .getString(R.string.not_find_sd_card_hint));
                }
                break;
            case 3:
                //裁剪返回
                try {
                    // A crop that returns no Intent, or one with CROP_RESULT_FLAG false, leaves
                    // the screen unchanged.
                    if (data != null) {
                        boolean cropResultFlag = data.getBooleanExtra("CROP_RESULT_FLAG", false);
                        if (cropResultFlag) {
                            //保存裁剪图片自身
                            String cropFilePath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                            if (cropFilePath != null && !cropFilePath.equals("")) {
                                Uri imageUri = Uri.fromFile(new File(cropFilePath));
                                // Any failure from here on, such as reading the bitmap, lands in
                                // the catch below and only prints a stack trace, so no thumbnail
                                // or upload appears.
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                if (bitmap != null) {
                                    // Each image gets a name of its own, so no two thumbnails
                                    // share a path (the tag and the key of imagePathMap).
                                    String fileName = "temp_feedback_image_"
                                            + System.currentTimeMillis() + ".jpg";
                                    // path joins FileUtils.getLoginPath() with fileName, the same
                                    // name that is passed to BaseTool.saveLoginHeadIcon. The
                                    // thumbnail is tagged with this path, and uploadImage receives
                                    // it after the save call.
                                    String path = FileUtils.getLoginPath() + fileName;
                                    addImageView(bitmap, path);
                                    BaseTool.saveLoginHeadIcon(bitmap, fileName);
                                    DataApi.getInstance().uploadImage(path, 2, uploadCallback);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_PICK_IMAGE:
                //打开图库选择完图片的返回
                if (data != null) {
                    // A pick that returns no Intent is skipped; otherwise the chosen content Uri
                    // goes to cropping.
                    Uri pickUri = data.getData();
                    startCrop(pickUri);
                }
                break;
        }
    }

    /**
     * 开始裁剪
     */
    private void startCrop(Uri uri) {
        // CropActivity takes a file path rather than a Uri, so
        // SettingUserInfoActivity.getPathFromUri converts it first; the result returns under code
        // 3.
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("cropFilePath", SettingUserInfoActivity.getPathFromUri(this, uri));
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tempFiles != null) {
            for (File file : tempFiles) {
                file.delete();
            }
            tempFiles = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_add_img) {
            // The dialog is built lazily in "changeHeadIcon" mode with imageChooseListener
            // handling its two buttons.
            if (imageChooseDialog == null) {
                imageChooseDialog = new AlertChangeDialog(this, "changeHeadIcon", imageChooseListener);
            }
            imageChooseDialog.show();
        } else if (v.getId() == R.id.tv_submit) {
            submitFeedback();
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        //文件名称，获取图片后需要选择图片路径来上传图片
        // One fixed name, read back in onActivityResult; an upload ending meanwhile can't change it.
        String fileName = "temp_feedback_image.jpg";
        // Without external storage no EXTRA_OUTPUT is set, and onActivityResult then shows only
        // the no-SD-card toast.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 调用系统的拍照功能
        // 设置照片输出路径
        if (Util.hasSdcard()) {
            File f = new File(Environment.getExternalStorageDirectory(), fileName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        }
        // Code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * 提交数据
     */
    private void submitFeedback() {
        // Validator.isEmpty decides what counts as empty content; in that case only a toast shows
        // and nothing is sent.
        String content = etContent.getText().toString();
        if (Validator.isEmpty(content)) {
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The spinner appears before the request so that submitCallback can close it on
            // success or failure.
            showSubmitProgressDialog();
            Feedback feedback = new Feedback();
            feedback.setDetail(etContent.getText().toString());
            // Contact is set only when typed; an empty field leaves it unset on Feedback.
            if (!TextUtils.isEmpty(etTel.getText().toString())) {
                feedback.setContact(etTel.getText().toString());
            }
            // imagePaths holds only values from upload responses already received, so a thumbnail
            // whose upload hasn't answered adds nothing. Example: three thumbnails with two
            // answered uploads give an album of two Resources.
            if (imagePaths != null && imagePaths.size() > 0) {
                List<Resource> resources = new ArrayList<>();
                resources.clear();
                for (String path : imagePaths) {
                    if (path != null) {
                        Resource resource = new Resource();
                        resource.setData(path);
                        resources.add(resource);
                    }
                }
                feedback.setAlbum(resources);
            }
            DataApi.getInstance().addFeedback(feedback, submitCallback);
        }
    }

    /**
     * 显示ProgressDialog
     */
    private void showSubmitProgressDialog() {
        // Built on the first submit only; later calls just show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在提交");
            // Back cancels the dialog but a touch outside doesn't; the cancel listener below then
            // closes the screen.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // finish is skipped when the activity is already finishing.
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
        }
        progressDialog.show();
    }

    /**
     * 提交数据回调
     */
    ReIdCallback submitCallback = new ReIdCallback() {
        @Override
        public void onSuccess(int id, String response) {
            // The spinner closes before the body is read, so every path below leaves it closed.
            progressDialog.dismiss();
            try {
                // An empty response ends here with no message.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    if (json.has("s")) {
                        String s = json.getString("s");
                        // Status "0" means success: a thanks toast, then the screen closes. Any
                        // other status shows the server's "m" text through onFail, and without a
                        // non-empty "m" no message appears.
                        if (s != null && s.equals("0")) {
                            MyToast.showTextToast(FeedbackActivity.this, "感谢您的反馈");
                            finish();
                        } else {
                            //提交失败，显示服务端返回的错误信息
                            if (json.has("m")) {
                                String error = json.getString("m");
                                if (!TextUtils.isEmpty(error)) {
                                    onFail(error);
                                }
                            }
                        }
                    } else {
                        // A response with no "s" field gets a generic data-error message.
                        onFail("数据异常，反馈失败，请重新反馈");
                    }
                }
            } catch (Exception e) {
                // Malformed JSON ends here with a generic failure message.
                onFail("反馈失败，请重新反馈");
            }
        }

        // Also reached from onSuccess for server errors; dismissing an already closed dialog does
        // nothing.
        @Override
        public void onFail(String s) {
            progressDialog.dismiss();
            MyToast.showTextToast(FeedbackActivity.this, s);
        }
    };

    /**
     * 上传图片的回调
     */
    ReCallback uploadCallback = new ReCallback() {
        @Override
        public void onSuccess(String response) {
            // Each key/value pair is one uploaded image. The value enters imagePaths once, and the
            // pair enters imagePathMap only when both parts are non-empty. Example: {"a":"x"} adds
            // "x" and maps "a" to "x"; a later response holding "x" again adds nothing to
            // imagePaths. A body that isn't a JSON object throws at once, and the empty catch
            // leaves both collections unchanged.
            JSONObject json = null;
            try {
                json = new JSONObject(response);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = json.getString(key);
                    if (!imagePaths.contains(value)) {
                        imagePaths.add(value);
                    }
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        //当前上传图片的真实key，后期删除图片的时候，唯一键
                        imagePathMap.put(key, value);
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFail(String s) {
            // The newest thumbnail without an uploaded image is the one that failed; it is taken
            // away, so every thumbnail shown is submitted.
            MyToast.showTextToast(FeedbackActivity.this, s);
            // Scanning from the last child backwards and stopping after one removal keeps the
            // indexes valid and removes at most one thumbnail per failure; updateAddButton may
            // then re-enable adding.
            for (int i = llUploadImgContainer.getChildCount() - 1; i >= 0; i--) {
                if (!imagePathMap.containsKey(llUploadImgContainer.getChildAt(i).getTag())) {
                    llUploadImgContainer.removeViewAt(i);
                    updateAddButton();
                    break;
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked: camera for code 100, read access for 101. Example:
        // camera granted with storage denied still opens the camera.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 100) {
            if (granted) {
                openCamera();
            } else {
                Toast.makeText(this, "需要相机和读写文件权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 101) {
            if (granted) {
                openGallery();
            } else {
                Toast.makeText(this, "需要读取权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 添加图片
     *
     * @param path   图片路径
     */
    private void addImageView(Bitmap bitmap, String path) {
        if (bitmap != null) {
            // Inflating against llUploadImgContainer without attaching gives the view that
            // parent's layout params; addView attaches it afterwards.
            ImageView imageView = (ImageView) LayoutInflater.from(this)
                    .inflate(R.layout.layout_feedback_img, llUploadImgContainer, false);
            imageView.setImageBitmap(bitmap);
            // The tag is the lookup key used by showDeleteDialog and uploadCallback.onFail.
            imageView.setTag(path);
            llUploadImgContainer.addView(imageView);
            //点击删除按钮
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(v);
                }
            });
            // Checked after each addition, so the third thumbnail disables the add button.
            updateAddButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time this page is visible for
        // MobclickAgent.
        MobclickAgent.onPageStart("FeedbackActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedbackActivity");
    }

    /**
     * 每次加载图片后，都要检查下图片加载的个数，当加载到3张的时候，
     * 就需要让添加照片按钮不可点击了
     */
    private void updateAddButton() {
        // Counts every child of the container. Example: 2 children leave the button clickable, 3
        // disable it, and deleting one of three enables it again.
        if (llUploadImgContainer.getChildCount() < 3) {
            layoutAddImg.setClickable(true);
        } else {
            layoutAddImg.setClickable(false);
        }
    }

    /**
     * 删除对话框
     */
    private void showDeleteDialog(final View imageView) {
        final String[] items = {"删除"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("确定删除该照片？").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (i) {
                    case 0:
                        // When the map holds the tag, its value also leaves imagePaths, so that
                        // image isn't submitted; a tag missing from the map only removes the view.
                        String key = (String) imageView.getTag();
                        if (!TextUtils.isEmpty(key)) {
                            String url = imagePathMap.get(key);
                            imagePathMap.remove(key);
                            if (!TextUtils.isEmpty(url)) {
                                imagePaths.remove(url);
                            }
                        }
                        llUploadImgContainer.removeView(imageView);
                        updateAddButton();
                        break;
                }
                // The dialog closes after any item.
                dialog.dismiss();
            }
        });
        listDialog.setCancelable(true);
        listDialog.create().show();
    }

    /**
     * 打开图片选择控件
     */
    private void openGallery() {
        // The result arrives in onActivityResult under REQUEST_PICK_IMAGE.
        Intent selectImage = new Intent(Intent.ACTION_PICK);
        selectImage.setType("image/*");
        startActivityForResult(selectImage, REQUEST_PICK_IMAGE);
    }
}
