package irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail;

import irc.cn.com.irchospital.home.header.localservice.store.ShopListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 线下套餐详情
 */
public class OfflinePackageDetailBean {
    private List<String> img;
    private String shopIcon;
    private int currentPrice; // 现价，单位分
    private String title;
    private String introduce;
    private String storeName;
    private PurchaseNoteBean purchaseNote;
    private ArrayList<ShopListBean> containShop; // 可用门店
    private List<String> couponDetail; // 详情图片

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public String getShopIcon() {
        return shopIcon;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public PurchaseNoteBean getPurchaseNote() {
        return purchaseNote;
    }

    public void setPurchaseNote(PurchaseNoteBean purchaseNote) {
        this.purchaseNote = purchaseNote;
    }

    public ArrayList<ShopListBean> getContainShop() {
        return containShop;
    }

    public void setContainShop(ArrayList<ShopListBean> containShop) {
        this.containShop = containShop;
    }

    public List<String> getCouponDetail() {
        return couponDetail;
    }

    public void setCouponDetail(List<String> couponDetail) {
        this.couponDetail = couponDetail;
    }
}
