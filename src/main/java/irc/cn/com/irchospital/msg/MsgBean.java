/*
 * Read-only model of one entry in the message list: action type, title, icon, robot type, time,
 * unread count and preview text. It has getters only, so values come from direct field population.
 */
package irc.cn.com.irchospital.msg;

/**
 * 消息列表的一项
 */
public class MsgBean {

    /**
     * 0 只显示未读标记, 1 AI问诊, 2 无操作, 3 健康助手
     */
    private int type;
    private String title;
    private String icon;
    private String robotType;
    /**
     * 秒
     */
    private long time;
    /**
     * Number of unread items for this entry.
     */
    private int unReadNum;
    private String content;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getRobotType() {
        return robotType;
    }

    public long getTime() {
        return time;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public String getContent() {
        return content;
    }
}
