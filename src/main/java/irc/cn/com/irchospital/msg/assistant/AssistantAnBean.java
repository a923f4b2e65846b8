/*
 * Read-only model of one assistant notification: an icon, content text with an optional clickable
 * suffix, a time, a message type and a URL, exposed through getters only.
 */
package irc.cn.com.irchospital.msg.assistant;

/**
 * 助理小安的一条通知
 */
public class AssistantAnBean {

    private String icon;
    private String content;
    /**
     * 接在内容后面、可点击的文字
     */
    private String clickStr;
    /**
     * 秒
     */
    private long time;
    private String msgType;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getClickStr() {
        return clickStr;
    }

    public long getTime() {
        return time;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getUrl() {
        return url;
    }
}
