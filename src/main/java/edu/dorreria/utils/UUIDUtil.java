package edu.dorreria.utils;

import java.util.UUID;

public class UUIDUtil {
    /**
     * 通过UUID生成 唯一标识
     *
     * @return UUID || NotNull
     */
    public static String createUUID() {
        return UUID.randomUUID().toString().toUpperCase();
    }
}
