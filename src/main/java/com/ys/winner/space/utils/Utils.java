/*
 * Two static helpers: the app's manifest versionCode, and a millisecond string formatted as a
 * date.
 */
package com.ys.winner.space.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * 应用的版本号（清单里的versionCode）
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 毫秒时间转为"yyyy-MM-dd"，不是数字时原样返回
     */
    public static String getTime(String crtime) {
        try {
            // The input is trimmed, then parsed; null or non-numeric input fails inside the try
            // and comes back unchanged, so "abc" gives "abc".
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(crtime.trim())));
        } catch (Exception e) {
            return crtime;
        }
    }
}
