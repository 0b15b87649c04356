/*
 * Stores the current expert's profile both as a process-wide static and as a row of the xUtils
 * table ExpertEntity. sharedInstance returns whatever setInstance last stored, or a new empty
 * object if nothing has been set; it does not read the database. setInstance is the single write
 * path and replaces the table contents and the static together.
 */
package com.brivenex.core.model;

import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.data.Llog;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 专家信息（expert/info 等接口返回），与ExpertRegister一样只保存一行
 */
@Table(name = "ExpertEntity")
public class ExpertEntity
{
    /**
     * Cached instance shared by sharedInstance and setInstance; null until one of them runs.
     */
    private static ExpertEntity expert;

    /**
     * Primary key assigned by the app rather than generated by the database.
     */
    @Column(name = "id",isId=true, autoGen=false)
    private String id = "";

    /**
     * 认证状态，2 为已认证
     */
    @Column(name = "status")
    private int status;

    @Column(name = "memberId")
    private int memberId;

    @Column(name = "name")
    private String name;

    @Column(name = "lastName")
    private String lastName;

    @Column(name = "firstName")
    private String firstName;

    @Column(name = "unitId")
    private int unitId;

    @Column(name = "unit")
    private String unit;

    /**
     * 与接口字段同名（拼写保持不变）
     */
    @Column(name = "departemnt")
    private String departemnt;

    @Column(name = "professionalTitleId")
    private int professionalTitleId;

    @Column(name = "professionalTitle")
    private String professionalTitle;

    @Column(name = "educationBackgroundId")
    private int educationBackgroundId;

    @Column(name = "educationBackgroundName")
    private String educationBackgroundName;

    @Column(name = "mobile")
    private String mobile;

    @Column(name = "email")
    private String email;

    @Column(name = "orgEmail")
    private String orgEmail;

    public static ExpertEntity sharedInstance()
    {
        // Lazy creation without locking. The empty object has zero ints and null strings, apart
        // from id.
        if(expert == null)
        {
            expert = new ExpertEntity();

        }

        return expert;
    }

    public static boolean setInstance(ExpertEntity item)
    {
        DbManager db = HHProfile.sharedInstance().dbUtils();

        try
        {
            // Dropping the table first discards any earlier row, so at most the newly saved expert
            // remains instead of rows piling up under different ids.
            db.dropTable(ExpertEntity.class);
            db.saveOrUpdate(item);
            Llog.i("savedOrUpdate ExpertEntity success:"+item);
        }
        catch (Exception ex)
        {
            Llog.e(ex);
        }

        expert = item;

        return  true;
    }

    /**
     * status, memberId and orgEmail expose only getters here; the other columns also have setters.
     */
    public int getStatus() {
        return status;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDepartemnt() {
        return departemnt;
    }

    public void setDepartemnt(String departemnt) {
        this.departemnt = departemnt;
    }

    public int getProfessionalTitleId() {
        return professionalTitleId;
    }

    public void setProfessionalTitleId(int professionalTitleId) {
        this.professionalTitleId = professionalTitleId;
    }

    public String getProfessionalTitle() {
        return professionalTitle;
    }

    public void setProfessionalTitle(String professionalTitle) {
        this.professionalTitle = professionalTitle;
    }

    public int getEducationBackgroundId() {
        return educationBackgroundId;
    }

    public void setEducationBackgroundId(int educationBackgroundId) {
        this.educationBackgroundId = educationBackgroundId;
    }

    public String getEducationBackgroundName() {
        return educationBackgroundName;
    }

    public void setEducationBackgroundName(String educationBackgroundName) {
        this.educationBackgroundName = educationBackgroundName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrgEmail() {
        return orgEmail;
    }
}
