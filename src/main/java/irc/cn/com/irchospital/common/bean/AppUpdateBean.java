/*
 * Holds version update data with read-only fields: a version code and name, a description, a
 * download address and a force-update flag.
 */
package irc.cn.com.irchospital.common.bean;

/**
 * 版本更新信息
 */
public class AppUpdateBean {
    /**
     * An int that can be compared with the installed app's version code.
     */
    private int versionCode;
    private String versionName;
    private String versionDesc;
    private String downloadUrl;
    private int isForceUpdate; // 1 强制更新

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }
}
