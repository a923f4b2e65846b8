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

    public void setClaimCode(String claimCode) {
        this.claimCode = claimCode;
    }

    public T getMessage() {
        return message;
    }

    public void setMessage(T message) {
        this.message = message;
    }
}
