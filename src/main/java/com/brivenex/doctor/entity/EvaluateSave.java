/*
 * Carries one evaluation to save: an order code, an expert ID, free-text tips and a Degree that
 * wraps a list of SubDegree id/key pairs. Every field is reached only through its getter and
 * setter, with no checks on the values.
 */
package com.brivenex.doctor.entity;

import java.util.List;

public class EvaluateSave {
    private String orderCode;
    private String expertId;

    private String tips;

    public Degree getDegree() {
        return degree;
    }

    public void setDegree(Degree degree) {
        this.degree = degree;
    }

    private Degree degree;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }


    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }


    /**
     * Wraps the list so the pairs sit one level down as degree.degree; the list is null until set,
     * and order or duplicate ids are kept as given.
     */
    public static class Degree {
        private List<SubDegree> degree;

        public List<SubDegree> getDegree() {
            return degree;
        }

        public void setDegree(List<SubDegree> degree) {
            this.degree = degree;
        }

        public static class SubDegree {
            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            /**
             * A new SubDegree reports key "0" until setKey is called; setting null replaces that
             * default.
             */
            private String key="0";
        }
    }
}
