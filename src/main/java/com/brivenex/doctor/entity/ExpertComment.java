/*
 * The reviewing expert's own result for one manuscript version, kept in a single static instance
 * that sharedInstance creates empty on demand and setInstance replaces. Assessment items are
 * nested as AssessOptionList entries, each holding name/content pairs; AssessInfo reuses this
 * shape through a subclass.
 */
package com.brivenex.doctor.entity;

import java.util.List;

//专家本人的评审结果（review/{id}/result/{versionNo}）
public class ExpertComment {
    private String paperTitle;//稿件标题
    private String paperUploadTime;//稿件上传时间
    private String assessDetail;//审稿意见
    private int isConflict;//利益冲突 0-否 1-是
    private String conflictDes;//利益冲突说明
    private String expertHeadImage;//专家头像
    private String expertName;//专家姓名
    private String expertInstitution;//专家单位
    private String handleTime;//评审时间
    /**
     * Same 1-3 conclusion scale as assessOpinion in OrderInfo and assessStatuse in AssessInfo.
     */
    private int assessOpinion;//审稿结论 1-3
    private String score;//稿件评分
    /**
     * Each entry groups Children records, and each record pairs an item's name with the content
     * the expert chose.
     */
    private List<AssessOptionList> assessOptionList;//评审项

    private static ExpertComment instance;

    public static ExpertComment sharedInstance() {
        if (instance == null)
            instance = new ExpertComment();
        return instance;
    }

    /**
     * Null clears it; the next sharedInstance call then creates an empty one.
     */
    public static void setInstance(ExpertComment expertComment) {
        instance = expertComment;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public String getPaperUploadTime() {
        return paperUploadTime;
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

    public String getExpertHeadImage() {
        return expertHeadImage;
    }

    public String getExpertName() {
        return expertName;
    }

    public String getExpertInstitution() {
        return expertInstitution;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public int getAssessOpinion() {
        return assessOpinion;
    }

    public String getScore() {
        return score;
    }

    public List<AssessOptionList> getAssessOptionList() {
        return assessOptionList;
    }

    /**
     * Base type of AssessInfo.Assess.AssessOptions, so any change here alters both results.
     */
    public static class AssessOptionList {
        private List<Children> children;

        public List<Children> getChildren() {
            return children;
        }

        public static class Children {
            private String name;//评审项
            private String content;//所选内容

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public static class Options {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
