package irc.cn.com.irchospital.common.utils.net;

/**
 * 网络请求回调
 */
public interface BaseRespCallback {

    /**
     * @param response 完整的应答json
     */
    void onSuccess(String response);

    /**
     * @param msg 错误信息；登录失效时为null
     */
    void onError(String msg);
}
