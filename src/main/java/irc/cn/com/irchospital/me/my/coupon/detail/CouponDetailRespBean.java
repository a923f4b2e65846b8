/*
 * Holds the detail of one purchased offline coupon order as a mutable bean with getters and
 * setters, and lets it move between Android components as a Parcelable. Besides scalar fields it
 * carries a typed list of shop entries, a list of image strings and a nested purchase-note bean.
 * writeToParcel emits every field in one fixed order, and readFromParcel and the Parcel
 * constructor both read the fields back in that same order. CREATOR is how the framework rebuilds
 * an instance, for example when the refund dialog takes it out of its argument Bundle.
 */
package irc.cn.com.irchospital.me.my.coupon.detail;

import android.os.Parcel;
import android.os.Parcelable;

import irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail.PurchaseNoteBean;
import irc.cn.com.irchospital.home.header.localservice.store.ShopListBean;

import java.util.List;

/**
 * Description:线下 包含门店的信息
 */

public class CouponDetailRespBean implements Parcelable {

    /**
     * Written with writeTypedList and read back through ShopListBean.CREATOR, so each element must
     * be a ShopListBean; a null list comes back as null after the round trip.
     */
    private List<ShopListBean> containShop;

    private String couponId;

    private long expirationDate;

    private String gcCode;

    private String id;

    private List<String> img;

    private String mobile;

    private String orderId;

    private long orderTime;

    private long payTime;

    /**
     * Integer amount that the refund dialog divides by 100 and shows with two decimals, so 1999
     * appears as 19.99; the dialog also multiplies it by shopNum to show the total.
     */
    private int price;

    /**
     * Nested Parcelable; the refund dialog reads the pre-order day count and the available-date
     * list from it.
     */
    private PurchaseNoteBean purchaseNote;

    private String shopIcon;

    private int shopNum;

    private String title;

    private int uid;

    private int userStatus;

    /**
     * The refund dialog shows this amount as both the claim and the refund figure, and sends it as
     * the insurance number of the refund detail.
     */
    private int payPrice;

    private long freezeTime;

    private long invalidTime;
    // 退款原因
    private String refundReason;

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public long getFreezeTime() {
        return freezeTime;
    }

    public void setFreezeTime(long freezeTime) {
        this.freezeTime = freezeTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public List<ShopListBean> getContainShop() {
        return containShop;
    }

    public void setContainShop(List<ShopListBean> containShop) {
        this.containShop = containShop;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getGcCode() {
        return gcCode;
    }

    public void setGcCode(String gcCode) {
        this.gcCode = gcCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public PurchaseNoteBean getPurchaseNote() {
        return purchaseNote;
    }

    public void setPurchaseNote(PurchaseNoteBean purchaseNote) {
        this.purchaseNote = purchaseNote;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public int getShopNum() {
        return shopNum;
    }

    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    public int describeContents() {
        // Zero because none of the written fields is a file descriptor, so no special content
        // flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: readFromParcel and the Parcel constructor must
        // read the same types in exactly this sequence. A new field has to be added at the same
        // position in all three places, or every later read shifts and picks up the wrong values.
        dest.writeTypedList(this.containShop);
        dest.writeString(this.couponId);
        dest.writeLong(this.expirationDate);
        dest.writeString(this.gcCode);
        dest.writeString(this.id);
        dest.writeStringList(this.img);
        dest.writeString(this.mobile);
        dest.writeString(this.orderId);
        dest.writeLong(this.orderTime);
        dest.writeLong(this.payTime);
        dest.writeInt(this.price);
        // The flags are passed on so the nested note parcels itself the same way; reading it back
        // uses PurchaseNoteBean's own class loader.
        dest.writeParcelable(this.purchaseNote, flags);
        dest.writeString(this.shopIcon);
        dest.writeInt(this.shopNum);
        dest.writeString(this.title);
        dest.writeInt(this.uid);
        dest.writeInt(this.userStatus);
        dest.writeInt(this.payPrice);
        dest.writeLong(this.freezeTime);
        dest.writeLong(this.invalidTime);
        dest.writeString(this.refundReason);
    }

    /**
     * Refills this existing object from a Parcel in the same field order as writeToParcel; it
     * repeats the constructor's reads, so a change to one must be copied to the other.
     */
    public void readFromParcel(Parcel source) {
        this.containShop = source.createTypedArrayList(ShopListBean.CREATOR);
        this.couponId = source.readString();
        this.expirationDate = source.readLong();
        this.gcCode = source.readString();
        this.id = source.readString();
        this.img = source.createStringArrayList();
        this.mobile = source.readString();
        this.orderId = source.readString();
        this.orderTime = source.readLong();
        this.payTime = source.readLong();
        this.price = source.readInt();
        this.purchaseNote = source.readParcelable(PurchaseNoteBean.class.getClassLoader());
        this.shopIcon = source.readString();
        this.shopNum = source.readInt();
        this.title = source.readString();
        this.uid = source.readInt();
        this.userStatus = source.readInt();
        this.payPrice = source.readInt();
        this.freezeTime = source.readLong();
        this.invalidTime = source.readLong();
        this.refundReason = source.readString();
    }

    /**
     * Used when the bean is built directly; fields keep Java defaults (null or 0) until they are
     * set.
     */
    public CouponDetailRespBean() {
    }

    /**
     * Rebuilds a bean from a Parcel when called through CREATOR, and must stay in step with the
     * field order of writeToParcel.
     */
    protected CouponDetailRespBean(Parcel in) {
        this.containShop = in.createTypedArrayList(ShopListBean.CREATOR);
        this.couponId = in.readString();
        this.expirationDate = in.readLong();
        this.gcCode = in.readString();
        this.id = in.readString();
        this.img = in.createStringArrayList();
        this.mobile = in.readString();
        this.orderId = in.readString();
        this.orderTime = in.readLong();
        this.payTime = in.readLong();
        this.price = in.readInt();
        this.purchaseNote = in.readParcelable(PurchaseNoteBean.class.getClassLoader());
        this.shopIcon = in.readString();
        this.shopNum = in.readInt();
        this.title = in.readString();
        this.uid = in.readInt();
        this.userStatus = in.readInt();
        this.payPrice = in.readInt();
        this.freezeTime = in.readLong();
        this.invalidTime = in.readLong();
        this.refundReason = in.readString();
    }

    /**
     * Framework entry point for unparcelling; newArray only allocates a null-filled array of the
     * requested size.
     */
    public static final Parcelable.Creator<CouponDetailRespBean> CREATOR = new Parcelable.Creator<CouponDetailRespBean>() {
        @Override
        public CouponDetailRespBean createFromParcel(Parcel source) {
            return new CouponDetailRespBean(source);
        }

        @Override
        public CouponDetailRespBean[] newArray(int size) {
            return new CouponDetailRespBean[size];
        }
    };
}
