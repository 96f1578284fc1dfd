// Plain stand-in for ShareSDK's entry class (cn.sharesdk): the sign-in and sharing service has nothing to start or stop here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
