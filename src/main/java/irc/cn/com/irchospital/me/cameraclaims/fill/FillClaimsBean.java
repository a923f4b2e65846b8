/*
 * Models one row of the claim-entry form list. itemType picks an info row or a policy row for the
 * multi-type adapter, and title, hint and detail hold the label, placeholder and value. radiusType
 * tells the row which corners to round.
 */
package irc.cn.com.irchospital.me.cameraclaims.fill;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 填写理赔信息的一行
 * itemType：0 信息行，1 保单行（title 为保险公司图标地址）
 * radiusType：0 中间，1 顶部圆角，2 底部圆角，3 四周圆角
 */
public class FillClaimsBean implements MultiItemEntity {
    private int itemType;
    private String title;
    private String hint;
    private String detail;
    private int radiusType;

    /**
     * Returns the stored itemType unchanged; the multi-type adapter maps this value to a layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getRadiusType() {
        return radiusType;
    }

    public void setRadiusType(int radiusType) {
        this.radiusType = radiusType;
    }
}
