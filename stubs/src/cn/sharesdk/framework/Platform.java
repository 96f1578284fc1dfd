// Plain stand-in for ShareSDK's Platform (cn.sharesdk): showUser authorises at once with a stand-in account
// for this platform (one per install, kept in preferences, authorised until removeAccount) and share() logs
// what it shares and reports success; no network is used.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(Context context) {
        this.context = context;
        if (prefs().getBoolean(getName() + ".authorised", false)) authorise(prefs().getString(getName(), null));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("sharesdk_standin", Context.MODE_PRIVATE);
    }

    private void authorise(String userId) {
        db.userId = userId;
        // The nickname is built from the id's last four characters, so qq_123456 gives QQ用户3456
        // and the icon is empty, where the real Db holds the account's own nickname and avatar.
        db.userName = getName() + "用户" + userId.substring(userId.length() - 4);
        db.userIcon = "";
    }

    public abstract String getName();

    public boolean isValid() {
        return db.userId != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        SharedPreferences sp = prefs();
        String userId = sp.getString(getName(), null);
        if (userId == null) {
            userId = getName().toLowerCase(Locale.ROOT) + "_" + (100000 + new Random().nextInt(900000));
            sp.edit().putString(getName(), userId).apply();
        }
        authorise(userId);
        sp.edit().putBoolean(getName() + ".authorised", true).apply();
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.userId);
        res.put("nickname", db.userName);
        res.put("icon", db.userIcon);
        // The listener runs at once on the calling thread, while real ShareSDK authorises through
        // the platform's app or page and reports later from a worker thread.
        if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public void removeAccount() {
        prefs().edit().putBoolean(getName() + ".authorised", false).apply();
        db.userId = null;
        db.userName = null;
        db.userIcon = null;
    }

    public void removeAccount(boolean removeCookie) {
        removeAccount();
    }

    public void share(ShareParams params) {
        // Nothing is sent anywhere, and success is always reported.
        Log.i("ShareSDK", getName() + " share: " + params.getTitle() + " " + params.getUrl());
        if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String url;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
