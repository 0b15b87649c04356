package edu.dorreria.utils;

import java.util.UUID;

public class UUIDUtil {
    /**
     * 通过UUID生成 唯一标识
     *
     * @return UUID || NotNull
     */
    public static String createUUID() {
        // A random UUID of 36 characters, hex digits with four hyphens, returned in upper case.
        String s = UUID.randomUUID().toString();
        return  s.toUpperCase();
    }
}
