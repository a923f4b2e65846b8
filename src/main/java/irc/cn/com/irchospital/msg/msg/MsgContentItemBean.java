/*
 * Holds one notification entry as it is read from the data: type, read state as an int, title,
 * creation time, icon and shop images, text and a jump address.
 */
package irc.cn.com.irchospital.msg.msg;

/**
 * 通知中心的一条消息
 */
public class MsgContentItemBean {

    /**
     * shopOrder, afterSale, report, service, gc
     */
    private String messageType;
    private int isRead;
    private String title;
    /**
     * No unit is noted for createTime, unlike the seconds and milliseconds marked on the other
     * beans, so check the data before formatting it.
     */
    private long createTime;
    private String iconUrl;
    private String shopImg;
    private String message;
    private String jumpUrl;

    public String getMessageType() {
        return messageType;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getTitle() {
        return title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getMessage() {
        return message;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
