/*
 * Holds one policy entry as Gson fills it from the policy-list response. Gson matches fields by
 * name, so renaming a field breaks the mapping to its JSON key.
 */
package irc.cn.com.irchospital.me.cameraclaims.insurancePolicy;

public class UserPolicyBean {
    private String companyName;
    private String policyId;
    /**
     * This is a primitive, so it reads 0 when the key is absent.
     */
    private int singleIdNum;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public int getSingleIdNum() {
        return singleIdNum;
    }

    public void setSingleIdNum(int singleIdNum) {
        this.singleIdNum = singleIdNum;
    }
}
