/*
 * Declares the abstract methods that an activity must provide to the rest of the app, covering the
 * context and application object, connectivity and location queries, toasts, notification setup,
 * starting and stopping a service, exit and a memory-card check. It holds no state and fixes no
 * call order.
 */
package com.ys.winner.space.activity.base;

import android.content.Context;

public abstract interface AppActivitySupport
{
  public abstract Context getContext();
  
  public abstract WSApplication getSecretaryApplication();
  
  public abstract boolean hasInternetConnected();
  
  public abstract boolean hasLocationGPS();
  
  public abstract boolean hasLocationNetWork();
  
  public abstract void isExit();
  
  public abstract void setNotiType(int paramInt, String paramString1, String paramString2, Class paramClass, String paramString3);
  
  public abstract void showToast(String string);
  
  public abstract void showToast(String paramString, int paramInt);
  
  public abstract void startService();
  
  public abstract void stopService();
  
  public abstract boolean validateInternet();
  
  public abstract void checkMemoryCard();
}
