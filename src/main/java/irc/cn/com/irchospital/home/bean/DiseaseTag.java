/*
 * Plain data holder pairing an illness name with its integer tag id, as listed in DiseaseTagResp's
 * illnessList.
 */
package irc.cn.com.irchospital.home.bean;

public class DiseaseTag {

    private String illness;
    private int tagId;

    public String getIllness() {
        return illness;
    }

    public void setIllness(String illness) {
        this.illness = illness;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
