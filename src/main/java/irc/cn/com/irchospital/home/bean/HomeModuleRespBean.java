/*
 * Holds five lists of HomeModuleItemBean, one per home page section: groupCoupon, doctorService,
 * material, special and scienceInfo. It carries no logic beyond getters and setters, so how each
 * list is filled and ordered is decided entirely by whoever sets it.
 */
package irc.cn.com.irchospital.home.bean;

import java.util.List;

public class HomeModuleRespBean {

    /**
     * Any of these lists is null until set, so callers should check before iterating rather than
     * assume an empty list.
     */
    private List<HomeModuleItemBean> groupCoupon;
    private List<HomeModuleItemBean> doctorService;
    private List<HomeModuleItemBean> material;
    private List<HomeModuleItemBean> special;
    private List<HomeModuleItemBean> scienceInfo;

    public List<HomeModuleItemBean> getGroupCoupon() {
        return groupCoupon;
    }

    public void setGroupCoupon(List<HomeModuleItemBean> groupCoupon) {
        this.groupCoupon = groupCoupon;
    }

    public List<HomeModuleItemBean> getDoctorService() {
        return doctorService;
    }

    public void setDoctorService(List<HomeModuleItemBean> doctorService) {
        this.doctorService = doctorService;
    }

    public List<HomeModuleItemBean> getMaterial() {
        return material;
    }

    public void setMaterial(List<HomeModuleItemBean> material) {
        this.material = material;
    }

    public List<HomeModuleItemBean> getSpecial() {
        return special;
    }

    public void setSpecial(List<HomeModuleItemBean> special) {
        this.special = special;
    }

    public List<HomeModuleItemBean> getScienceInfo() {
        return scienceInfo;
    }

    public void setScienceInfo(List<HomeModuleItemBean> scienceInfo) {
        this.scienceInfo = scienceInfo;
    }


}
