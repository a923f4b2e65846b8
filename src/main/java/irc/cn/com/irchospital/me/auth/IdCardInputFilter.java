/*
 * Input filter for ID card fields that accepts an inserted chunk only when every character is a
 * digit or x/X, and otherwise drops the whole chunk.
 */
package irc.cn.com.irchospital.me.auth;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 身份证输入过滤器
 */
public class IdCardInputFilter implements InputFilter {

    /**
     * @param source 新输入的字符串
     * @param start 新输入的字符串起始下标
     * @param end 新输入的字符串结束下标
     * @param dest 输入之前editText中的内容
     * @param dstart 原内容中被替换部分的起始坐标
     * @param dend 原内容中被替换部分的结束坐标
     * @return 输入内容
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 只允许输入数字和x/X
        boolean matches = Pattern.matches("^[0-9xX]*$", source);
        // An empty source, as in a deletion, matches the pattern and passes through.
        if (matches) {
            return source;
        } else {
            return "";
        }
    }
}
