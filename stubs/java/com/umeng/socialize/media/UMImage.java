// Stand-in for the UMeng social SDK: an image (URL or resource) attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final Object mSource;

    public UMImage(Context context, String url) { mSource = url; }
    public UMImage(Context context, int resId) { mSource = resId; }
}
