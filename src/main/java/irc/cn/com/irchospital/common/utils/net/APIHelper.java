/*
 * Builds every HTTP endpoint, H5 page and WebSocket address as a static constant from one root
 * address read from a system property. The WebSocket root comes from its own property, or is
 * derived from the HTTP root by wsOf. Static fields are initialized in declaration order, so
 * BASE_URL must stay above BASE_WS_URL and every constant built from them. isAppServerPage
 * compares a page's host against the root host.
 */
package irc.cn.com.irchospital.common.utils.net;

import android.net.Uri;

import java.net.URI;

/**
 * 接口地址
 *
 * 一个设置决定所有地址：Java系统属性 irc.server（默认 http://127.0.0.1:8090），即替代服务端的根地址。
 *  - HTTP接口：根地址 + 各后端的路径前缀
 *      /jyb   保险、用户、理赔（明文请求，应答 {code, message, data}）
 *      /shop  商城、本地服务、消息（明文请求，应答 {code, message, data}）
 *      /irc   首页、消息、AI对话记录（请求 req=AES密文，应答 {IsError, ErrorCode, ErrorMessage, data}）
 *      /ai    AI对话流（SSE）
 *      /amap  高德地理编码/逆地理编码的替代
 *  - H5页面：根地址 + /h5/home、/h5/shop、/h5/policy、/h5/claim
 *  - WebSocket：系统属性 irc.server.ws；未设置时取根地址的同一主机、端口+1（http->ws，https->wss），
 *      默认 ws://127.0.0.1:8091
 * 各常量在类加载时由系统属性算出，所以须在首次使用本类之前设置属性。
 */
public class APIHelper {

    /** 替代服务端根地址 */
    public static final String BASE_URL = System.getProperty("irc.server", "http://127.0.0.1:8090");

    /** WebSocket根地址 */
    public static final String BASE_WS_URL = System.getProperty("irc.server.ws", wsOf(BASE_URL));

    /*------------------------------ 后端 ------------------------------*/
    public static final String URL_SERVER_JYB = BASE_URL + "/jyb";
    /**
     * Each backend prefix has no trailing slash, so every path appended to it must begin with one.
     */
    public static final String URL_SERVER_SHOP = BASE_URL + "/shop";
    public static final String URL_SERVER_IRC = BASE_URL + "/irc";
    public static final String URL_AI_SSE_SERVER = BASE_URL + "/ai";
    /**
     * The regeo path below extends this prefix, and it is the endpoint that LocationUtil queries
     * for province, city and district.
     */
    public static final String URL_AMAP = BASE_URL + "/amap";
    /** 逆地理编码（?location=经度,纬度） */
    public static final String URL_AMAP_REGEO = URL_AMAP + "/v3/geocode/regeo";

    /*------------------------------ WebSocket ------------------------------*/
    /** 直付理赔（+uid） */
    public static final String URL_DIRECT_CLAIM_SOCKET = BASE_WS_URL + "/directClaim/";
    /** 聊天（+uid） */
    public static final String URL_CHAT_SOCKET = BASE_WS_URL + "/chat/";
    /** 语音识别 */
    public static final String URL_VOICE_SOCKET = BASE_WS_URL + "/voice";

    /*------------------------------ 用户、保险、理赔 ------------------------------*/
    public static final String URL_LOGIN = URL_SERVER_JYB + "/user/login";
    /** 注册、忘记密码、修改密码、更换手机号（type区分） */
    public static final String URL_REGISTER = URL_SERVER_JYB + "/user/register";
    public static final String URL_GET_VERIFY_CODE = URL_SERVER_JYB + "/user/sendVerifyCode";
    public static final String URL_SIGN_OUT = URL_SERVER_JYB + "/user/applySignOut";
    public static final String URL_CHECK_APP_VERSION = URL_SERVER_JYB + "/app/checkVersion";
    public static final String URL_IS_AUTH = URL_SERVER_JYB + "/ebt/isAuth";
    public static final String URL_SUBMIT_AUTH_INFO = URL_SERVER_JYB + "/ebt/submitAuthInfo";
    public static final String URL_GET_USER_RELATED_INFO = URL_SERVER_JYB + "/ebt/getUserRelatedInfo";
    public static final String URL_GET_CURRENT_USER_INFO = URL_SERVER_JYB + "/ebt/getCurrentUserInfo";
    public static final String URL_GET_BANK_CARD_LIST = URL_SERVER_JYB + "/ebt/getBankList";
    public static final String URL_ADD_BANK_CARD = URL_SERVER_JYB + "/ebt/saveBankCard";
    public static final String URL_GET_USER_INSURANCE_POLICY = URL_SERVER_JYB + "/ebt/getUserInsurancePolicy";
    public static final String URL_GET_CLAIMS_CODE = URL_SERVER_JYB + "/ebt/getClaimCode";
    public static final String URL_DIRECT_CLAIMS = URL_SERVER_JYB + "/ebt/directClaim";
    /**
     * Endpoint paths must match the server character for character; this one carries a v2 segment
     * that its neighbours lack.
     */
    public static final String URL_UPLOAD_PHOTO_CLAIM = URL_SERVER_JYB + "/v2/claim/savePhotoClaimV2";
    public static final String URL_UPLOAD_IMAGES = URL_SERVER_JYB + "/file/uploadImages";

