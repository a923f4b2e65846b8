/*
 * Holds one entry of a claim's audit history: review time, opinion text and claim status, plus a
 * row type that the list adapter uses to pick the middle, top or bottom layout. Parcelable lets
 * entries travel in an Intent or Bundle. writeToParcel and the Parcel constructor must write and
 * read the four fields in exactly the same order: int, long, String, int.
 */
package irc.cn.com.irchospital.me.cameraclaims.detail.auditOpinion;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 审核结果（审核历史中的一条记录）
 * type 条目类型：0 中间，1 顶部，2 底部
 */
public class AuditResultBean implements MultiItemEntity, Parcelable {
    /**
     * Row type returned by getItemType; setType is the only setter, so it must be set before the
     * list is bound.
     */
    private int type;
    private long createTime;//审核时间
    private String note;//审核意见
    private int status;//理赔状态

    @Override
    public int getItemType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the parcel format: the Parcel constructor reads type, createTime,
     * note and status in this same order, so any added or reordered field must change in both
     * places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.createTime);
        dest.writeString(this.note);
        dest.writeInt(this.status);
    }

    public AuditResultBean() {
    }

    protected AuditResultBean(Parcel in) {
        this.type = in.readInt();
        this.createTime = in.readLong();
        this.note = in.readString();
        this.status = in.readInt();
    }

    /**
     * Rebuilds entries when a parcel is read; newArray supports parcelling arrays of this bean.
     */
    public static final Creator<AuditResultBean> CREATOR = new Creator<AuditResultBean>() {
        @Override
        public AuditResultBean createFromParcel(Parcel source) {
            return new AuditResultBean(source);
        }

        @Override
        public AuditResultBean[] newArray(int size) {
            return new AuditResultBean[size];
        }
    };
}
