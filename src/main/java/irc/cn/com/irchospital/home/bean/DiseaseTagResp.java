/*
 * Response holder that Gson fills with a list of DiseaseTag entries under the JSON key
 * illnessList, plus an integer titleNum. The list stays null when the key is absent.
 */
package irc.cn.com.irchospital.home.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiseaseTagResp {

    @SerializedName("illnessList")
    private List<DiseaseTag> illnessList;
    private int titleNum;

    public List<DiseaseTag> getIllnessList() {
        return illnessList;
    }

    public void setIllnessList(List<DiseaseTag> illnessList) {
        this.illnessList = illnessList;
    }

    public int getTitleNum() {
        return titleNum;
    }

    public void setTitleNum(int titleNum) {
        this.titleNum = titleNum;
    }

}
