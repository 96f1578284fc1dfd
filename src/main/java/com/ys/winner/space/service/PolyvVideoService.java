/*
 * A Service that exists only to be started: onBind returns null, so nothing can bind to it.
 */
package com.ys.winner.space.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 视频SDK启动的后台服务
 */
public class PolyvVideoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
