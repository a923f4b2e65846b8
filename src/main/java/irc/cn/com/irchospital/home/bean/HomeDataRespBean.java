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

    public void setProductList(List<GoodsBean> productList) {
        this.productList = productList;
    }

    public List<GroupCouponBean> getGcList() {
        return gcList;
    }

    public void setGcList(List<GroupCouponBean> gcList) {
        this.gcList = gcList;
    }
}
