/*
 * Declares an empty class with no fields or methods.
 */
package irc.cn.com.irchospital.login;

public class LogOutBean {
}
