package com.brivenex.core.model;

import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.data.Llog;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ExpertRegister")
public class ExpertRegister
{
    /**
     * Shared cached copy, set by sharedInstance or setInstance; it is not synchronized.
     */
    private static ExpertRegister expert;

    /**
     * With autoGen=false the row key is exactly this string, so an object left at the default ""
     * is saved under that same key every time.
     */
    @Column(name = "id",isId=true, autoGen=false)
    private String id = "";

    @Column(name = "memberId")
    private String memberId;

    @Column(name = "step")
    private String step;

    @Column(name = "partTimeCodeId")
    private String partTimeCodeId;

    @Column(name = "lastName")
    private String lastName;

    @Column(name = "firstName")
    private String firstName;

    /**
     * The column name must stay as spelled; changing it changes the table schema, and rows saved
     * under the old name would no longer map to this field.
     */
    @Column(name = "departemnt")
    private String departemnt;

    @Column(name = "educationBackgroundId")
    private String educationBackgroundId;

    @Column(name = "unitId")
    private String unitId;

    @Column(name = "unit")
    private String unit;

    @Column(name = "professionalTitleId")
    private String professionalTitleId;

    @Column(name = "isReviewExpert")
    private String isReviewExpert;

    @Column(name = "periodicalName")
    private String periodicalName;

    @Column(name = "noClaimReasonId")
    private String noClaimReasonId;

    @Column(name = "noClaimReason")
    private String noClaimReason;

    @Column(name = "credentialType")
    private String credentialType;

    @Column(name = "credentialNo")
    private String credentialNo;

    @Column(name = "credentialPhotoId")
    private String credentialPhotoId;

    @Column(name = "orgEmail")
    private String orgEmail;

    @Column(name = "orgEmailCode")
    private String orgEmailCode;

    /**
     * Unlike UserEntity, it does not load a saved row, so after a process restart it returns a
     * blank form even if setInstance stored one earlier.
     */
    public static ExpertRegister sharedInstance()
    {
        if(expert == null)
        {
            expert = new ExpertRegister();

        }

        return expert;
    }

    /**
     * Dropping the table first leaves at most the one saved row. Any exception from the drop or
     * the save is logged and swallowed. If the drop fails, the save is skipped, and the method
     * still returns true, so the result never reports whether the data reached the database.
     */
    public static boolean setInstance(ExpertRegister item)
    {
        DbManager db = HHProfile.sharedInstance().dbUtils();

        try
        {
            db.dropTable(ExpertRegister.class);
            db.saveOrUpdate(item);
            // ExpertRegister does not override toString, so this logs the default class-and-hash
            // text rather than field values.
            Llog.i("savedOrUpdate ExpertRegister success:"+item);
        }
        catch (Exception ex)
        {
            Llog.e(ex);
        }

        // Done after the try block, so the in-memory copy changes even when persisting failed, and
        // memory and database can then differ.
        expert = item;

        return  true;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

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
}
