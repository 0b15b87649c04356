/*
 * Checks and small conversions for form input and server values; the format checks return false
 * for null rather than throwing.
 */
package edu.dorreria.utils;

import org.apache.commons.lang3.StringUtils;

import java.util.regex.Pattern;

public class HHStringUtil {

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    /**
     * null或空串
     */
    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    /**
     * 长度是否在 [min, max] 之间
     */
    public static boolean isNormal(String s, int min, int max) {
        return s != null && s.length() >= min && s.length() <= max;
    }

    /**
     * 是否为手机号码
     */
    public static boolean isMobileNO(String s) {
        // matches needs the whole string to fit: a 1, then 3 to 9, then nine digits. So
        // "13800000001" passes, and a number with a space or a +86 prefix fails.
        return s != null && Pattern.matches("1[3-9]\\d{9}", s);
    }

    /**
     * 是否为邮箱地址
     */
    public static boolean isEmail(String s) {
        return s != null && Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", s);
    }

    /**
     * 是否含有中文
     */
    public static boolean isContainChinese(String s) {
        return s != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(s).find();
    }

    /**
     * 去掉小数部分，如 3.0 得到 "3"
     */
    public static String removeDecimal(Object o) {
        String s = String.valueOf(o);
        int i = s.indexOf('.');
        // Cuts at the dot without rounding: 3.99 gives "3" and -2.5 gives "-2"; null gives "null".
        return i < 0 ? s : s.substring(0, i);
    }

    /**
     * a 为空时返回 b
     */
    public static String ifNull(String a, String b) {
        // A whitespace-only a also counts as missing, so ifNull("  ", "x") returns "x".
        return isBlank(a) ? b : a;
    }
}
