/*
 * Read-only model of one recommendation under an AI answer. It is either a doctor (avatar, name,
 * title, department and the ids used to open that doctor) or a content item (content kind, image,
 * title text and id). getItemType turns type into the layout code for the recommendation list.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * AI回答下方推荐的医生或内容
 */
public class AIChatRecommendBean implements MultiItemEntity {

    /**
     * 0 医生, 1 内容
     */
    private int type;
    private String avatar;
    private String name;
    private String title;
    private String department;
    /**
     * "0" 视频, "1" 文章
     */
    private String content;
    private String img;
    private String titleText;
    private String doctorId;
    private String doctorType;
    private String pid;
    private String id;

    /**
     * 列表的布局类型：1 医生, 2 内容
     */
    @Override
    public int getItemType() {
        // type 0 maps to layout 1; every other value, including 1, maps to layout 2.
        return type == 0 ? 1 : 2;
    }

    public int getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public String getPid() {
        return pid;
    }

    public String getId() {
        return id;
    }
}
