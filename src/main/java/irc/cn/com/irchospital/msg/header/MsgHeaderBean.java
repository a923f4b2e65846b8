/*
 * Header card item whose layout type is derived from message rather than stored, so the same bean
 * switches layout when its message becomes empty.
 */
package irc.cn.com.irchospital.msg.header;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 消息页顶部的订单/售后/服务消息卡片
 */
public class MsgHeaderBean implements MultiItemEntity {

    private String shopUrl;
    private String title;
    /**
     * shopOrder 订单, afterSale 售后, gc 服务
     */
    private String msgType;
    private String message;
    private int readNum;

    /**
     * 1 有消息的大卡片, 2 没有消息时只显示类型
     */
    @Override
    public int getItemType() {
        // A null or zero-length message gives 2 and any other text gives 1. A message made only of
        // spaces still counts as present.
        return message == null || message.length() == 0 ? 2 : 1;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMessage() {
        return message;
    }

    public int getReadNum() {
        return readNum;
    }
}
