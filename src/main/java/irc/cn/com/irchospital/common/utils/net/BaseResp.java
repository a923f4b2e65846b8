/*
 * Generic response envelope parsed from JSON; only the payload in data has a getter.
 */
package irc.cn.com.irchospital.common.utils.net;

/**
 * 接口应答
 */
public class BaseResp<T> {
    private String code;
    private String message;
    private T data;
    private int extraData;

    public T getData() {
        return data;
    }
}
