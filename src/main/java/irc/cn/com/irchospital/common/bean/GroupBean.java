/*
 * One row of a grouped list, with the type code giving its place in its group. Setters let the
 * rows be built in code.
 */
package irc.cn.com.irchospital.common.bean;

/**
 * 分组列表的一项
 */
public class GroupBean {
    private String title;
    private String detail;
    /**
     * Defaults to 0, a middle row, when never set.
     */
    private int type; // 0 组中间，1 组顶部，2 组底部，3 单独一项

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
