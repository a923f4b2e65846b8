/*
 * Holds one conversation row: avatar, name, doctor title, time, readNum and the last message's
 * text in MessageBean, filled from outside since only getters exist.
 */
package irc.cn.com.irchospital.msg.conversation;

/**
 * 会话列表的一项
 */
public class ConversationBean {

    private String avatar;
    private String chatName;
    private String doctorTitle;
    /**
     * 秒
     */
    private long chatTime;
    private int readNum;
    private MessageBean message;

    public String getAvatar() {
        return avatar;
    }

    public String getChatName() {
        return chatName;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    /**
     * This value is in seconds, while ShopServiceBean.chatTime is in milliseconds, so multiply
     * this one by 1000 before building a Date from it.
     */
    public long getChatTime() {
        return chatTime;
    }

    public int getReadNum() {
        return readNum;
    }

    public MessageBean getMessage() {
        return message;
    }

    public static class MessageBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
