/*
 * Holds version details for a product as parsed from JSON, and keeps one shared copy reachable
 * through sharedInstance(). The copy is created empty on first call and replaced whole by
 * setInstance, so readers see whatever object was last set.
 */
package com.brivenex.doctor.entity;

import com.google.gson.annotations.SerializedName;

//版本信息
public class Version {
    private String comment; //版本更新描述信息
    private String createTime; //创建时间
    private int delFlag; //数据状态
    private String exploreUrl; //下载地址
    private int forceUpdate; //强制更新
    /**
     * Gson reads the JSON key "new" into newX, since new is a Java keyword and cannot be a field
     * name; renaming the field keeps the mapping, removing the annotation breaks it.
     */
    @SerializedName("new")
    private boolean newX; //当前版本是否最新
    private int productId; //产品id
    /**
     * Int fields default to 0 and the boolean to false when the key is absent, so a 0 cannot be
     * told apart from a missing value.
     */
    private int verCode; //版本号
    private int verState; //版本序列
    private String verStr; //版本名称

    private static Version instance;

    public static Version sharedInstance() {
        if(instance == null)
            instance = new Version();
        return instance;
    }

    /**
     * Passing null makes the next sharedInstance() call return a new empty Version.
     */
    public static void setInstance(Version version){
        instance = version;
    }
    
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getExploreUrl() {
        return exploreUrl;
    }

    public void setExploreUrl(String exploreUrl) {
        this.exploreUrl = exploreUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isNewX() {
        return newX;
    }

    public void setNewX(boolean newX) {
        this.newX = newX;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public int getVerState() {
        return verState;
    }

    public void setVerState(int verState) {
        this.verState = verState;
    }

    public String getVerStr() {
        return verStr;
    }

    public void setVerStr(String verStr) {
        this.verStr = verStr;
    }
}
