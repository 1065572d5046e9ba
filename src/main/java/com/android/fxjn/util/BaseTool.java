package com.android.fxjn.util;

import android.graphics.Bitmap;

import com.dorvatia.library.crash.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the picked and cropped photos.
 */
public class BaseTool {

    /**
     * Writes the bitmap synchronously as a JPEG to FileUtils.getLoginPath() + fileName, replacing
     * any file of that name. Errors are printed, not thrown.
     */
    public static void saveLoginHeadIcon(Bitmap bitmap, String fileName) {
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getLoginPath(), fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
