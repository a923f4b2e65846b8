/*
 * Empty bean that serves only as the row type of CouponDetailAdapter.
 */
package irc.cn.com.irchospital.me.my.coupon.detail;

public class CouponDetailRecommendBean {

}
