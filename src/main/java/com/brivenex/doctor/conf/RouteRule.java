package com.brivenex.doctor.conf;

/**
 * Each constant's toString is the URI handed to the router, so changing a group or subgroup
 * changes which target opens.
 */
public enum RouteRule  {
    Guide("app", "guide"),
    // Main Page
    Main("main", null),

    TabHome("main", "home"),//tab home
    TabPeerReview("main", "peerreview"), //tab peer review
    TabExplore("main", "explore"),//tab explore
    TabMe("main", "me"),//tab my

    // Personal Center
    PersonalInfo("main/personal", "info"),//编辑个人资料
    PersonalInfoSubjectTerm("main/personal/info", "subjectTerm"), // 学科选择
    PersonalFavorite("main/personal", "favorite"),//我的收藏
    PersonalBill("main/personal", "bill"),//我的钱包
    PersonalSetting("main/personal", "setting"),//设置
    PersonalAboutUs("main/personal", "aboutus"),//关于我们
    PersonalUpdate("main/personal", "update"),//版本更新
    PersonalClaimDoc("main/personal", "claimdoc"),//认领个人主页
    PersonalClaimedDoc("main/personal", "claimeddoc"),//已认领个人主页
    
    //Expert Auth
    ExpertAuth("main", "expert"),//专家认证
    ExpertAuthStep("main/expert", "step"),//专家认证第N步

    // 审稿人
    RMyMenuscript("main/review/my", "manuscript"), // 审稿人：我的审稿
    RMyHisMenuscript("main/review/my", "hismanuscript"), // 审稿人：我的审稿历史
    RMenuscriptState("main/review/manuscript", "state"), // 审稿人：稿件状态
    RMenuscriptApply("main/review/manuscript", "apply"), // 审稿人：稿件，审稿报名
    RPublishResult("main/review", "publish_result"), // 发表结果

    // peer review
    EvaluateExpert("main/peer", "evaluate_expert"),//我的评审 - 评价专家
    ReviewComments("main/peer", "review_comments"),//我的评审 - 专家点评详情
    ViewManuScript("main/peer/view", "manuscript"),//我的评审 - 查看稿件
    CancelOrder("main/peer", "cancel_order"),//我的评审 - 取消订单
    RReviewManuScriptHis("main/peer", "review_manuscript_his"),//我的评审 - 历史稿件
    CanSelectedDoc("main/peer", "can_selected_doc"),//我的评审 - 可选专家
    Complain("main/peer", "complain"),//我的评审 - 投诉
    TerminateReview("main/peer", "terminate_review"),//终止评审
    BillDetail("main", "billlist"),//账单详情
    PayBill("main", "paybill"),//支付账单
    // 常规评审
    RReviewMenuscript("main/review", "manuscript"), // 作者：新建稿件
    RReviewMenuscriptChoose("main/review/manuscript", "choose"), // 选择稿件
    RReviewMenuscriptType("main/review/manuscript", "type"), // 评审设置

    Credit("main/personal", "credit"),//信用值

    // user login & register
    Login("user", "login"),
    Register("user", "register"),
    Register2("user", "register2"),
    Register3("user", "register3"),
    FindPwd("user", "register/findPwd"),

    PDFList("pdf", "list"),
    PDFView("pdf", "view"),

    RouterList("routerlist", null),
    /**
     * The lone semicolon ends the constant list, so every constant can keep a trailing comma.
     */
    ;

    private String group;
    private String subgroup;
    RouteRule(String group, String subgroup) {
        this.group = group;
        this.subgroup = subgroup;
    }
    
    @Override
    public String toString() {
    	if(subgroup != null && !"".equals(subgroup)) {
			return "router://" + this.group + "/" + this.subgroup;
    	}else {
    		return "router://" + this.group;
    	}
    }
    
}
