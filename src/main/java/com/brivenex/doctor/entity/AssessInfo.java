/*
 * Data holder for the expert assessments of a manuscript as shown to its author, kept in one
 * static instance. sharedInstance returns the stored object or creates an empty one, and
 * setInstance replaces it, so a screen that loaded the data can leave it for the next screen to
 * read. Fields have getters only and stay at their defaults unless filled in by other code.
 */
package com.brivenex.doctor.entity;

import java.util.List;

//作者查看的专家评审意见（pr/assess/viewAssess）
public class AssessInfo {
    private String paperTitle;//稿件标题
    private String modifiedTime;//更新时间
    private int paperId;//当前稿件ID
    private List<Integer> paperlist;//各版本稿件ID
    private List<Assess> assess;//各专家的评审意见

    private static AssessInfo instance;

    public static AssessInfo sharedInstance() {
        if (instance == null)
            instance = new AssessInfo();
        return instance;
    }

    /**
     * Passing null clears the shared object; the next sharedInstance call then returns a new empty
     * one.
     */
    public static void setInstance(AssessInfo assessInfo) {
        instance = assessInfo;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public int getPaperId() {
        return paperId;
    }

    public List<Integer> getPaperlist() {
        return paperlist;
    }

    public List<Assess> getAssess() {
        return assess;
    }

    public static class Assess {
        private String expertName;//专家姓名
        private String face;//专家头像
        private String expertInstitution;//专家单位
        private String handle_time;//评审时间
        private int assessStatuse;//审稿结论 1-3
        private String assessDetail;//审稿意见
        private int isConflict;//利益冲突 0-否 1-是
        private String conflictDes;//利益冲突说明
        private String score;//稿件评分
        /**
         * Typed as AssessOptions, which adds nothing to ExpertComment.AssessOptionList, so each
         * item is a list of name/content children exactly as in ExpertComment.
         */
        private List<AssessOptions> assess_options;//评审项

        public String getExpertName() {
            return expertName;
        }

        public String getFace() {
            return face;
        }

        public String getExpertInstitution() {
            return expertInstitution;
        }

        public String getHandle_time() {
            return handle_time;
        }

        public int getAssessStatuse() {
            return assessStatuse;
        }

        public String getAssessDetail() {
            return assessDetail;
        }

        public int getIsConflict() {
            return isConflict;
        }

        public String getConflictDes() {
            return conflictDes;
        }

        public String getScore() {
            return score;
        }

        public List<AssessOptions> getAssess_options() {
            return assess_options;
        }

        //与专家点评的评审项同构
        public static class AssessOptions extends ExpertComment.AssessOptionList {
        }
    }
}
