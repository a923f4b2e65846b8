/*
 * Generic websocket message envelope; the caller chooses the payload type T for message.
 */
package irc.cn.com.irchospital.home.directClaims.socket;

/**
 * 直付 websocket 收到的消息：{"messageType", "claimCode", "message"}
 */
public class SocketReceiveBean<T> {
    private String claimCode;
    private T message;

    public String getClaimCode() {
        return claimCode;
    }

    public T getMessage() {
        return message;
    }
}
