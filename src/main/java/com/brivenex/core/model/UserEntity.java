/*
 * Holds the signed-in user's profile and credentials as the xUtils table "UserEntity", with one
 * copy cached in a static field shared across the app. sharedInstance loads the first stored row
 * on first use and falls back to an empty object. setInstance replaces the table contents with a
 * single row and updates the cache. isLogin counts a positive numeric id as signed in and checks
 * the database when the object's own id is not positive. logout clears the fields and deletes the
 * stored rows. The id is kept as a String but read as a long through JsonType.asLong.
 */
package com.brivenex.core.model;

import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.data.Llog;
import edu.dorreria.utils.json.JsonType;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "UserEntity")
public class UserEntity extends BaseEntity {

    /**
     * Shared cached user; written by sharedInstance, setInstance and isLogin, so any of them can
     * change what later callers see.
     */
    private static UserEntity user;

    /**
     * Stored as text but compared numerically through getId, so it must hold a number for login
     * checks to succeed.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String id = "";

    @Column(name = "loginName")
    private String loginName;

    @Column(name = "tel")
    private String tel;

    @Column(name = "email")
    private String email;

    @Column(name = "password")
    private String password;

    @Column(name = "token")
    private String token;

    @Column(name = "firstCnname")
    private String firstCnname;

    @Column(name = "lastCnname")
    private String lastCnname;

    @Column(name = "professionalTitle")
    private String professionalTitle;

    @Column(name = "professionalTitleId")
    private String professionalTitleId;

    @Column(name = "company")
    private String company;

    @Column(name = "department")
    private String department;

    /**
     * Boxed, so it can be null until set; reset puts it to 0.
     */
    @Column(name = "degree")
    private Integer degree;

    @Column(name = "degreeName")
    private String degreeName;

    @Column(name = "friendRanking")
    private Integer friendRanking;

    @Column(name = "impactnum")
    private String impactnum;

    @Column(name = "jobTitle")
    private String jobTitle;

    @Column(name = "introduction")
    private String introduction;

    @Column(name = "userImg")
    private String userImg;

    @Column(name = "localImg")
    private String localImg;

    /**
     * Boxed Long with a default of 0L, while setExpiredTime takes a primitive long, which is boxed
     * on assignment.
     */
    @Column(name = "expiredTime")
    private Long expiredTime = 0L;

    @Column(name = "expert")
    private String expert = "0"; //必须是String

    @Column(name = "creditValue")
    private String creditValue = "0"; //必须是String

    /**
     * Primitive int, so it is 0 until set, and reset does not change it.
     */
    @Column(name = "thesisclaimNum")
    private int thesisclaimNum ;

    /**
     * After the first call the cache is returned without rereading the database. A DbException or
     * an empty table (findFirst gives null) both end with a blank UserEntity, so the caller never
     * receives null from here.
     */
    public static UserEntity sharedInstance()
    {
        if(user == null)
        {
            try
            {
                user = HHProfile.sharedInstance().dbUtils().findFirst(UserEntity.class);
            }
            catch (DbException ex)
            {
                user = new UserEntity();
                Llog.e(ex);
            }

            if(user == null)
            {
                user = new UserEntity();
            }
        }

        return user;
    }

    /**
     * Drop-then-save keeps only this one row in the table. Errors are logged and swallowed, a
     * failed drop skips the save, and true is returned in every case.
     */
    public static boolean setInstance(UserEntity me)
    {


        DbManager db = HHProfile.sharedInstance().dbUtils();

        try
        {
            db.dropTable(UserEntity.class);
            db.saveOrUpdate(me);
            // log only the id; the full entity holds the password and token
            Llog.i("savedOrUpdate user success:"+(me == null ? null : me.getId()));
        }
        catch (Exception ex)
        {
            Llog.e(ex);
        }

        // Assigned even when saving failed, so the cache can hold a user that was never stored.
        user = me;

        return  true;
    }

