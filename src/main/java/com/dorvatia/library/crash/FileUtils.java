/*
 * Builds and creates the app's storage folders and offers a small URL-keyed file cache with a PNG
 * bitmap writer. The static paths depend on two steps in order: the no-argument constructor
 * chooses the root, then init adds the package folder and creates the subfolders. Before those
 * steps SDPATH or APPPATH is null, and string concatenation writes it as "null", so getDbPath
 * would return "nullnulldb/". The Context constructor sets up an unrelated cache directory used by
 * getFile and clear.
 */
package com.dorvatia.library.crash;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = FileUtils.class.getName();

    /**
     * Static and shared by every instance; the last constructor or init call decides them.
     */
    private static String SDPATH = null;
    private static String APPPATH = null;
    /**
     * The head-icon and stuff-photo folders sit directly under the root, while the others sit
     * under APPPATH.
     */
    private static String HEAD_ICON_PATH = "loginIcon/";
    private static String STUFF_PHOTO_PATH = "stuffPhoto/";
    private static String DATABASE = "db/";

    private static final String CRASH = "crash/";
    private static final String DISK_CACHE = "diskCache/";
    private static final String SHARE_IMG_PATH = "shareImg/";
    private static final String CERTS_PATH = "certs/";

    /**
     * Starts from the system root directory and switches to external storage only when it is
     * mounted.
     */
    public FileUtils() {
        SDPATH = Environment.getRootDirectory() + "/";

        if (hasExistSDCard()) {
            SDPATH = Environment.getExternalStorageDirectory() + "/";
        }
    }


    /**
     * A read-only mount reports a different state, so it counts as absent here.
     */
    public static boolean hasExistSDCard() {
        String state = Environment.getExternalStorageState();

        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * mkdir creates only the last path level, so the package folder is made before its subfolders,
     * and "Android/data" must already exist. The method returns true whatever the mkdir calls
     * return.
     */
    public boolean init(Context context) {
        APPPATH = "Android/data/" + context.getPackageName() + File.separator;

        File file = new File(SDPATH + APPPATH);

        if (!file.exists()) {
            boolean isResult = file.mkdir();

            Log.i(TAG, String.valueOf(isResult));
        }

        file = new File(SDPATH + APPPATH + CRASH);

        if (!file.exists()) {
            boolean isResult = file.mkdir();

            Log.i(TAG, String.valueOf(isResult));
        }

        file = new File(SDPATH + APPPATH + DISK_CACHE);

        if (!file.exists()) {
            boolean isResult = file.mkdir();

            Log.i(TAG, String.valueOf(isResult));
        }

        file = new File(SDPATH + APPPATH + SHARE_IMG_PATH);

        if (!file.exists()) {
            file.mkdir();
        }

        file = new File(SDPATH + APPPATH + CERTS_PATH);

        if (!file.exists()) {
            file.mkdir();
        }

        file = new File(SDPATH + HEAD_ICON_PATH);
        if (!file.exists()) {
            file.mkdir();
        }

        file = new File(SDPATH + STUFF_PHOTO_PATH);
        if (!file.exists()) {
            file.mkdir();
        }

        file = new File(SDPATH + APPPATH + DATABASE);
        if (!file.exists()) {
            file.mkdir();
        }

        return true;
    }

    /**
     * These getters only join strings and never check that the folder exists.
     */
    public String getCrashPath() {
        return SDPATH + APPPATH + CRASH;
    }

    public static String getStuffPhotoPath() {
        return SDPATH + STUFF_PHOTO_PATH;
    }

    public String getCertsPath() {
        return SDPATH + APPPATH + CERTS_PATH;
    }

    public static String getShareImgPath() {
        return SDPATH + APPPATH + SHARE_IMG_PATH;
    }

    public static String getDiskCache() {
        return SDPATH + APPPATH + DISK_CACHE;
    }

    public static String getAppPath() {
        return SDPATH;
    }

    public static String getLoginPath() {
        return SDPATH + HEAD_ICON_PATH;
    }

    public static String getDbPath() {
        return SDPATH + APPPATH + DATABASE;
    }

    /**
     * For package "com.example.app" on mounted storage this gives
     * "<external>/com_example_app_cache/data"; otherwise it gives the app cache folder plus
     * "/data", and "" for a null ctx. Nothing is created.
     */
    public static String getExternalPath(Context ctx) {
        String fileName = "";

        if (ctx != null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String packageNames[] = ctx.getPackageName().split("\\.");
                String packageName = "";

                for (String item : packageNames) {
                    packageName += item + "_";
                }

                fileName = Environment.getExternalStorageDirectory() + "/" + packageName + "cache/data";
            } else {
                fileName = ctx.getCacheDir().getPath() + "/data";
            }
        }

        return fileName;
    }


    /**
     * Set only by the Context constructor.
     */
    private File cacheDir;

    /**
     * mkdirs also creates any missing parent folders.
     */
    public FileUtils(Context context) {
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "LazyList");
        } else
            cacheDir = context.getCacheDir();

        if (!cacheDir.exists()) cacheDir.mkdirs();
    }

    /**
     * The file name is the decimal hashCode of url; "a" maps to "97", and URLs with equal hashes
     * share one file.
     */
    public File getFile(String url) {
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);

    }

    /**
     * Deletes only direct children; a non-empty subfolder stays. listFiles returns null when the
     * folder is missing.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null) return;
        for (File f : files) f.delete();
    }

    /**
     * Overwrites any existing file and needs the folder to exist. PNG is lossless, so Android
     * ignores the quality of 90. Failures are only printed, never reported to the caller.
     */
    public static void saveBitmap(Bitmap bitmap, String path, String photoName) {
        File file = new File(path, photoName);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
