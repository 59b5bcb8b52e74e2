// Stand-in for ShareSDK (not served from a registry): holds the made-up authorization of a platform.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb {
    private String userId, token, userName;

    void set(String userId, String token, String userName) {
        this.userId = userId;
        this.token = token;
        this.userName = userName;
    }

    public String exportData() {
        if (userId == null) return null;
        HashMap<String, String> m = new HashMap<>();
        m.put("userID", userId);
        m.put("token", token);
        m.put("nickname", userName);
        return new JSONObject(m).toString();
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns a fixed icon and gender, whereas ShareSDK returns the stored avatar and gender of
     * the authorized user.
     */
    public String getUserIcon() {
        return "";
    }

    public String getUserGender() {
        return "m";
    }
}
