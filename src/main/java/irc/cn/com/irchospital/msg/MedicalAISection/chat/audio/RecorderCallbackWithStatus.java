package irc.cn.com.irchospital.msg.MedicalAISection.chat.audio;

/**
 * 录音的回调：开始前、录到的数据和音量、结束后（在录音线程中调用）
 */
public interface RecorderCallbackWithStatus {

    /**
     * 录到的一段 16kHz 单声道 16位 PCM
     */
    void onVoiceData(byte[] bytes, int size);

    /**
     * 音量 0~100
     */
    void onVoiceVolume(int volume);

    void onPre();

    void onPost();
}
