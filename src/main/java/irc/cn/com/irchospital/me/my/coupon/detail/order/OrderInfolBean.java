/*
 * Immutable title and detail pair for one line of the order information list.
 */
package irc.cn.com.irchospital.me.my.coupon.detail.order;

/**
 * 订单信息的一行：标题和内容
 */
public class OrderInfolBean {

    private String title;

    private String detail;

    /**
     * Both values are fixed here and there are no setters, so changing a line needs a new
     * instance.
     */
    public OrderInfolBean(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
