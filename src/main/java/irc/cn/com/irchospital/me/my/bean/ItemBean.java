/*
 * Plain mutable model for one me-page grid cell, filled through setters and read by
 * MyAdapter.convert.
 */
package irc.cn.com.irchospital.me.my.bean;

/**
 * 我的页面宫格条目：标题、图标和角标数量
 */
public class ItemBean {

    private String title;

    /**
     * Drawable resource id, passed straight to setImageResource.
     */
    private int icon;

    /**
     * Badge count; MyAdapter shows the badge only when this is above 0.
     */
    private int msgNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }
}
