// Stand-in for the UMeng social SDK: an image (URL or resource) attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public enum CompressStyle { QUALITY }

    public CompressStyle compressStyle;

    public UMImage(Context context, String url) {}
    public UMImage(Context context, int resId) {}
}
