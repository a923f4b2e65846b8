/*
 * Package detail page data: gallery images, price in cents, text, purchase notes, the shops where
 * it can be used and the detail images. containShop is declared as an ArrayList of Parcelable
 * ShopListBean, which is the type Intent.putParcelableArrayListExtra accepts.
 */
package irc.cn.com.irchospital.home.header.localservice.offlinepackage.detail;

import irc.cn.com.irchospital.home.header.localservice.store.ShopListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 线下套餐详情
 */
public class OfflinePackageDetailBean {
    /**
     * img and couponDetail are separate image lists; only couponDetail is marked as detail images.
     */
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

    public String getShopIcon() {
        return shopIcon;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getStoreName() {
        return storeName;
    }

    public PurchaseNoteBean getPurchaseNote() {
        return purchaseNote;
    }

    public ArrayList<ShopListBean> getContainShop() {
        return containShop;
    }

    public List<String> getCouponDetail() {
        return couponDetail;
    }
}
