/*
 * Nested holder for what the page submits. data wraps the msg text and an ext part whose msgType
 * and url sit beside it. There are getters and no setters, so the fields are filled from outside,
 * such as by a json parser.
 */
package irc.cn.com.irchospital.msg.chat.msgDetail;

/**
 * 问卷页面提交后通过 Android.HtmlToAndroid 传回的内容
 */
public class HtmlToAndroidBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String msg;
        private ExtBean ext;

        public String getMsg() {
            return msg;
        }

        public ExtBean getExt() {
            return ext;
        }
    }

    public static class ExtBean {

        private String msgType;
        private String url;

        public String getMsgType() {
            return msgType;
        }

        public String getUrl() {
            return url;
        }
    }
}
