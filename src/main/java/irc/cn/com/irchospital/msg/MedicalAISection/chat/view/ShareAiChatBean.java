/*
 * Read-only content of the share card for an AI answer: the question and answer, a name and
 * avatar, a QR code image and a list of sources.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.view;

import java.util.List;

/**
 * 分享AI回答的卡片内容
 */
public class ShareAiChatBean {

    private String name;
    private String ask;
    private String answer;
    private String avatar;
    /**
     * 二维码图片
     */
    private String img;
    /**
     * Sources shown on the card, as plain strings.
     */
    private List<String> source;

    public String getName() {
        return name;
    }

    public String getAsk() {
        return ask;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getImg() {
        return img;
    }

    public List<String> getSource() {
        return source;
    }
}
