/*
 * Home feed payload: products arrive already as GoodsBean, and group-buy packages arrive
 * separately as GroupCouponBean.
 */
package irc.cn.com.irchospital.home.bean;

import irc.cn.com.irchospital.home.shop.GoodsBean;

import java.util.List;

/**
 * 首页商品与团购套餐列表
 */
public class HomeDataRespBean {
    private List<GoodsBean> productList;
    private List<GroupCouponBean> gcList;

    public List<GoodsBean> getProductList() {
        return productList;
    }

    public List<GroupCouponBean> getGcList() {
        return gcList;
    }
}
