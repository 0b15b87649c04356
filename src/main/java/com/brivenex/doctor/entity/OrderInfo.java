/*
 * Review order details for one manuscript, kept in a single static instance that sharedInstance
 * creates empty on first use and setInstance replaces. Besides the scalar order fields, it carries
 * the appeal and cancel reason lists and the four-level assessment option tree. All classes expose
 * getters only, so values stay at their defaults unless filled in by other code.
 */
package com.brivenex.doctor.entity;

import java.util.List;

//审稿订单详情（review/{id}/info）
public class OrderInfo {
    private String paperTitle;//稿件标题
    /**
     * Held as a string of milliseconds, so callers must parse it before building a date.
     */
    private String planFinishTime;//计划完成时间（毫秒）
    /**
     * Held as a string, so "0" marks the original, and a numeric comparison with
     * maxModifiedVersion needs parsing first.
     */
    private String modifiedVersion;//当前版本，"0"为原稿
    private String maxModifiedVersion;//最新修改稿版本
    private String paperSummary;//稿件摘要
    private int orderStatus;//订单状态
    /**
     * canAppeal and canCancel are int flags where 1 allows the action; any other value, including
     * the default 0, does not.
     */
    private int canAppeal;//可否申诉 1-是
    private int canCancel;//可否取消 1-是
    private String assessDetail;//审稿意见
    private int isConflict;//利益冲突 0-否 1-是
    private String conflictDes;//利益冲突说明
    private int isAnonymous;//是否匿名
    /**
     * reviewId is an int, while paperId below is a string.
     */
    private int reviewId;//文稿ID
    private int assessOpinion;//审稿结论 1-3
    private String paperPdfUrl;//稿件PDF地址
    private String paperId;//稿件ID
    /**
     * Both reason lists share the id/des shape, since CancelDictList extends AppealDictList.
     */
    private List<AppealDictList> appealDictList;//申诉原因
    private List<CancelDictList> cancelDictList;//取消原因
    private AssessOptionTree assessOptionTree;//审稿选项树

    private static OrderInfo instance;

    public static OrderInfo sharedInstance() {
        if (instance == null)
            instance = new OrderInfo();
        return instance;
    }

    /**
     * Null clears it; the next sharedInstance call then creates an empty one.
     */
    public static void setInstance(OrderInfo orderInfo) {
        instance = orderInfo;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public String getPlanFinishTime() {
        return planFinishTime;
    }

    public String getModifiedVersion() {
        return modifiedVersion;
    }

    public String getMaxModifiedVersion() {
        return maxModifiedVersion;
    }

    public String getPaperSummary() {
        return paperSummary;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getCanAppeal() {
        return canAppeal;
    }

    public int getCanCancel() {
        return canCancel;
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

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public int getReviewId() {
        return reviewId;
    }

    public int getAssessOpinion() {
        return assessOpinion;
    }

    public String getPaperPdfUrl() {
        return paperPdfUrl;
    }

    public String getPaperId() {
        return paperId;
    }

    public List<AppealDictList> getAppealDictList() {
        return appealDictList;
    }

    public List<CancelDictList> getCancelDictList() {
        return cancelDictList;
    }

    public AssessOptionTree getAssessOptionTree() {
        return assessOptionTree;
    }

    public static class AppealDictList {
        private int id;
        private String des;

        public int getId() {
            return id;
        }

        public String getDes() {
            return des;
        }
    }

    /**
     * Adds no fields, so a cancel reason is read exactly like an appeal reason.
     */
    public static class CancelDictList extends AppealDictList {
    }

    /**
     * 文稿类型 -> 评审项 -> 问题 -> 选项，共四级。
     */
    public static class AssessOptionTree {
        /**
         * Top level of the tree: one entry per manuscript type.
         */
        private List<Children> children;

        public List<Children> getChildren() {
            return children;
        }

        //文稿类型
        public static class Children {
            private int id;
            private String name;
            private String code;
            /**
             * checked appears on the type level and on options; the middle levels have no such
             * field.
             */
            private int checked;
            private List<SubChildren> children;

            public String getName() {
                return name;
            }

            public int getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public int getChecked() {
                return checked;
            }

            public List<SubChildren> getChildren() {
                return children;
            }

            //评审项
            public static class SubChildren {
                private int id;
                private String name;
                private List<Sub2Children> children;

                public String getName() {
                    return name;
                }

                public int getId() {
                    return id;
                }

                public List<Sub2Children> getChildren() {
                    return children;
                }

                //问题：type 1为单选，其他为多选
                public static class Sub2Children {
                    private int id;
                    private String name;
                    /**
                     * Single choice when type is 1, multiple choice for any other value, including
                     * the default 0.
                     */
                    private int type;
                    /**
                     * To reach a question's choices, call getChildren() on the tree, then on a
                     * type, then on an item to get the questions, and getOptions() on a question.
                     */
                    private List<Options> options;

                    public String getName() {
                        return name;
                    }

                    public int getType() {
                        return type;
                    }

                    public int getId() {
                        return id;
                    }

                    public List<Options> getOptions() {
                        return options;
                    }

                    //选项
                    public static class Options {
                        private int id;
                        private String name;
                        /**
                         * Per-option checked flag, an int like the type-level checked.
                         */
                        private int checked;

                        public String getName() {
                            return name;
                        }

                        public int getChecked() {
                            return checked;
                        }

                        public int getId() {
                            return id;
                        }
                    }
                }
            }
        }
    }
}
