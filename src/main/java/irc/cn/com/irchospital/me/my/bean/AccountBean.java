package irc.cn.com.irchospital.me.my.bean;

/**
 * 我的页面账户信息：优惠券数量、安心卡余额（分）和订单各状态数量
 */
public class AccountBean {

    private int coupon;

    private int price;

    private OrderTypeNumBean orderTypeNum;

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public OrderTypeNumBean getOrderTypeNum() {
        return orderTypeNum;
    }

    public void setOrderTypeNum(OrderTypeNumBean orderTypeNum) {
        this.orderTypeNum = orderTypeNum;
    }

    public static class OrderTypeNumBean {

        private int waitPayNum;

        private int waitSendNum;

        private int waitReceiveNum;

        private int afterSalesNum;

        public int getWaitPayNum() {
            return waitPayNum;
        }

        public void setWaitPayNum(int waitPayNum) {
            this.waitPayNum = waitPayNum;
        }

        public int getWaitSendNum() {
            return waitSendNum;
        }

        public void setWaitSendNum(int waitSendNum) {
            this.waitSendNum = waitSendNum;
        }

        public int getWaitReceiveNum() {
            return waitReceiveNum;
        }

        public void setWaitReceiveNum(int waitReceiveNum) {
            this.waitReceiveNum = waitReceiveNum;
        }

        public int getAfterSalesNum() {
            return afterSalesNum;
        }

        public void setAfterSalesNum(int afterSalesNum) {
            this.afterSalesNum = afterSalesNum;
        }
    }
}
