/*
 * Write-only holder of a chat message's type and content: it has setters and no getters, so
 * whatever reads it must reach the fields directly, as a json serializer does.
 */
package irc.cn.com.irchospital.msg.chat.bean;

/**
 * 聊天消息：通过EventBus交给MainActivityNew，再以json经聊天websocket发出
 */
public class ChatMessageBean {
    private String messageType;
    private String content;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
