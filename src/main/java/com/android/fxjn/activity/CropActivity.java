/*
 * Reads the path extra, decodes it downsampled by load, and keeps that bitmap in a field that
 * saveCrop later crops. A failed decode ends the screen before either button can reach the bitmap.
 * Cancel returns RESULT_CANCELED with no data; confirm returns the path of the written file.
 */
package com.android.fxjn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.fxjn.R;
import com.dorvatia.library.widget.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picked photo and, on 确定, saves its centred square (at most MAX_SIZE px a side) as a
 * JPEG. In: "cropFilePath" (a file path). Out: "CROP_RESULT_FLAG" = true and
 * "CROP_SAVE_PATH_FLAG" = the saved file.
 */
public class CropActivity extends BaseActivity {
    private static final String CROP_RESULT_FLAG = "CROP_RESULT_FLAG";
    private static final String CROP_SAVE_PATH_FLAG = "CROP_SAVE_PATH_FLAG";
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
        // load returns null for a missing or empty extra and for a file that cannot be decoded,
        // and both cases close the screen here.
        bitmap = load(getIntent().getStringExtra("cropFilePath"));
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
        // size is the shorter side, so the crop is the largest centred square. For example,
        // 1280x960 gives size 960 with offsets x = (1280-960)/2 = 160 and y = 0.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), size = Math.min(w, h);
        Matrix matrix = new Matrix();
        // The scale only ever shrinks. A 960 square gets 400/960 ≈ 0.417 and comes out 400x400,
        // while a 300 square keeps scale 1.
        float scale = Math.min(size, MAX_SIZE) / (float) size;
        matrix.postScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size, matrix, true);
        // Every confirm writes the same cache file name, so each crop replaces the one before it.
        File file = new File(getCacheDir(), "crop_image.jpg");
        // The stream closes on every path. An IOException from opening or writing keeps the screen
        // open with a toast and sets no result.
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            MyToast.showTextToast(this, "保存图片失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra(CROP_RESULT_FLAG, true);
        data.putExtra(CROP_SAVE_PATH_FLAG, file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Decodes the image at most MAX_DECODE px a side; null when there is no image.
     */
    private static Bitmap load(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For 4000x3000 the checks are 4000,
        // then 2000, then 1000 ≤ 1280, giving inSampleSize 4. An unreadable file reports a
        // negative size, so the loop stays at 1 and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
