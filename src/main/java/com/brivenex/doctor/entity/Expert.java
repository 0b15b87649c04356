/*
 * Holds the profile details an expert enters, from name, department and unit through credential
 * data and a work email with its code, plus a step value and a token. Every field is a String with
 * no initializer, so each reads null until its setter runs, and no getter or setter checks, trims
 * or converts the value.
 */
package com.brivenex.doctor.entity;

public class Expert {
    private String lastName;//姓名
    private String departemnt;//所在院系
    private String educationBackgroundId;//学历ID
    /**
     * unitId and unit are separate fields; setting one does not change the other, so a caller that
     * keeps both must set both, and the same holds for noClaimReasonId and noClaimReason.
     */
    private String unitId;//单位ID
    private String unit;//单位
    private String professionalTitleId;//职称ID
    /**
     * Kept as a String, so whatever flag text the caller sets is stored as is; nothing here turns
     * it into a boolean.
     */
    private String isReviewExpert;//是否接受审稿
    private String periodicalName;//常用审稿期刊
    private String noClaimReasonId;//不认领原因Id
    private String noClaimReason;//不认领原因
    private String credentialType;//证件类型
    private String credentialNo;//证件号
    private String credentialPhotoId;//证件照片ID
    private String orgEmail;//工作邮箱
    /**
     * The code is stored apart from orgEmail; nothing here ties a code to the address it belongs
     * to or clears it when the email changes.
     */
    private String orgEmailCode;//邮箱验证码
    private String firstName;
    /**
     * step and token are stored and returned unchanged; the class puts no range on step and no
     * format on token.
     */
    private String step;
    private String token;

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    /**
     * Declared among the methods but held and accessed like the other fields.
     */
    private String partTimeCodeId;

    public String getPartTimeCodeId() {
        return partTimeCodeId;
    }

    public void setPartTimeCodeId(String partTimeCodeId) {
        this.partTimeCodeId = partTimeCodeId;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * The accessor names follow the field spelling departemnt, so callers must use that exact
     * spelling.
     */
    public String getDepartemnt() {
        return departemnt;
    }

    public void setDepartemnt(String departemnt) {
        this.departemnt = departemnt;
    }

    public String getEducationBackgroundId() {
        return educationBackgroundId;
    }

    public void setEducationBackgroundId(String educationBackgroundId) {
        this.educationBackgroundId = educationBackgroundId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getProfessionalTitleId() {
        return professionalTitleId;
    }

    public void setProfessionalTitleId(String professionalTitleId) {
        this.professionalTitleId = professionalTitleId;
    }

    public String getIsReviewExpert() {
        return isReviewExpert;
    }

    public void setIsReviewExpert(String isReviewExpert) {
        this.isReviewExpert = isReviewExpert;
    }

    public String getPeriodicalName() {
        return periodicalName;
    }

    public void setPeriodicalName(String periodicalName) {
        this.periodicalName = periodicalName;
    }

    public String getNoClaimReasonId() {
        return noClaimReasonId;
    }

    public void setNoClaimReasonId(String noClaimReasonId) {
        this.noClaimReasonId = noClaimReasonId;
    }

    public String getNoClaimReason() {
        return noClaimReason;
    }

    public void setNoClaimReason(String noClaimReason) {
        this.noClaimReason = noClaimReason;
    }

    public String getCredentialType() {
        return credentialType;
    }

    public void setCredentialType(String credentialType) {
        this.credentialType = credentialType;
    }

    public String getCredentialNo() {
        return credentialNo;
    }

    public void setCredentialNo(String credentialNo) {
        this.credentialNo = credentialNo;
    }

    public String getCredentialPhotoId() {
        return credentialPhotoId;
    }

    public void setCredentialPhotoId(String credentialPhotoId) {
        this.credentialPhotoId = credentialPhotoId;
    }

    public String getOrgEmail() {
        return orgEmail;
    }

    public void setOrgEmail(String orgEmail) {
        this.orgEmail = orgEmail;
    }

    public String getOrgEmailCode() {
        return orgEmailCode;
    }

    public void setOrgEmailCode(String orgEmailCode) {
        this.orgEmailCode = orgEmailCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
