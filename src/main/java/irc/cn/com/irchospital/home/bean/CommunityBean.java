/*
 * Holds one community feed entry, filled from JSON by Gson and shown in a multi-type list adapter
 * that calls getItemType to choose the row layout. The entry can travel between Android components
 * as a Parcelable. writeToParcel writes all seventeen fields in one fixed order. Both the Parcel
 * constructor used by CREATOR and readFromParcel read them back in exactly that order, so the
 * three must change together.
 */
package irc.cn.com.irchospital.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class CommunityBean implements MultiItemEntity, Parcelable {
    private int itemType;
    private String avatar;
    private int browse;
    private String doctorName;
    private String doctorTitle;
    private int duration;
    private String infoContent;
    private int infoId;
    private String infoType;
    private String ratio;
    /**
     * Kept as long and parcelled with writeLong and readLong, unlike the int counters around it.
     */
    private long startTime;
    private int thumbsup;
    private String title;
    private String backImg;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWriterName() {
        return writerName;
    }

    public void setWriterName(String writerName) {
        this.writerName = writerName;
    }

    /**
     * Gson fills this from the JSON key type, not articleType. In the parcel it sits after backImg
     * and before writerName, regardless of where it is declared.
     */
    @SerializedName("type")
    private int articleType;
    private String writerName;

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns 4 only when infoType is exactly the literal poster (case-sensitive), and 1
     * otherwise. A null infoType also gives 1, because equals is called on the literal. For
     * example, poster yields 4, while Poster or null yields 1.
     */
    @Override
    public int getItemType() {
        // 海报类型使用单独的条目布局
        if ("poster".equals(infoType)) {
            return 4;
        }
        return 1;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public int getInfoId() {
        return infoId;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getThumbsup() {
        return thumbsup;
    }

    public void setThumbsup(int thumbsup) {
        this.thumbsup = thumbsup;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in this order: itemType, avatar, browse, doctorName, doctorTitle,
     * duration, infoContent, infoId, infoType, ratio, startTime, thumbsup, title, backImg,
     * articleType, writerName, url. A Parcel carries no field names, so each reader must consume
     * the same types in the same order, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeString(this.avatar);
        dest.writeInt(this.browse);
        dest.writeString(this.doctorName);
        dest.writeString(this.doctorTitle);
        dest.writeInt(this.duration);
        dest.writeString(this.infoContent);
        dest.writeInt(this.infoId);
        dest.writeString(this.infoType);
        dest.writeString(this.ratio);
        dest.writeLong(this.startTime);
        dest.writeInt(this.thumbsup);
        dest.writeString(this.title);
        dest.writeString(this.backImg);
        dest.writeInt(this.articleType);
        dest.writeString(this.writerName);
        dest.writeString(this.url);
    }

    /**
     * Refills an existing instance from a Parcel in the same order as writeToParcel. CREATOR does
     * not call it; CREATOR goes through the Parcel constructor instead.
     */
    public void readFromParcel(Parcel source) {
        this.itemType = source.readInt();
        this.avatar = source.readString();
        this.browse = source.readInt();
        this.doctorName = source.readString();
        this.doctorTitle = source.readString();
        this.duration = source.readInt();
        this.infoContent = source.readString();
        this.infoId = source.readInt();
        this.infoType = source.readString();
        this.ratio = source.readString();
        this.startTime = source.readLong();
        this.thumbsup = source.readInt();
        this.title = source.readString();
        this.backImg = source.readString();
        this.articleType=source.readInt();
        this.writerName=source.readString();
        this.url = source.readString();
    }

    /**
     * No-argument constructor, used when an entry is built by hand or by Gson.
     */
    public CommunityBean() {
    }

    /**
     * Rebuilds an entry from a Parcel for CREATOR, reading the same sequence as readFromParcel.
     * Keep both in step with writeToParcel.
     */
    protected CommunityBean(Parcel in) {
        this.itemType = in.readInt();
        this.avatar = in.readString();
        this.browse = in.readInt();
        this.doctorName = in.readString();
        this.doctorTitle = in.readString();
        this.duration = in.readInt();
        this.infoContent = in.readString();
        this.infoId = in.readInt();
        this.infoType = in.readString();
        this.ratio = in.readString();
        this.startTime = in.readLong();
        this.thumbsup = in.readInt();
        this.title = in.readString();
        this.backImg = in.readString();
        this.articleType=in.readInt();
        this.writerName=in.readString();
        this.url = in.readString();
    }

    /**
     * Lets Android recreate single entries and arrays of entries from a Parcel, for example when a
     * CommunityBean is passed as an Intent extra.
     */
    public static final Parcelable.Creator<CommunityBean> CREATOR = new Parcelable.Creator<CommunityBean>() {
        @Override
        public CommunityBean createFromParcel(Parcel source) {
            return new CommunityBean(source);
        }

        @Override
        public CommunityBean[] newArray(int size) {
            return new CommunityBean[size];
        }
    };
}
