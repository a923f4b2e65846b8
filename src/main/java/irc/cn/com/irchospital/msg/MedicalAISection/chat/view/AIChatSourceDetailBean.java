/*
 * Read-only model of one source behind an AI answer: a name, a description, and either page text
 * or a list of image URLs, depending on sourceType.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.view;

import java.util.List;

/**
 * AI回答的一个来源的详情
 */
public class AIChatSourceDetailBean {

    private String name;
    private String desc;
    /**
     * 0 文字(pageContent), 其他为图片(imgUrl)
     */
    private int sourceType;
    private String pageContent;
    /**
     * Image URLs, used when sourceType is not 0.
     */
    private List<String> imgUrl;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getPageContent() {
        return pageContent;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }
}
