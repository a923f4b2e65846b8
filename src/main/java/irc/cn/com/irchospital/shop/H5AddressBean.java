package irc.cn.com.irchospital.shop;

import irc.cn.com.irchospital.common.bean.location.IrcAddressItemBean;

/**
 * 交给H5的定位结果（getNowLocation的参数）：省、市、区与经纬度
 */
public class H5AddressBean extends IrcAddressItemBean {
}
