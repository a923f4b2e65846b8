/*
 * Holds the login response fields, read-only: access token, two ids, nickname and avatar.
 */
package irc.cn.com.irchospital.common.bean;

/**
 * 登录应答：登录凭证与用户信息
 */
public class LoginRespBean {
    private String accessToken;
    /**
     * Separate from uid; the two ids hold different values.
     */
    private int id; // 用户id
    private int uid; // 理赔用户id，0表示没有
    private String nickName;
    private String avatar;

    public String getAccessToken() {
        return accessToken;
    }

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
