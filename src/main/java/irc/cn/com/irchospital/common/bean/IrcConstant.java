/*
 * Holds one public string constant for use by other classes.
 */
package irc.cn.com.irchospital.common.bean;

public class IrcConstant {

    public final static String IRC_SP_ADDRESS = "irc_sp_address";
}
