package com.android.fxjn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.fxjn.R;
import com.dorvatia.library.widget.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picked photo and, on 确定, saves its centred square (at most MAX_SIZE px a side) as a
 * JPEG. In: "cropFilePath" (a file path; when empty the intent's data Uri is read). Out:
 * "CROP_RESULT_FLAG" = true and "CROP_SAVE_PATH_FLAG" = the saved file.
 */
public class CropActivity extends BaseActivity {
    public static final String CROP_RESULT_FLAG = "CROP_RESULT_FLAG";
    public static final String CROP_SAVE_PATH_FLAG = "CROP_SAVE_PATH_FLAG";
    private static final int MAX_DECODE = 1280;
    private static final int MAX_SIZE = 400;

    private ImageView imageView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        pageName = "CropActivity";
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.iv_crop_image);
    }

    @Override
    protected void initData() {
        bitmap = load(getIntent().getStringExtra("cropFilePath"), getIntent().getData());
        if (bitmap == null) {
            MyToast.showTextToast(this, "图片加载失败");
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.tv_crop_cancel).setOnClickListener(this);
        findViewById(R.id.tv_crop_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_crop_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_crop_confirm:
                saveCrop();
                break;
        }
    }

    private void saveCrop() {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight(), size = Math.min(w, h);
        Matrix matrix = new Matrix();
        float scale = Math.min(size, MAX_SIZE) / (float) size;
        matrix.postScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size, matrix, true);
        File file = new File(getCacheDir(), "crop_image.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            MyToast.showTextToast(this, "保存图片失败");
            return;
        } finally {
            close(out);
        }
        Intent data = new Intent();
        data.putExtra(CROP_RESULT_FLAG, true);
        data.putExtra(CROP_SAVE_PATH_FLAG, file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Decodes the image at most MAX_DECODE px a side, turned upright by the file's EXIF
     * orientation; null when there is no image.
     */
    private Bitmap load(String path, Uri uri) {
        if (TextUtils.isEmpty(path) && uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(path, uri, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bm = decode(path, uri, options);
            if (bm == null || TextUtils.isEmpty(path)) {
                return bm;
            }
            int degrees = exifDegrees(path);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            }
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int exifDegrees(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private Bitmap decode(String path, Uri uri, BitmapFactory.Options options) throws IOException {
        if (!TextUtils.isEmpty(path)) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
