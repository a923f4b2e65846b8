/*
 * Mutable model of the start signal for the speech recognition service, filled through setters to
 * produce the JSON shown in the class comment.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.audio;

/**
 * 开始语音识别的信号：{"signal":"start","nbest":1,"continuous_decoding":true}
 */
public class StartFlagBean {

    private String signal;
    private int nbest;
    private boolean continuous_decoding;

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public void setNbest(int nbest) {
        this.nbest = nbest;
    }

    /**
     * The underscore in this name matches the continuous_decoding key of that JSON.
     */
    public void setContinuous_decoding(boolean continuous_decoding) {
        this.continuous_decoding = continuous_decoding;
    }
}
