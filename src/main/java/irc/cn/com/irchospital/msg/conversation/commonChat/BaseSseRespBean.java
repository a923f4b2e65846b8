/*
 * Generic over the final message type T, so each stream can pick its own msg shape while flag and
 * part keep one form.
 */
package irc.cn.com.irchospital.msg.conversation.commonChat;

/**
 * SSE流式回答的一个事件：flag 0 还在发送(part为新的一段), 否则结束(msg为完整的消息)
 */
public class BaseSseRespBean<T> {

    private int flag;
    private String part;
    private T msg;

    public int getFlag() {
        return flag;
    }

    public String getPart() {
        return part;
    }

    public T getMsg() {
        return msg;
    }
}
