/*
 * Holds the manuscript the user is working on as one lazily created shared object. Screens read it
 * through sharedInstance, and setInstance swaps in a whole new object, which is how the fields
 * without setters get their values.
 */
package com.brivenex.doctor.entity;

//我的稿件：当前选中稿件的信息（列表行或pr/assess/mypaper返回）
public class PaperInfo {
    private String title;//稿件标题
    private String paperId;//稿件ID
    private String orderCode;//订单号
    private String status;//稿件状态
    private String modifiedTime;//更新时间（列表行里是已格式化的日期）
    private String isEvaluate;//是否已评价
    private String publish;//是否已发表
    private String remitMoney;//评审费用
    private int assessCount;//已提交评审意见的专家数
    private int expertCount;//选择的专家数

    private static PaperInfo instance;

    /**
     * Never returns null: when no object is held, including after setInstance(null), an empty one
     * with null strings and zero counts is made.
     */
    public static PaperInfo sharedInstance() {
        if (instance == null)
            instance = new PaperInfo();
        return instance;
    }

    /**
     * Callers that kept the previous object keep seeing its old values; only later sharedInstance
     * calls see this one.
     */
    public static void setInstance(PaperInfo paperInfo) {
        instance = paperInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getStatus() {
        return status;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public String getIsEvaluate() {
        return isEvaluate;
    }

    public String getPublish() {
        return publish;
    }

    public String getRemitMoney() {
        return remitMoney;
    }

    public int getAssessCount() {
        return assessCount;
    }

    public int getExpertCount() {
        return expertCount;
    }
}
