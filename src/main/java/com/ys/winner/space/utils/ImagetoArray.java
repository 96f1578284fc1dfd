/*
 * Compresses a Bitmap to lossless PNG in memory and returns those bytes as one line of Base64
 * text, since NO_WRAP leaves out line breaks.
 */
package com.ys.winner.space.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImagetoArray {

    /**
     * 头像转为PNG字节的Base64文本，用于上传
     */
    public static String headimagetoArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
