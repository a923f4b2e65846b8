/*
 * Holds one row of a multi-type search result list, where itemType picks the row layout and
 * decides which of the three field groups below carries data. Rows for the initial chat person, a
 * keyword-matched chat record and a multi-record summary all share this one class, so fields
 * outside the active group stay null or zero. The bean can be passed through a Parcel.
 * writeToParcel, the Parcel constructor and readFromParcel must all handle the same sixteen values
 * in the same order and with the same primitive type.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SearchResultBean implements MultiItemEntity, Parcelable {
    /**
     * 显示最初的聊天人员
     */
    public static final int ITEM_TYPE_CHAT_PERSON = 1;
    /**
     * 显示带关键字的聊天人员
     */
    public static final int ITEM_TYPE_CHAT_RECORD = 2;
    /**
     * 专家/就诊人
     */
    public static final int ITEM_TYPE_MULTI_CHAT_RECORD_DOCTOR = 3;
    /**
     * 小安
     */
    public static final int ITEM_TYPE_MULTI_CHAT_RECORD_AI = 5;
    /**
     * 多个聊天记录上面的头部
     */
    public static final int ITEM_TYPE_MULTI_CHAT_RECORD_TOP = 4;

    /**
     * A bean built with the no-argument constructor keeps itemType 0, so it counts as a header
     * until setItemType is called.
     */
    public static final int ITEM_TYPE_HEADER = 0;

    /**
     * Set apart from the content types 1 to 5, so adding a new content type below 10 does not
     * collide with the footer.
     */
    public static final int ITEM_TYPE_FOOTER = 10;
    
    /**
     * Returned by getItemType, which a MultiItemEntity adapter uses to choose the layout. Its
     * value should be one of the ITEM_TYPE constants above.
     */
    private int itemType;

    // ======== 最初的聊天人员 ===============
    private String avatar;
    private String chatId;
    private String doctorId;
    private int isChat;
    private String name;
    private String pid;
    private String type;
    private String engName;
    private String accepterUserType;

    public void setItemType(int itemType){
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public int getIsChat() {
        return isChat;
    }

    public void setIsChat(int isChat) {
        this.isChat = isChat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEngName() {
        return engName;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public String getAccepterUserType() {
        return accepterUserType;
    }

    public void setAccepterUserType(String accepterUserType) {
        this.accepterUserType = accepterUserType;
    }

    // ======== 带关键字的聊天人员 ===============
    private long createTime;
    /**
     * Stored next to createTime as a ready-made display string, so the two can disagree if only
     * one of them is set.
     */
    private String fmtDate;
    private String msg;
    private String msgId;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFmtDate() {
        return fmtDate;
    }

    public void setFmtDate(String fmtDate) {
        this.fmtDate = fmtDate;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    // ====== 多条聊天记录 ===================
    private int msgCount;
    /**
     * Kept as a String, unlike itemType, so it is not compared against the int constants.
     */
    private String msgType;

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * Leaves every String null and every number zero. Parcel.writeString accepts null and
     * readString returns it, so a partly filled bean survives a round trip.
     */
    public SearchResultBean() {
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeString(this.avatar);
        dest.writeString(this.chatId);
        dest.writeString(this.doctorId);
        dest.writeInt(this.isChat);
        dest.writeString(this.name);
        dest.writeString(this.pid);
        dest.writeString(this.type);
        dest.writeString(this.engName);
        dest.writeString(this.accepterUserType);
        // Written as a long. Reading it back with readInt would shift every later value by four
        // bytes.
        dest.writeLong(this.createTime);
        dest.writeString(this.fmtDate);
        dest.writeString(this.msg);
        dest.writeString(this.msgId);
        dest.writeInt(this.msgCount);
        dest.writeString(this.msgType);
    }

    /**
     * Refills an existing instance in place using the same order as the Parcel constructor. Each
     * of the sixteen fields is overwritten, including itemType.
     */
    public void readFromParcel(Parcel source) {
        this.itemType = source.readInt();
        this.avatar = source.readString();
        this.chatId = source.readString();
        this.doctorId = source.readString();
        this.isChat = source.readInt();
        this.name = source.readString();
        this.pid = source.readString();
        this.type = source.readString();
        this.engName = source.readString();
        this.accepterUserType = source.readString();
        this.createTime = source.readLong();
        this.fmtDate = source.readString();
        this.msg = source.readString();
        this.msgId = source.readString();
        this.msgCount = source.readInt();
        this.msgType = source.readString();
    }

    /**
     * Protected so that outside code builds beans through CREATOR or the public constructor. The
     * reads mirror writeToParcel one for one.
     */
    protected SearchResultBean(Parcel in) {
        this.itemType = in.readInt();
        this.avatar = in.readString();
        this.chatId = in.readString();
        this.doctorId = in.readString();
        this.isChat = in.readInt();
        this.name = in.readString();
        this.pid = in.readString();
        this.type = in.readString();
        this.engName = in.readString();
        this.accepterUserType = in.readString();
        this.createTime = in.readLong();
        this.fmtDate = in.readString();
        this.msg = in.readString();
        this.msgId = in.readString();
        this.msgCount = in.readInt();
        this.msgType = in.readString();
    }

    /**
     * Android looks up a static field named exactly CREATOR to rebuild the bean from a Parcel.
     */
    public static final Parcelable.Creator<SearchResultBean> CREATOR = new Parcelable.Creator<SearchResultBean>() {
        @Override
        public SearchResultBean createFromParcel(Parcel source) {
            return new SearchResultBean(source);
        }

        @Override
        public SearchResultBean[] newArray(int size) {
            // Returns an array of nulls that the Parcel machinery fills afterwards.
            return new SearchResultBean[size];
        }
    };
}
