/*
 * Keeps one shared set of review-submission values that callers can fill in step by step through
 * sharedInstance. The instance is created lazily on first call and lives until setInstance swaps
 * it; reset() empties it in place so the same object can serve the next review.
 */
package com.brivenex.doctor.entity;

//审稿相关信息，订单id，文稿id，审稿结论，审稿意见，利益冲突等，通过reset()清除。
public class OrderSave {
    private String orderId;//订单ID
    private String reviewId;//文稿ID
    private String articleTypeCode;
    private String assessOpinion;//审稿意见
    private String assessDetail;//审稿内容
    private String assessOptions;//审稿结论
    /**
     * The "0" here and the "1" for isAnonymous below are the values a new object starts with, and
     * reset() restores the same two.
     */
    private String isConflict="0";//回避审稿 0-否 1-是
    private String conflictDes;//回避审稿
    private String isAnonymous="1";//是否匿名审稿

    private static OrderSave instance;


    public static OrderSave sharedInstance() {
        if (instance == null)
            instance = new OrderSave();
        return instance;
    }
    /**
     * Replaces the shared object; passing null makes the next sharedInstance() call build a fresh
     * one with defaults.
     */
    public static void setInstance(OrderSave orderSave){
        instance = orderSave;
    }


    /**
     * Fields without an initializer start as null on a new object but become "" after reset(), so
     * callers that check for null and for empty see different results between the two states.
     */
    public void reset(){
        orderId = "";
        reviewId = "";
        articleTypeCode = "";
        assessOpinion = "";
        assessDetail = "";
        isConflict = "0";
        isAnonymous = "1";
        conflictDes = "";
        assessOptions = "";
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getArticleTypeCode() {
        return articleTypeCode;
    }

    public void setArticleTypeCode(String articleTypeCode) {
        this.articleTypeCode = articleTypeCode;
    }

    public String getAssessOpinion() {
        return assessOpinion;
    }

    public void setAssessOpinion(String assessOpinion) {
        this.assessOpinion = assessOpinion;
    }

    public String getAssessDetail() {
        return assessDetail;
    }

    public void setAssessDetail(String assessDetail) {
        this.assessDetail = assessDetail;
    }

    public String getIsConflict() {
        return isConflict;
    }

    public void setIsConflict(String isConflict) {
        this.isConflict = isConflict;
    }

    public String getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(String isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getConflictDes() {
        return conflictDes;
    }

    public void setConflictDes(String conflictDes) {
        this.conflictDes = conflictDes;
    }

    public String getAssessOptions() {
        return assessOptions;
    }

    public void setAssessOptions(String assessOptions) {
        this.assessOptions = assessOptions;
    }
}
