/*
 * One node of the province, city and district tree; children holds the next level down as the same
 * type.
 */
package irc.cn.com.irchospital.home.address;

import java.util.List;

/**
 * 省市区三级地址（assets/address_h5.json）
 */
public class ChildrenBean {
    private String label;
    private List<ChildrenBean> children;

    public String getLabel() {
        return label;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }
}
