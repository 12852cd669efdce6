/*
 * Turns literal backslash-n sequences from JSON text into real newline characters.
 */
package com.ralsania.dialog.utils;

public class StringUtil {
    /**
     * 转换转移字符。
     */
    public static String unescape(String description) {
        //有时候从json获取的\n字符串是转移过的，转成正常回车就可以了。
        description = description.replaceAll("\\\\n","\\\n");
        return description;
    }
}
