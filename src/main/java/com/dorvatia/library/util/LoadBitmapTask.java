/*
 * Decodes an image file on a background thread, at a sample size fitted to a requested width,
 * turns it upright from its EXIF orientation and reports it to a Handler. The constructor stores
 * the handler, path and width, and run passes them to readUsePath. That method reads only the
 * bounds, derives a sample size, decodes, then swaps in a rotated copy when one is needed.
 * Receivers read the bitmap from the message bundle under BITMAP. A failure also posts a null
 * entry, and Throwables beyond Exception are rethrown after that post.
 */
package com.dorvatia.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/**
 * 异步加载获取Bitmap线程
 */
public class LoadBitmapTask extends Thread {

    private Handler handler;
    private String filePath;
    private float cropWidth;
    /**
     * Bundle key under which the result bitmap, or null, is stored in each posted message.
     */
    public static String BITMAP = "bitmap";

    /**
     * cropWidth is the target width in pixels; zero or less makes the task post nothing.
     */
    public LoadBitmapTask(Handler handler,String filePath,float cropWidth){

        this.handler = handler;
        this.filePath = filePath;
        this.cropWidth = cropWidth;

    }

    public void run(){

        this.readUsePath(this.filePath, this.cropWidth,this.handler);

    }

    /**
     * Posts exactly one message to the handler, holding the decoded bitmap under BITMAP, or null
     * when decoding fails. It returns without any message when path or handler is null or reqWidth
     * is not positive.
     */
    private void readUsePath(String path, float reqWidth,Handler handler) {

        if (path == null || handler == null || reqWidth <= 0){
            return;
        }

        Bitmap bitmap = null;
        try {
            float reqHeight;
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Bounds-only pass: decodeFile fills outWidth and outHeight without allocating
                // pixels, so the sample size can be chosen before the real decode.
                opts.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(path, opts);

                int outWidth = opts.outWidth;
                int outHeight = opts.outHeight;

                // A non-positive width means the bounds could not be read. The target then becomes
                // square, and the computed widthScale is clamped to 1 below.
                if (outWidth <= 0) {
                    reqHeight = reqWidth;
                } else {
                    float wpro = outWidth * 1.0f;
                    float hpro = outHeight * 1.0f;
                    float aspectRatio = hpro / wpro;
                    reqHeight = aspectRatio * reqWidth;
                    // For landscape images the shorter side is held at the requested size instead.
                    // Example: 4000x3000 with reqWidth 1000 gives aspectRatio 0.75 and reqHeight
                    // 750, so reqHeight becomes 1000 and reqWidth about 1333, giving widthScale
                    // ceil(4000/1333.33) = 3.
                    if (reqHeight < reqWidth) {
                        reqHeight = reqWidth;
                        reqWidth = reqHeight / aspectRatio;
                    }
                }

                int widthScale = (int) Math
                    .ceil(outWidth * 1.0 / (reqWidth * 1.0));
                if (widthScale < 1) {
                    widthScale = 1;
                }
                // For portrait targets the larger of the width and height ratios is used, so the
                // decoded image fits within both targets. Example: 3000x4000 with reqWidth 1000
                // gives reqHeight about 1333, widthScale 3 and heightScale 3.
                if (reqHeight > reqWidth) {
                    int heightScale = (int) Math.ceil(outHeight * 1.0
                        / (reqHeight * 1.0));
                    if (widthScale <= heightScale) {
                        widthScale = heightScale;
                    }
                }
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = widthScale;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFile(path, opts);

                // Rotation happens only for EXIF 90, 180 or 270. The original is recycled only
                // once a rotated copy exists, so bitmap always refers to a live Bitmap.
                if (bitmap != null) {
                    Bitmap rotated = null;
                    int rotate = getDegreesExifOrientation(path);
                    if(rotate > 0){
                        rotated = rotateBitmap(bitmap, rotate);
                    }
                    if(rotated !=null){
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                }

                if (bitmap == null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BITMAP, null);
                    Message message = handler.obtainMessage();
                    message.setData(bundle);
                    message.sendToTarget();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BITMAP, bitmap);
                    Message message = handler.obtainMessage();
                    message.setData(bundle);
                    message.sendToTarget();
                }
            }

        } catch (Exception e) {
            // System.gc is tried before reporting; if that throws, the null result is still posted
            // and the error rethrown.
            try{
                System.gc();
            }catch(Throwable error){
                Bundle bundle = new Bundle();
                bundle.putParcelable(BITMAP, null);
                Message message = handler.obtainMessage();
                message.setData(bundle);
                message.sendToTarget();
                throw error;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(BITMAP, null);
            Message message = handler.obtainMessage();
            message.setData(bundle);
            message.sendToTarget();
        } catch (Throwable error) {
            // 出现错误时也通知接收方，再继续抛出
            Bundle bundle = new Bundle();
            bundle.putParcelable(BITMAP, null);
            Message message = handler.obtainMessage();
            message.setData(bundle);
            message.sendToTarget();
            throw error;
        }
    }


    /**
     * Maps the EXIF orientation tag to a clockwise rotation in degrees. Mirrored, normal or
     * missing orientations, and files whose EXIF cannot be read, give 0.
     */
    public static int getDegreesExifOrientation(String filepath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                degree = 90;
            }else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                degree = 180;
            }else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                degree = 270;
            }
        } catch (IOException e) {
        }
        return degree;
    }

    /**
     * 旋转矩阵进行Bitmap旋转
     * @param bitmap  Bitmap源图
     * @param rotate  旋转角度
     * @return Bitmap 根据旋转角度旋转后的Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotate) {

        // Rotating about the centre and letting createBitmap size the output swaps width and
        // height for 90 and 270 degrees. The source bitmap is left for the caller to recycle.
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate, bitmap.getWidth() / 2f, bitmap.getHeight()/2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
