/*
 * Holds the experts waiting to be rated and the rating indicators in one static instance.
 * sharedInstance creates it empty on first call and setInstance replaces it; the nested classes
 * carry getters only.
 */
package com.brivenex.doctor.entity;

import java.util.List;

//评价专家：待评价的专家与评价指标（pr/assess/getEvaluate）
public class Evaluate {
    private List<ExpertList> expertList;//专家
    private List<Evaluates> evaluates;//评价指标

    private static Evaluate instance;

    public static Evaluate sharedInstance() {
        if (instance == null)
            instance = new Evaluate();
        return instance;
    }

    /**
     * Null resets it, so the next sharedInstance call returns an empty object.
     */
    public static void setInstance(Evaluate evaluate) {
        instance = evaluate;
    }

    public List<ExpertList> getExpertList() {
        return expertList;
    }

    public List<Evaluates> getEvaluates() {
        return evaluates;
    }

    public static class ExpertList {
        private String name;//专家姓名
        private String unit;//专家单位
        /**
         * The expert id is a string here, unlike the int indicator key in Evaluates.
         */
        private String exId;//专家ID
        private String user_img;//专家头像

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public String getExId() {
            return exId;
        }

        public String getUser_img() {
            return user_img;
        }
    }

    public static class Evaluates {
        private String indexDes;//指标说明
        private int indexKey;//指标ID

        public String getIndexDes() {
            return indexDes;
        }

        public int getIndexKey() {
            return indexKey;
        }
    }
}
