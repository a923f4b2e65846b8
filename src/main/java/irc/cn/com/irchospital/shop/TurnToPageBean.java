/*
 * Read-only holder with getters only, so its two strings are filled from outside, such as by a
 * json parser.
 */
package irc.cn.com.irchospital.shop;

/**
 * H5调用turnToPage时传来的跳转信息：pageName为"shop"或"third"，params为要打开的网页地址
 */
public class TurnToPageBean {
    private String pageName;
    private String params;

    public String getPageName() {
        return pageName;
    }

    public String getParams() {
        return params;
    }
}
