package com.android.fxjn;

import android.app.Application;
import android.graphics.Bitmap;

import com.android.fxjn.util.UnCeHandler;
import com.dorvatia.library.crash.FileUtils;
import com.dorvatia.library.util.ContextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Sets up the shared context, the storage folders, the image loader and the crash handler.
 */
public class FanxingApplication extends Application {

    public static ImageLoader imageLoader;
    /** Avatars: the logo stands in while loading, for a missing url and on failure. */
    public static DisplayImageOptions displayOptions;
    /** Photos in lists and headers: nothing shown until loaded. */
    public static DisplayImageOptions listOptions;
    /** Larger single images, decoded at full size. */
    public static DisplayImageOptions imageOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.init(this);
        new FileUtils().init(this);
        initImageLoader();
        Thread.setDefaultUncaughtExceptionHandler(new UnCeHandler(this));
    }

    private void initImageLoader() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.logo_icon)
                .showImageForEmptyUri(R.mipmap.logo_icon)
                .showImageOnFail(R.mipmap.logo_icon)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        listOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.logo_icon)
                .showImageOnFail(R.mipmap.logo_icon)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }
}
