/*
 * Read-only holder for the me page account summary: the coupon count, the card balance and a
 * nested set of order counts per state. It has getters only, so values reach it only through
 * direct field population such as JSON mapping.
 */
package irc.cn.com.irchospital.me.my.bean;

/**
 * 我的页面账户信息：优惠券数量、安心卡余额（分）和订单各状态数量
 */
public class AccountBean {

    private int coupon;

    /**
     * A value in fen; divide by 100 for yuan, so 1250 is 12.50.
     */
    private int price;

    private OrderTypeNumBean orderTypeNum;

    public int getCoupon() {
        return coupon;
    }

    public int getPrice() {
        return price;
    }

    public OrderTypeNumBean getOrderTypeNum() {
        return orderTypeNum;
    }

    /**
     * Order counts by state: waiting for payment, waiting to ship, waiting for receipt, and
     * after-sales.
     */
    public static class OrderTypeNumBean {

        private int waitPayNum;

        private int waitSendNum;

        private int waitReceiveNum;

        private int afterSalesNum;

        public int getWaitPayNum() {
            return waitPayNum;
        }

        public int getWaitSendNum() {
            return waitSendNum;
        }

        public int getWaitReceiveNum() {
            return waitReceiveNum;
        }

        public int getAfterSalesNum() {
            return afterSalesNum;
        }
    }
}