    /*------------------------------ 商城、消息 ------------------------------*/
    public static final String URL_MINE = URL_SERVER_SHOP + "/shopCenter/user/queryAccount";
    /**
     * These two message queries use the shop backend's request and reply format.
     */
    public static final String URL_GET_MSG_SERVICE = URL_SERVER_SHOP + "/shopCenter/message/queryServiceMessage";
    public static final String URL_GET_MSG_TOP = URL_SERVER_SHOP + "/shopCenter/message/queryTopMessage";

    /*------------------------------ 首页、消息、AI（加密请求） ------------------------------*/
    public static final String URL_GET_HOME_CLASSIFICATION_MODULE = URL_SERVER_IRC + "/home/getClassificationModule";
    /**
     * Message endpoints exist under both /shop and /irc. The backend a caller picks decides
     * whether the request is encrypted and which reply shape comes back.
     */
    public static final String URL_GET_MSG_LIST = URL_SERVER_IRC + "/message/getMsgList";
    public static final String URL_GET_MSG_CENTER_LIST = URL_SERVER_IRC + "/message/getMsgCenterList";
    public static final String URL_MSG_SEARCH = URL_SERVER_IRC + "/message/search";
    public static final String URL_ASSITANT_AN = URL_SERVER_IRC + "/message/assistantAn";
    public static final String URL_AI_CHAT_HISTORY = URL_SERVER_IRC + "/assistant/chatHistory";
    public static final String URL_AI_LIKE_OR_UNLIKE = URL_SERVER_IRC + "/assistant/vote";
    public static final String URL_AI_GET_SHARE_CONTENT = URL_SERVER_IRC + "/assistant/shareContent";
    public static final String URL_AI_GET_CHAT_SOURCE_DETAIL = URL_SERVER_IRC + "/assistant/sourceDetail";

    /*------------------------------ H5 ------------------------------*/
    public static final String H5_HOME_SERVER = BASE_URL + "/h5/home";
    /**
     * All H5 roots share the host of BASE_URL, so isAppServerPage accepts every page built from
     * them.
     */
    public static final String H5_SHOP_SERVER = BASE_URL + "/h5/shop";
    public static final String H5_POLICY_SERVER = BASE_URL + "/h5/policy";
    public static final String H5_CLAIM_SERVER = BASE_URL + "/h5/claim";

    /**
     * The tab pages hang off the home and shop H5 roots. StringUtils.buildH5Url can add the
     * platform parameter to them.
     */
    public static final String H5_TAB_HOME = H5_HOME_SERVER + "/home";
    public static final String H5_TAB_MESSAGE = H5_HOME_SERVER + "/message";
    public static final String H5_TAB_SHOP = H5_SHOP_SERVER + "/mall";
    /** 订单（?active=0 全部、1 待理赔、2 待发货、3 待收货） */
    public static final String H5_SHOP_ORDER = H5_SHOP_SERVER + "/order";
    public static final String H5_SHOP_COUPON = H5_SHOP_SERVER + "/coupon";
    public static final String H5_SHOP_CHANGING_OR_REFUNDING = H5_SHOP_SERVER + "/afterSale";
    public static final String H5_MANAGE_ADDRESS = H5_SHOP_SERVER + "/addressManage";

    /**
     * 是否本App服务端主机上的页面：H5的JS接口只对这些页面交出登录凭证、用户信息，只接受它们写入的登录态
     */
    public static boolean isAppServerPage(String url) {
        // Compares hosts only, ignoring case. Scheme, port and path are ignored, so an http page
        // and an https page on another port of the same host both match. A URL without a host,
        // such as a relative path, gets a null host and the result is false.
        return url != null && URI.create(BASE_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * 由HTTP根地址得到WebSocket根地址：同一主机，端口+1
     */
    private static String wsOf(String httpUrl) {
        // URI.create throws IllegalArgumentException for a malformed root. Because this runs
        // during static initialization, that surfaces as ExceptionInInitializerError.
        URI uri = URI.create(httpUrl);
        boolean secure = "https".equalsIgnoreCase(uri.getScheme());
        // With no explicit port, the scheme's default port is used. An https root without a port
        // gives 443, so the socket root uses wss on port 444. An http root on port 8090 gives ws
        // on 8091.
        int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);
        // Only the host is kept from the root. Its path and query are dropped.
        return (secure ? "wss://" : "ws://") + uri.getHost() + ":" + (port + 1);
    }
}
