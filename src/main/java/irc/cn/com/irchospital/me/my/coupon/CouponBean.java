/*
 * Read-only model of one group-buy voucher row: id, title, use status and expiration value,
 * exposed through getters only.
 */
package irc.cn.com.irchospital.me.my.coupon;

/**
 * 团购卡券列表条目
 * userStatus 0：待到店使用 1：已消费 2：冲正中 3：冲正成功 4：已过期
 */
public class CouponBean {

    private String id;

    private String title;

    private int userStatus;

    private long expirationDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public long getExpirationDate() {
        return expirationDate;
    }
}
