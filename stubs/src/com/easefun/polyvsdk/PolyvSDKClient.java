// Plain stand-in for the Polyv video SDK client (com.easefun.polyvsdk): keeps the settings, starts the
// download service, and maps a video id to the local file <vid>.mp4 that a VideoView can play.
package com.easefun.polyvsdk;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class PolyvSDKClient {

    private static PolyvSDKClient instance;

    private String readtoken;
    private String writetoken;
    private String privatekey;
    private String userId;
    private File downloadDir;

    public static synchronized PolyvSDKClient getInstance() {
        if (instance == null) {
            instance = new PolyvSDKClient();
        }
        return instance;
    }

    public void setReadtoken(String readtoken) {
        this.readtoken = readtoken;
    }

    public void setWritetoken(String writetoken) {
        this.writetoken = writetoken;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public void startService(Context context, Class<?> cls) {
        context.startService(new Intent(context, cls));
    }

    public String getVideoPath(String vid) {
        File dir = downloadDir != null ? downloadDir : new File(System.getProperty("java.io.tmpdir"));
        return new File(dir, vid + ".mp4").getPath();
    }
}
