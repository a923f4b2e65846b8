/*
 * One row of a generic list: title, detail text, an icon resource id, and a type code that picks
 * which parts the row shows.
 */
package irc.cn.com.irchospital.common.bean;

/**
 * 通用列表的一项
 */
public class CommonListBean {
    private String title;
    private String detail;
    /**
     * A drawable resource id; 0 when none was set.
     */
    private int image; // 图标资源
    private int type; // 1 图标，2 文字，3 仅箭头，其它 图标与文字

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public int getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}
