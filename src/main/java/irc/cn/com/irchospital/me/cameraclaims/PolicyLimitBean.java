/*
 * Carries an error message string and an integer tpaEnable value through plain accessors; errorMsg
 * reads null and tpaEnable zero until set.
 */
package irc.cn.com.irchospital.me.cameraclaims;

public class PolicyLimitBean {

    private String errorMsg;
    private int tpaEnable;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getTpaEnable() {
        return tpaEnable;
    }

    public void setTpaEnable(int tpaEnable) {
        this.tpaEnable = tpaEnable;
    }
}
