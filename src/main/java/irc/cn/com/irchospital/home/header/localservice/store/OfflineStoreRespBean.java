/*
 * Store list reply; each entry is a Parcelable ShopListBean.
 */
package irc.cn.com.irchospital.home.header.localservice.store;

import java.util.List;

/**
 * 线下门店列表
 */
public class OfflineStoreRespBean {
    private List<ShopListBean> shopList;

    public List<ShopListBean> getShopList() {
        return shopList;
    }
}
