/*
 * Declares an empty class with no fields or methods.
 */
package irc.cn.com.irchospital.me.bankcard.detail;

public class BankCardDetailBean {
}
