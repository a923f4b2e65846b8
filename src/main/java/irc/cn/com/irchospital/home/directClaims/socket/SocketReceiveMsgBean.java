/*
 * Payment request a store pushes over the socket: which store, the amount as a string, the user's
 * usable policies and the drugs outside coverage. The drug entries are DrugBean, which is
 * Parcelable so they can be handed on.
 */
package irc.cn.com.irchospital.home.directClaims.socket;

import irc.cn.com.irchospital.home.directClaims.bean.UserInsurancePolicyBean;
import irc.cn.com.irchospital.home.directClaims.dialog.outOfRange.DrugBean;

import java.util.List;

/**
 * 门店发起的支付详情：门店、金额、可用保单、超出范围的药品
 */
public class SocketReceiveMsgBean {
    private String storeId;
    private String storeTitle;
    private String price;
    private List<UserInsurancePolicyBean> policy;
    private List<DrugBean> drug;

    public String getStoreId() {
        return storeId;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    public String getPrice() {
        return price;
    }

    public List<UserInsurancePolicyBean> getPolicy() {
        return policy;
    }

    public List<DrugBean> getDrug() {
        return drug;
    }
}
