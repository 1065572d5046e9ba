package com.android.fxjn.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dorvatia.library.crash.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the picked and cropped photos.
 */
public class BaseTool {

    /**
     * Writes the bitmap synchronously to FileUtils.getLoginPath() + fileName, replacing any file of
     * that name; a ".png" name is stored as PNG, any other as JPEG. Errors are printed, not thrown.
     */
    public static void saveLoginHeadIcon(Bitmap bitmap, String fileName) {
        if (bitmap == null || TextUtils.isEmpty(fileName)) {
            return;
        }
        File dir = new File(FileUtils.getLoginPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            bitmap.compress(fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes the file at the path if it exists; an empty path does nothing.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