    /**
     * Example: id "1024" gives 1024, which is greater than 0, so it returns true without touching
     * the database. Otherwise it reloads the first row into the static cache, not into this
     * object, and returns true only if that row's id is positive.
     */
    public Boolean isLogin()
    {
        Boolean b = false;

        if (getId() > 0)
        {
            b = true;
        }
        else
        {
            try
            {
                // If the table is empty this sets the cache to null, so the next sharedInstance
                // call reloads from the database or builds a blank user.
                user = HHProfile.sharedInstance().dbUtils().findFirst(UserEntity.class);

                if (user!=null && user.getId()>0L)
                {
                    b = true;
                }
            }
            catch (DbException ex)
            {
                Llog.e(ex);
            }

        }

        return b;
    }

    /**
     * Only clears the in-memory object and does not write to the database. FriendRanking becomes 1
     * and impactnum becomes "0". professionalTitle, professionalTitleId, department, localImg,
     * expert, creditValue and thesisclaimNum keep their values.
     */
    public void reset()
    {
        this.setId("");
        this.setLoginName("");
        this.setTel("");
        this.setEmail("");
        this.setPassword("");
        this.setToken("");
        this.setFirstCnname("");
        this.setLastCnname("");
        this.setCompany("");
        this.setDegree(0);
        this.setDegreeName("");
        this.setFriendRanking(1);
        this.setImpactnum("0");
        this.setJobTitle("");
        this.setIntroduction("");
        this.setUserImg("");
        this.setExpiredTime(0L);
    }

    /**
     * Clears memory first, then deletes every stored UserEntity row. A delete failure is only
     * logged, so the row can stay on disk while this object is already blank. The static cache is
     * not set to null.
     */
    public void logout()
    {
        this.reset();

        try
        {
            HHProfile.sharedInstance().dbUtils().delete(UserEntity.class);
        }
        catch (DbException ex)
        {
            Llog.e(ex);
        }

    }

    /**
     * Joins surname then given name with no separator, for example lastCnname "A" and firstCnname
     * "B" give "AB"; a null part appears as the text "null".
     */
    public String getFullName()
    {
        return lastCnname + firstCnname;
    }

    /**
     * Converts the stored id text with JsonType.asLong on every call; isLogin relies on this
     * number being positive.
     */
    public long getId() {
        return JsonType.asLong(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFirstCnname() {
        return firstCnname;
    }

    public void setFirstCnname(String firstCnname) {
        this.firstCnname = firstCnname;
    }

    public String getLastCnname() {
        return lastCnname;
    }

    public void setLastCnname(String lastCnname) {
        this.lastCnname = lastCnname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Integer getDegree() {
        return degree;
    }

    public void setDegree(Integer degree) {
        this.degree = degree;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public Integer getFriendRanking() {
        return friendRanking;
    }

    public void setFriendRanking(Integer friendRanking) {
        this.friendRanking = friendRanking;
    }

    public String getImpactnum() {
        return impactnum;
    }

    public void setImpactnum(String impactnum) {
        this.impactnum = impactnum;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getLocalImg() {
        return localImg;
    }

    public void setLocalImg(String localImg) {
        this.localImg = localImg;
    }

    public Long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Takes a primitive long, so it cannot set expiredTime back to null.
     */
    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getProfessionalTitle() {
        return professionalTitle;
    }

    public void setProfessionalTitle(String professionalTitle) {
        this.professionalTitle = professionalTitle;
    }

    public String getProfessionalTitleId() {
        return professionalTitleId;
    }

    public void setProfessionalTitleId(String professionalTitleId) {
        this.professionalTitleId = professionalTitleId;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getCreditValue() {
        return creditValue;
    }

    public void setCreditValue(String creditValue) {
        this.creditValue = creditValue;
    }

    public int getThesisclaimNum() {
        return thesisclaimNum;
    }

    public void setThesisclaimNum(int thesisclaimNum) {
        this.thesisclaimNum = thesisclaimNum;
    }
}
