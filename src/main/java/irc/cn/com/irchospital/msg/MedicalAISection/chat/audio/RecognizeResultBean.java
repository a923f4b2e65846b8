/*
 * Read-only model of one message from the speech recognition service: its type and its nbest
 * candidates, which stay as a raw JSON string for the caller to parse.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.audio;

/**
 * 语音识别服务返回的消息
 */
public class RecognizeResultBean {

    /**
     * server_ready, partial_result, final_result, speech_end
     */
    private String type;
    /**
     * JSON数组的字符串，如 [{"sentence":"..."}]
     */
    private String nbest;

    public String getType() {
        return type;
    }

    public String getNbest() {
        return nbest;
    }
}
