package com.brivenex.doctor.entity;

import java.util.Map;

//下单参数：提交订单与支付页面共用同一个参数Map
public class OrderAdd {
    /**
     * The map is kept by reference, so entries the caller puts after setParasMap (orderCode) are
     * seen here too.
     */
    private Map<String, String> parasMap;

    private static OrderAdd instance;

    public static OrderAdd sharedInstance() {
        if (instance == null)
            instance = new OrderAdd();
        return instance;
    }

    public Map<String, String> getParasMap() {
        return parasMap;
    }

    public void setParasMap(Map<String, String> parasMap) {
        this.parasMap = parasMap;
    }
}
