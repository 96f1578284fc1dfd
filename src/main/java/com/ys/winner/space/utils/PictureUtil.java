/*
 * Static helpers for taking and showing a profile photo. createImageFile makes the file a camera
 * writes into and records its path in the shared static mCurrentPhotoPath. galleryAddPic then
 * makes that file visible in the gallery, and deleteTempFile removes it. getSmallBitmap decodes a
 * downsampled copy for display, and getRoundedCornerBitmap clips a bitmap to rounded corners.
 */
package com.ys.winner.space.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照头像用到的图片工具
 */
public class PictureUtil {
    /**
     * 最近一次createImageFile创建的照片路径
     */
    public static String mCurrentPhotoPath;

    /**
     * 在系统图片目录下创建一个jpg文件，作为相机的输出
     */
    public static File createImageFile() throws IOException {
        // The second-resolution timestamp only makes the name readable; createTempFile adds its
        // own random digits, so two calls in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
        // The path is overwritten on every call, so it only names the newest file; a caller must
        // read it before creating another.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 通知媒体库扫描该照片，使其出现在相册中
     */
    public static void galleryAddPic(Context context, String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * 按约480x800压缩读取图片
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills outWidth and outHeight without allocating pixels, and the call
        // itself returns null; the second decode uses the sample size chosen from those bounds.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: a 1080x1920 image against 480x800 gives heightRatio round(2.4)=2 and widthRatio
        // round(2.25)=2, so every 2nd pixel is kept; a 40x40 image exceeds neither bound and stays
        // at 1.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int heightRatio = Math.round((float) options.outHeight / (float) reqHeight);
            int widthRatio = Math.round((float) options.outWidth / (float) reqWidth);
            // Taking the smaller ratio keeps the decoded image at least about as large as
            // requested on the side that shrinks least.
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    /**
     * 删除临时照片文件
     */
    public static void deleteTempFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 圆角图片
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clearing to fully transparent first means everything outside the rounded rectangle stays
        // transparent in the output.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was just drawn, so the
        // corners are cut away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
