/*
 * Response wrapper holding the user's policy list. The list is null if it was never set, so
 * callers must check before iterating.
 */
package irc.cn.com.irchospital.home.directClaims.bean;

import java.util.List;

public class UserInsurancePolicyRespBean {

    private List<UserInsurancePolicyBean> userPolicyList;

    public List<UserInsurancePolicyBean> getUserPolicyList() {
        return userPolicyList;
    }

    public void setUserPolicyList(List<UserInsurancePolicyBean> userPolicyList) {
        this.userPolicyList = userPolicyList;
    }
}
