/*
 * One home module entry: a title, its icon image and the page address it links to.
 */
package irc.cn.com.irchospital.home.bean;

/**
 * 首页模块条目（健康资料等）
 */
public class HomeModuleItemBean {
    private String title;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
