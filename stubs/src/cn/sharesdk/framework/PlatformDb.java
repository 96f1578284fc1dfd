// Plain stand-in for ShareSDK's PlatformDb (cn.sharesdk): the authorised account of a Platform (null when none).
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;
    String userName;
    String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
