/*
 * Holds one shop customer-service conversation for display: avatar, name, the kind of the last
 * message, its content and readNum. Values are read through getters only.
 */
package irc.cn.com.irchospital.msg.header;

/**
 * 商城客服的会话
 */
public class ShopServiceBean {

    private String avatar;
    private String chatName;
    /**
     * txt, img, order, coupon
     */
    private String messageType;
    private MessageBean message;
    /**
     * 毫秒
     */
    private long chatTime;
    private int readNum;

    public String getAvatar() {
        return avatar;
    }

    public String getChatName() {
        return chatName;
    }

    public String getMessageType() {
        return messageType;
    }

    public MessageBean getMessage() {
        return message;
    }

    /**
     * This value is in milliseconds, while ConversationBean.chatTime is in seconds, so formatting
     * both with one helper would be off by a factor of 1000.
     */
    public long getChatTime() {
        return chatTime;
    }

    public int getReadNum() {
        return readNum;
    }

    public static class MessageBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
