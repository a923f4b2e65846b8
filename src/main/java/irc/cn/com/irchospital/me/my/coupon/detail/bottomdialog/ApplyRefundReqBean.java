/*
 * Request body for a reversal (refund) application, built by calling setters. It has no getters,
 * so Java code can only write it. The nested refund and shop detail objects are separate beans
 * that the caller creates and attaches.
 */
package irc.cn.com.irchospital.me.my.coupon.detail.bottomdialog;

/**
 * 申请冲正（退款）请求体
 */
public class ApplyRefundReqBean {

    private int updateType;

    private String id;

    private String orderId;

    private String refundReason;

    private RefundDetailBean refundDetail;

    private ShopDetailBean shopDetail;

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public void setRefundDetail(RefundDetailBean refundDetail) {
        this.refundDetail = refundDetail;
    }

    public void setShopDetail(ShopDetailBean shopDetail) {
        this.shopDetail = shopDetail;
    }

    /**
     * Nested refundDetail part of the request; it carries only an insurance count.
     */
    public static class RefundDetailBean {

        private int insuranceNum;

        public void setInsuranceNum(int insuranceNum) {
            this.insuranceNum = insuranceNum;
        }
    }

    /**
     * Nested shopDetail part of the request; it carries only a shop image value.
     */
    public static class ShopDetailBean {

        private String shopImg;

        public void setShopImg(String shopImg) {
            this.shopImg = shopImg;
        }
    }
}
