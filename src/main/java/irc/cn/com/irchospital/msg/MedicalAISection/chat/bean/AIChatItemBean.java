/*
 * Models one AI chat message for the multi-type list. accepterUserType decides whether it renders
 * as the user's question, a loading placeholder or an AI answer, and the nested MessageBean holds
 * the question and answer text. Besides display fields such as the time, the time-header flag and
 * the vote, it carries follow-up data for an answer: similar questions and recommended doctors or
 * content.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * AI聊天的一条消息：用户的提问、加载中或AI的回答
 */
public class AIChatItemBean implements MultiItemEntity {

    /**
     * Item type codes returned by getItemType; AIChatAdapter registers one layout for each.
     */
    public static final int ITEM_CHAT_SEND = 1;
    public static final int ITEM_CHAT_RECEIVE = 2;
    public static final int ITEM_CHAT_LOADING = 3;

    /**
     * "user" 用户自己, "loading" 加载中, 其他为AI
     */
    private String accepterUserType;
    private String msgId;
    /**
     * 秒
     */
    private long msgTime;
    /**
     * Only set through this setter; there is no getter here.
     */
    private String msgType;
    /**
     * 1 makes AIChatAdapter show the time header above this message; any other value hides it.
     */
    private int showTime;
    /**
     * 0 未评价, 1 点赞, 2 点踩
     */
    private int vote;
    /**
     * 0 对回答不满意，向医生提问  1 相关内容推荐
     */
    private int type;
    private List<String> similar;
    private List<AIChatRecommendBean> recommend;
    private MessageBean message;

    @Override
    public int getItemType() {
        // Null, or any value other than user and loading, falls through to an AI answer: loading
        // gives 3 and null gives 2.
        if ("user".equals(accepterUserType)) {
            return ITEM_CHAT_SEND;
        } else if ("loading".equals(accepterUserType)) {
            return ITEM_CHAT_LOADING;
        }
        return ITEM_CHAT_RECEIVE;
    }

    public void setAccepterUserType(String accepterUserType) {
        this.accepterUserType = accepterUserType;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public int getType() {
        return type;
    }

    public List<String> getSimilar() {
        return similar;
    }

    public List<AIChatRecommendBean> getRecommend() {
        return recommend;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    /**
     * ask is shown for user rows and answer for AI rows. answer has no setter, so it is filled
     * only by direct field population.
     */
    public static class MessageBean {

        private String ask;
        private String answer;

        public String getAsk() {
            return ask;
        }

        public void setAsk(String ask) {
            this.ask = ask;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
