/*
 * Read-only holder for the user-related-info response; because it has only getters, its fields can
 * be filled only by reflective parsing, such as the Gson call in ManageBankCardActivity.
 */
package irc.cn.com.irchospital.me.bankcard.bean;

import irc.cn.com.irchospital.me.patient.UserIdCardBean;

import java.util.List;

/**
 * 用户相关信息：实名姓名、身份证号、身份证照片信息及已绑定的银行卡
 */
public class UserRelatedInfoBean {
    private String nickName;//真实姓名
    private String idCard;//身份证号
    private UserIdCardBean userIdCard;//身份证照片及识别信息
    /**
     * May be null; ManageBankCardActivity treats null as an empty list.
     */
    private List<BankCardBean> bankCardList;//已绑定的银行卡

    public String getNickName() {
        return nickName;
    }

    public String getIdCard() {
        return idCard;
    }

    public UserIdCardBean getUserIdCard() {
        return userIdCard;
    }

    public List<BankCardBean> getBankCardList() {
        return bankCardList;
    }
}
