package cn.sharesdk.framework;

// Stands in for ShareSDK's PlatformDb: the signed-in user of a platform.
public class PlatformDb {

    // The user every sign-in answers with; a test may set others.
    public static String signInUserId = "standin-openid-0001";
    public static String signInUserName = "Stand-in User";
    public static String signInUserIcon = "http://www.city-portal.example/upload/leader.png";

    private String userId;
    private String userName;
    private String userIcon;

    void signIn() {
        userId = signInUserId;
        userName = signInUserName;
        userIcon = signInUserIcon;
    }

    void clear() {
        userId = null;
        userName = null;
        userIcon = null;
    }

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
