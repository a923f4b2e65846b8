/*
 * Holds five lists of ActivityItemBean, one per numbered field, each with a plain getter and
 * setter. The nested ActivityItemBean carries an activity id and a cover image URL as strings.
 */
package irc.cn.com.irchospital.home.shop;

import java.util.List;

public class ShopActivityBean {
    /**
     * The fields are declared out of numeric order; nothing in the shown code depends on that
     * order.
     */
    private List<ActivityItemBean> 位置2;
    private List<ActivityItemBean> 位置1;
    private List<ActivityItemBean> 位置4;
    private List<ActivityItemBean> 位置3;
    private List<ActivityItemBean> 位置5;

    public List<ActivityItemBean> get位置2() {
        return 位置2;
    }

    public void set位置2(List<ActivityItemBean> 位置2) {
        this.位置2 = 位置2;
    }

    public List<ActivityItemBean> get位置1() {
        return 位置1;
    }

    public void set位置1(List<ActivityItemBean> 位置1) {
        this.位置1 = 位置1;
    }

    public List<ActivityItemBean> get位置4() {
        return 位置4;
    }

    public void set位置4(List<ActivityItemBean> 位置4) {
        this.位置4 = 位置4;
    }

    public List<ActivityItemBean> get位置3() {
        return 位置3;
    }

    public void set位置3(List<ActivityItemBean> 位置3) {
        this.位置3 = 位置3;
    }

    public List<ActivityItemBean> get位置5() {
        return 位置5;
    }

    public void set位置5(List<ActivityItemBean> 位置5) {
        this.位置5 = 位置5;
    }

    /**
     * Static, so it can be created without an enclosing ShopActivityBean; ShopActivityImageLoader
     * accepts it as the path object whose cover URL it loads.
     */
    public static class ActivityItemBean {
        private String activityId;
        private String coverUrl;

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
