package com.brivenex.doctor.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

//已认领论文：列表行为 title/authors/journal/id 的Map
public class Paper {

    /**
     * Claimed papers have the same item shape as the candidates, so Paper2 parses them.
     */
    public static List getDataLists(JSONArray responseObject) {
        return Paper2.getDataLists(responseObject);
    }

    public static Map<String, String> getItemMap(String title, String authors, String journal, String id) {
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("title", title);
        itemMap.put("authors", authors);
        itemMap.put("journal", journal);
        itemMap.put("id", id);
        return itemMap;
    }
}
