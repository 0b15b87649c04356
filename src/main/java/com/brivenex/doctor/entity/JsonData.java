/*
 * Process-wide holder of the step-two review selections. It has no setInstance, so the one
 * instance persists, and getDataMap returns the live map that callers edit directly.
 */
package com.brivenex.doctor.entity;

import java.util.HashMap;
import java.util.Map;

//审稿第二步所选的选项（组ID -> 选项ID，或 "组ID,选项ID" -> ""）
public class JsonData {
    private Map<String, Object> dataMap = new HashMap<>();

    private static JsonData instance;

    public static JsonData sharedInstance() {
        if (instance == null)
            instance = new JsonData();
        return instance;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }
}
