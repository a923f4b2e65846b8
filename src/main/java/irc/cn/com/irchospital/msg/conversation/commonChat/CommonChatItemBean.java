/*
 * Models one message row in a chat list. getItemType returns the stored itemType, which a
 * multi-item BaseQuickAdapter uses to choose among the nine ITEM_CHAT_* layouts. The sender's name
 * and avatar, vote, a showTime flag and a timestamp in seconds sit on the item, while the payload
 * is in MessageBean: text or image content, or an OrderInfoBean for consultation-order notices.
 * There are no setters, so values are filled from outside, such as by a json parser.
 */
package irc.cn.com.irchospital.msg.conversation.commonChat;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 聊天的一条消息
 */
public class CommonChatItemBean implements MultiItemEntity {

    /**
     * Values 1 to 9 are the keys a multi-item adapter maps to layouts, so a new type needs its own
     * distinct number and a matching layout registration.
     */
    public static final int ITEM_CHAT_SEND_TXT = 1;
    public static final int ITEM_CHAT_RECEIVE_TXT = 2;
    public static final int ITEM_CHAT_SEND_IMG = 3;
    public static final int ITEM_CHAT_RECEIVE_IMG = 4;
    public static final int ITEM_CHAT_RECEIVE_AI = 5;
    public static final int ITEM_CHAT_LOADING = 6;
    public static final int ITEM_CHAT_RECEIVE_SYSTEM = 7;
    public static final int ITEM_CHAT_RECEIVE_ORDER_INFO = 8;
    public static final int ITEM_CHAT_NOT_SUPPORT = 9;

    /**
     * Returned as given, with no mapping, so an unknown number reaches the adapter unchanged.
     */
    private int itemType;
    private String fromName;
    private String fromAvatar;
    private int vote;
    private int showTime;
    /**
     * 秒
     */
    private long timestamp;
    private MessageBean message;

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public int getVote() {
        return vote;
    }

    public int getShowTime() {
        return showTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public MessageBean getMessage() {
        return message;
    }

    public static class MessageBean {

        private String content;
        private OrderInfoBean orderInfo;

        public String getContent() {
            return content;
        }

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        /**
         * 图文问诊订单
         */
        public static class OrderInfoBean {

            /**
             * 1 医生已接单, 2 医生拒绝接单, 3 超时未接单已退款
             */
            private int type;
            private String patientName;
            /**
             * 0 男, 1 女
             */
            private int sex;
            private int age;
            private String question;
            /**
             * Image address strings, the same element type that PatientPicAdapter binds; this can
             * be null when the data has no img list.
             */
            private List<String> img;

            public int getType() {
                return type;
            }

            public String getPatientName() {
                return patientName;
            }

            public int getSex() {
                return sex;
            }

            public int getAge() {
                return age;
            }

            public String getQuestion() {
                return question;
            }

            public List<String> getImg() {
                return img;
            }
        }
    }
}
