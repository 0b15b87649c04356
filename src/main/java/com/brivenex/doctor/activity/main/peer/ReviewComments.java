/*
 * Shows the review comments on a paper, in a layout chosen by the route's flag. Flags "0" and "1"
 * fetch every expert's assessment of the current paper into the AssessInfo singleton. They then
 * build one ViewPager page per assessment, above which sits a row of expert names that stays in
 * step with the selected page. Flags "3" and "4" fetch the current expert's own comment into the
 * ExpertComment singleton and show it as a single page; flag "3" also overlays the local OrderSave
 * draft and offers a submit button. Pages are filled in CommentsPageAdapter.newView, which reads
 * the singleton that the network callback set just before attaching the adapter.
 */
package com.brivenex.doctor.activity.main.peer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.core.ui.layout.RoundImageView;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.adapter.AbstractViewPagerAdapter;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.AssessInfo;
import com.brivenex.doctor.entity.ExpertComment;
import com.brivenex.doctor.entity.OrderInfo;
import com.brivenex.doctor.entity.OrderSave;
import com.brivenex.doctor.entity.PaperInfo;
import com.brivenex.doctor.view.LinearLayoutBaseAdapter;
import com.brivenex.doctor.view.LinearLayoutForListView;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.HHTimeUtil;
import edu.dorreria.utils.ImageUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.review_comments)
@Router("main/peer/review_comments/:flag")
public class ReviewComments extends BaseActivity {
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.rc_terminate)
    private TextView rcTerminate;
    @ViewInject(R.id.rc_wrap_terminate)
    private LinearLayout rcWrapTerminate;
    @ViewInject(R.id.rc_wrap_experts)
    private LinearLayout rcWrapExperts;
    @ViewInject(R.id.rc_submit)
    private LinearLayout rcSubmit;
    @ViewInject(R.id.rc_title)
    private TextView rcTitle;
    @ViewInject(R.id.rc_update_time)
    private TextView rcUpdateTime;
    @ViewInject(R.id.rc_viewpager)
    private ViewPager rcViewpager;
    /**
     * Whatever is injected here is replaced by a fresh DoctorHolder in initWiget. Both
     * view-building paths call initWiget before they read holder.rcWrapDoctor.
     */
    @ViewInject(R.id.rc_IsAnonymous)
    private DoctorHolder holder;

    /**
     * Route parameter "flag". Only "0", "1", "3" and "4" start a request; any other value leaves
     * the screen empty apart from the navigation events.
     */
    private String mFlag;
    /**
     * Read from shared preferences under "orderId" and used only by the expert comment request.
     */
    private String orderId;
    /**
     * Verdict texts indexed by opinion value minus one: opinion 1 uses des[0], 3 uses des[2]. An
     * opinion outside 1..3 leaves both the verdict text and its image untouched.
     */
    private String[] des = {"我已阅读上述稿件，我认为稿件已达到了投稿的标准，建议稿件投递，具体修改建议参考评估意见。", "我已阅读上述稿件，我认为稿件未达到投稿的标准，建议修改稿件，具体修改建议参考评估意见。", "我已阅读上述稿件，我认为稿件未达到投稿的标准，建议重写稿件，具体修改建议参考评估意见。"};

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        UIManager.sharedInstance().addActivity(this);

        mFlag = getIntent().getExtras().getString("flag");
        orderId = HHSharedPreferencesUtil.getString(context, "orderId", "");

        // Flags "0" and "1" take identical steps. Both reveal the expert name row and load the
        // assessments for the paper id held in PaperInfo.
        if ("0".equalsIgnoreCase(mFlag)) {
            rcWrapExperts.setVisibility(View.VISIBLE);
            loadNormalInfo(PaperInfo.sharedInstance().getPaperId());
        } else if ("1".equalsIgnoreCase(mFlag)) {
            rcWrapExperts.setVisibility(View.VISIBLE);
            loadNormalInfo(PaperInfo.sharedInstance().getPaperId());
        } else if ("3".equalsIgnoreCase(mFlag)) {
            // Preview mode: the same request as flag "4", plus the visible submit bar and a
            // preview title.
            loadExpertInfo();
            rcSubmit.setVisibility(View.VISIBLE);
            navBarLayout.setTitle("预览评审意见");
        } else if ("4".equalsIgnoreCase(mFlag)) {
            loadExpertInfo();
        }

        // Runs immediately for every flag, before any request returns, so back and terminate work
        // even while loading.
        initEvent();
    }

    /**
     * The loading dialog is dismissed in all three outcomes: success, error and timeout. The
     * response is parsed by Gson into the ExpertComment singleton. It is then wrapped in a
     * one-element list, so the pager gets exactly one page, and the adapter flag "expert" sends
     * that page to initExpertView.
     */
    private void loadExpertInfo() {
        ld.show();
        String modifiedVersion = OrderInfo.sharedInstance().getModifiedVersion();
        ReviewApi.reviewExpertComment(orderId, modifiedVersion, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                ld.dismiss();
                super.onOK(errMsg, retData);
                ExpertComment.setInstance(new Gson().fromJson(retData.toString(), ExpertComment.class));

                List<ExpertComment> lists = new ArrayList<>();
                lists.add(ExpertComment.sharedInstance());
                // Clears pages left by any earlier adapter before the new one is attached.
                rcViewpager.removeAllViews();
                rcViewpager.setAdapter(new CommentsPageAdapter(lists, "expert"));
            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                ld.dismiss();
                return super.onErr(errNum, errMsg, retData);
            }

            @Override
            public void onTimeout() {
                ld.dismiss();
            }
        });
    }

    /**
     * Fills the shared title and update-time header, which sits outside the page, and then the
     * page's remark and conflict fields. Everything comes from the ExpertComment singleton.
     */
    private void initExpertView(View view) {
        TextView rcRemak = (TextView) view.findViewById(R.id.rc_remak);
        TextView rcConflict = (TextView) view.findViewById(R.id.rc_conflict);
        TextView rcConflictContent = (TextView) view.findViewById(R.id.rc_conflict_content);

        rcTitle.setText(ExpertComment.sharedInstance().getPaperTitle());
        rcUpdateTime.setText("更新时间：" + HHTimeUtil.timeStampToStr(ExpertComment.sharedInstance().getPaperUploadTime()));

        // The preview (flag 3) prefers the draft held in OrderSave over the one returned by the
        // server; flag 4 shows what the server holds for the order.
        boolean isPreview = "3".equals(mFlag);
        String assessDetail = isPreview ? HHStringUtil.ifNull(OrderSave.sharedInstance().getAssessDetail(), ExpertComment.sharedInstance().getAssessDetail()) : ExpertComment.sharedInstance().getAssessDetail();
        rcRemak.setText(assessDetail);

        rcConflict.setText("利益冲突:");
        // The server's int is turned into text, so a server value of 1 becomes "1" and matches the
        // same test as a draft value of "1".
        String isConflict = isPreview ? HHStringUtil.ifNull(OrderSave.sharedInstance().getIsConflict(), String.valueOf(ExpertComment.sharedInstance().getIsConflict())) : String.valueOf(ExpertComment.sharedInstance().getIsConflict());
        // Only the text "1" shows the coloured conflict label and description. Any other value,
        // including null, shows no conflict and leaves the description view as inflated.
        if ("1".equals(isConflict)) {
            rcConflict.append(Html.fromHtml("<font color='#FE8A8A'> 有利益冲突</font>"));
            String conflictDes = isPreview ? HHStringUtil.ifNull(OrderSave.sharedInstance().getConflictDes(), ExpertComment.sharedInstance().getConflictDes()) : ExpertComment.sharedInstance().getConflictDes();
            rcConflictContent.setText(conflictDes);
        } else {
            rcConflict.append("无利益冲突");
        }

        //初始化专家信息
        initWiget();
        // Must follow initWiget, which sets up holder.
        initExpertDoctorView(view);
    }

    /**
     * Fills the expert's identity, verdict, score and option rows on the single expert page, and
     * wires the submit bar.
     */
    private void initExpertDoctorView(View view) {
        TextView rcDoctorName = (TextView) view.findViewById(R.id.rc_doctor_name);
        TextView rcDoctorCompany = (TextView) view.findViewById(R.id.rc_doctor_company);
        TextView rcDoctorHandleTime = (TextView) view.findViewById(R.id.rc_doctor_handle_time);
        TextView rcDes = (TextView) view.findViewById(R.id.rc_des);
        TextView rcScore = (TextView) view.findViewById(R.id.rc_score);
        ImageView rcSuggestImg = (ImageView) view.findViewById(R.id.rc_suggest_img);
        LinearLayoutForListView rcListview = (LinearLayoutForListView) view.findViewById(R.id.rc_listview);
        RoundImageView rci3Icon = (RoundImageView) view.findViewById(R.id.rci3_icon);

        final ExpertComment expert = ExpertComment.sharedInstance();

        String usrImg = expert.getExpertHeadImage();
        if (!HHStringUtil.isBlank(usrImg)) {
            ImageUtil.displayImage(rci3Icon, usrImg);
        }

        rcDoctorName.setText(expert.getExpertName());
        rcDoctorCompany.setText(expert.getExpertInstitution());
        rcDoctorHandleTime.setText(HHTimeUtil.timeStampToStr1(expert.getHandleTime()));

        // Opinion 1, 2 and 3 map to the deliver, edit and rewrite images, each paired with the des
        // entry of the same order.
        if (expert.getAssessOpinion() == 1) {
            rcSuggestImg.setImageResource(R.drawable.suggest_deliver);
            rcDes.setText(des[0]);
        } else if (expert.getAssessOpinion() == 2) {
            rcSuggestImg.setImageResource(R.drawable.suggest_edit);
            rcDes.setText(des[1]);
        } else if (expert.getAssessOpinion() == 3) {
            rcSuggestImg.setImageResource(R.drawable.suggest_rewrite);
            rcDes.setText(des[2]);
        }

        String score = expert.getScore();
        // A blank score, or one that parses to zero such as "0.0", hides the score row. A
        // non-numeric score throws NumberFormatException from parseDouble.
        if (HHStringUtil.isBlank(score) || Double.parseDouble(score) == 0) {
            rcScore.setVisibility(View.GONE);
        } else {
            rcScore.setText(Html.fromHtml("稿件评分:<font color='#20b596' >" + expert.getScore() + "分</font>"));
        }

        // Each child option becomes one row, titled by its name and described by its content.
        rcListview.setAdapter(new AssessAdapter2(context, getExpertDoctorDataList(expert.getAssessOptionList())));

        // The listener is attached for every flag, but the bar is made visible only when the flag
        // is "3".
        rcSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only success is overridden, so errors and timeouts go to
                    // DefaultJsonRequestHandler's own handling, and no loading dialog is shown.
                    ReviewApi.reviewSubmit(new DefaultJsonRequestHandler() {
                        @Override
                        public void onOK(String errMsg, JSONObject retData) {
                            super.onOK(errMsg, retData);
                            // The draft singleton is reset before the route opens, so the next
                            // review does not start from this submission's values.
                            OrderSave.sharedInstance().reset();
                            BRouter.open(ReviewComments.this.context, RouteRule.RReviewMenuscriptType, "step_success");
                        }
                    });
            }
        });
    }

    //拼接专家详情评价数据
    private List getExpertDoctorDataList(List<ExpertComment.AssessOptionList> assessOptionList) {
        // Flattens two levels: every child of every option group becomes one map with keys "title"
        // and "des". For example, groups with 3 and 1 children give 4 rows, in list order. A null
        // group list gives an empty result.
        List<Map<String, String>> rList = new ArrayList<>();

        if (assessOptionList != null) {
            for (int i = 0; i < assessOptionList.size(); i++) {
                List<ExpertComment.AssessOptionList.Children> childrenList = assessOptionList.get(i).getChildren();
                for (int j = 0; j < childrenList.size(); j++) {
                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("title", childrenList.get(j).getName());
                    itemMap.put("des", childrenList.get(j).getContent());
                    rList.add(itemMap);
                }
            }
        }

        return rList;
    }

    /**
     * Appends "<br>" after every name except the first. Names A, B, C give "AB<br>C<br>".
     */
    private String getDes(List<ExpertComment.AssessOptionList.Children.Options> optionses) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < optionses.size(); i++) {
            sb.append(optionses.get(i).getName());
            if (i != 0) {
                sb.append("<br>");
            }
        }
        return sb.toString();
    }

    /**
     * Also called by the navigation bar's right button to switch to another version of the paper.
     * Each success replaces the AssessInfo singleton and rebuilds the header, the name row and the
     * pages.
     */
    private void loadNormalInfo(String paperId) {
        ld.show();
        ReviewApi.myPaperViewAssess(paperId, new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                ld.dismiss();
                AssessInfo.setInstance(new Gson().fromJson(retData.toString(), AssessInfo.class));
                initNormalView();
            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                ld.dismiss();
                return super.onErr(errNum, errMsg, retData);
            }

            @Override
            public void onTimeout() {
                ld.dismiss();
            }
        });
    }

    /**
     * Fills the header from AssessInfo, then decides whether to offer the terminate row, then
     * builds the names and pages.
     */
    private void initNormalView() {
        rcTitle.setText(AssessInfo.sharedInstance().getPaperTitle());
        rcUpdateTime.setText("更新时间：" + HHTimeUtil.timeStampToStr(AssessInfo.sharedInstance().getModifiedTime()));

        // The terminate row appears once every expert has assessed and the paper status is not
        // "4". With assessCount 3, expertCount 3 and status "2" it shows; with status "4" it keeps
        // its layout visibility. Nothing here hides it again.
        if (PaperInfo.sharedInstance().getAssessCount() == PaperInfo.sharedInstance().getExpertCount()) {
            String status = PaperInfo.sharedInstance().getStatus();
            if (HHStringUtil.isBlank(status) || !("4".equals(status))) {
                rcWrapTerminate.setVisibility(View.VISIBLE);
            }
        }

        //初始化医生信息
        initWiget();
        initDoctorView();

    }

    /**
     * Builds one name per assessment and one page per assessment, in the same order, so name index
     * i and page index i refer to the same expert.
     */
    private void initDoctorView() {
        List<AssessInfo.Assess> datas = new ArrayList<>();

        // Without this, each reload through loadNormalInfo would add a second set of names.
        holder.rcWrapDoctor.removeAllViews();

        for (int i = 0; i < AssessInfo.sharedInstance().getAssess().size(); i++) {
            AssessInfo.Assess assess = AssessInfo.sharedInstance().getAssess().get(i);
            // The third argument is true only for the last name, which hides the divider after it.
            holder.rcWrapDoctor.addView(doctorNameItem(assess.getExpertName(), i, i + 1 == AssessInfo.sharedInstance().getAssess().size()));
            datas.add(assess);
        }

        rcViewpager.removeAllViews();
        // The one-argument constructor leaves the adapter flag empty, so each page goes to
        // loadDoctorData with its position.
        rcViewpager.setAdapter(new CommentsPageAdapter(datas));

        rcViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Greys every name, then highlights the one at the selected position. This relies
                // on the name row and the pages having the same order and count.
                for (int j = 0; j < holder.rcWrapDoctor.getChildCount(); j++) {
                    ((TextView) holder.rcWrapDoctor.getChildAt(j).findViewById(R.id.rci2_name)).setTextColor(getResources().getColor(R.color.color_999));
                }
                ((TextView) holder.rcWrapDoctor.getChildAt(position).findViewById(R.id.rci2_name)).setTextColor(getResources().getColor(R.color.defaultColor));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Highlights the first name at start-up, since this listener does not run for the initial
        // page.
        if (holder.rcWrapDoctor.getChildCount() > 0) {
            ((TextView) holder.rcWrapDoctor.getChildAt(0).findViewById(R.id.rci2_name)).setTextColor(getResources().getColor(R.color.defaultColor));
        }
    }

    /**
     * Creates a new holder on every call and looks up the name row container in the activity
     * layout.
     */
    private void initWiget() {
        holder = new DoctorHolder();
        holder.rcWrapDoctor = (LinearLayout) this.findViewById(R.id.rc_wrap_doctor);
    }

    /**
     * Inflates one tappable name. Tapping it moves the pager to page i, which the click listener
     * captures as a final copy.
     */
    private View doctorNameItem(String value, final int i, boolean isHide) {
        View view = LayoutInflater.from(context).inflate(R.layout.review_comments_item2, null);
        TextView rci2Name = (TextView) view.findViewById(R.id.rci2_name);
        rci2Name.setText(value);
        rci2Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rcViewpager.setCurrentItem(i);
            }
        });
        View rci2DivideLine = view.findViewById(R.id.rci2_divide_line);
        rci2DivideLine.setVisibility(isHide ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Fills page i from the i-th assessment in AssessInfo. It also sets up the version-switch
     * button on the navigation bar whenever the paper list has more than one entry.
     */
    private void loadDoctorData(View view, int i) {
        TextView rcDoctorName = (TextView) view.findViewById(R.id.rc_doctor_name);
        TextView rcDoctorCompany = (TextView) view.findViewById(R.id.rc_doctor_company);
        TextView rcDoctorHandleTime = (TextView) view.findViewById(R.id.rc_doctor_handle_time);
        TextView rcDes = (TextView) view.findViewById(R.id.rc_des);
        TextView rcScore = (TextView) view.findViewById(R.id.rc_score);
        ImageView rcSuggestImg = (ImageView) view.findViewById(R.id.rc_suggest_img);
        LinearLayoutForListView rcListview = (LinearLayoutForListView) view.findViewById(R.id.rc_listview);
        TextView rcRemak = (TextView) view.findViewById(R.id.rc_remak);
        TextView rcConflict = (TextView) view.findViewById(R.id.rc_conflict);
        TextView rcConflictContent = (TextView) view.findViewById(R.id.rc_conflict_content);
        RoundImageView rci3Icon = (RoundImageView) view.findViewById(R.id.rci3_icon);

        AssessInfo.Assess assess = AssessInfo.sharedInstance().getAssess().get(i);

        final List<Integer> paperLists = AssessInfo.sharedInstance().getPaperlist();

        if (paperLists.size() > 1) {
            int paperId = AssessInfo.sharedInstance().getPaperId();

            // The current paper counts as the edited one only when its id sits at index 0 of
            // paperlist. The button then loads the last entry, and otherwise the first.
            final boolean isEditPaper = AssessInfo.sharedInstance().getPaperlist().indexOf(paperId) == 0 ? true : false;

            // Runs each time a page is built. Every page sets the same label and click behaviour,
            // because both come only from AssessInfo.
            navBarLayout.hidenRightTextButton(View.VISIBLE);
            if (isEditPaper) {
                navBarLayout.setRightTextbuttonText("原稿意见");
            } else {
                navBarLayout.setRightTextbuttonText("修改稿意见");
            }
            navBarLayout.setRightButton(new HHNavBarLayout.OnRightButtonClickListener() {
                @Override
                public void onClick(View button) {
                    if (isEditPaper) {
                        loadNormalInfo(String.valueOf(paperLists.get(paperLists.size() - 1)));
                    } else {
                        loadNormalInfo(String.valueOf(paperLists.get(0)));
                    }
                }
            });
        }

        String usrImg = assess.getFace();
        if (!HHStringUtil.isBlank(usrImg)) {
            ImageUtil.displayImage(rci3Icon, usrImg);
        }

        rcDoctorName.setText(assess.getExpertName());
        rcDoctorCompany.setText(assess.getExpertInstitution());
        rcDoctorHandleTime.setText(HHTimeUtil.timeStampToStr1(assess.getHandle_time()));

        // Status values 1, 2 and 3 select the same images and texts as the expert path's opinion
        // values.
        if (assess.getAssessStatuse() == 1) {
            rcSuggestImg.setImageResource(R.drawable.suggest_deliver);
            rcDes.setText(des[0]);
        } else if (assess.getAssessStatuse() == 2) {
            rcSuggestImg.setImageResource(R.drawable.suggest_edit);
            rcDes.setText(des[1]);
        } else if (assess.getAssessStatuse() == 3) {
            rcSuggestImg.setImageResource(R.drawable.suggest_rewrite);
            rcDes.setText(des[2]);
        }

        rcRemak.setText(assess.getAssessDetail());
        rcConflict.setText("利益冲突:");
        if (assess.getIsConflict() == 1) {
            rcConflict.append(Html.fromHtml("<font color='#FE8A8A'> 有利益冲突</font>"));
            rcConflictContent.setText(assess.getConflictDes());
        } else {
            rcConflict.append("无利益冲突");
        }

        // Only a blank score hides the row. Unlike the expert path, a score of "0" is still shown.
        if (!HHStringUtil.isBlank(assess.getScore())) {
            rcScore.setText(Html.fromHtml("稿件评分:<font color='#20b596' >" + assess.getScore() + "</font>分"));
        } else {
            rcScore.setVisibility(View.GONE);
        }

        rcListview.setAdapter(new AssessAdapter2(context, getDoctorDataList(assess.getAssess_options())));
    }

    //拼接医生详情评价的数据
    public List<Map<String, String>> getDoctorDataList(List<AssessInfo.Assess.AssessOptions> assess_options) {
        // Same flattening as getExpertDoctorDataList, but the caller must pass a non-null list of
        // option groups.
        List<Map<String, String>> rList = new ArrayList<Map<String, String>>();

        for (int i = 0; i < assess_options.size(); i++) {
            List<AssessInfo.Assess.AssessOptions.Children> childrens = assess_options.get(i).getChildren();
            for (int j = 0; j < childrens.size(); j++) {
                Map<String, String> itemMap = new HashMap<String, String>();
                itemMap.put("title", childrens.get(j).getName());
                itemMap.put("des", childrens.get(j).getContent());
                rList.add(itemMap);
            }
        }

        return rList;
    }

    /**
     * The back button finishes the activity. The terminate text opens the TerminateReview route,
     * and whether that row can be seen is decided in initNormalView.
     */
    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        rcTerminate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BRouter.open(ReviewComments.this.context, RouteRule.TerminateReview);
            }
        });
    }

    /**
     * Its own mFlag hides the activity's field of the same name. "expert", compared without regard
     * to case, selects the expert layout; the default empty string selects the per-assessment
     * layout.
     */
    class CommentsPageAdapter extends AbstractViewPagerAdapter {
        private String mFlag = "";

        public CommentsPageAdapter(List datas) {
            super(datas);
        }

        public CommentsPageAdapter(List data, String flag) {
            this(data);
            mFlag = flag;
        }

        @Override
        public View newView(int position) {
            // Every page inflates its own review_comments_item3 view, so the findViewById lookups
            // in the fill methods stay inside that page.
            final View view = LayoutInflater.from(context).inflate(R.layout.review_comments_item3, null);
            if (mFlag.equalsIgnoreCase("expert")) {
                initExpertView(view);
            } else {
                loadDoctorData(view, position);
            }
            return view;
        }
    }

    /**
     * ListView adapter over the same "title"/"des" maps. It reuses row views through a ViewHolder
     * stored as the view tag.
     */
    class AssessAdapter extends AbstractListViewAdapter {

        public AssessAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // A new holder is made only when no recycled view is given; otherwise the holder is
            // taken back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.review_comments_item1, null);
                holder.rciTitle = (TextView) convertView.findViewById(R.id.rci_title);
                holder.rciDes = (TextView) convertView.findViewById(R.id.rci_des);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, String> itemMap = mDatas.get(position);

            holder.rciTitle.setText(itemMap.get("title"));

            String des = itemMap.get("des");
            // A description that contains "<br>" is rendered as HTML; anything else is set as
            // plain text.
            if (des.indexOf("<br>") != -1) {
                holder.rciDes.setText(Html.fromHtml(des));
            } else {
                holder.rciDes.setText(des);
            }

            return convertView;
        }

        class ViewHolder {
            TextView rciTitle;
            TextView rciDes;
        }
    }

    /**
     * Holds the container for the expert name row. It is set up by initWiget.
     */
    class DoctorHolder {
        LinearLayout rcWrapDoctor;
    }

    /**
     * Row adapter for LinearLayoutForListView. It inflates a fresh row for every position, with no
     * recycling.
     */
    class AssessAdapter2 extends LinearLayoutBaseAdapter {
        public AssessAdapter2(Context context, List<? extends Object> mDatas) {
            super(context, mDatas);
        }

        @Override
        protected View getView(int position) {
            View view = getLayoutInflater().inflate(R.layout.review_comments_item1, null);
            ViewHolder holder = new ViewHolder();
            holder.rciTitle = (TextView) view.findViewById(R.id.rci_title);
            holder.rciDes = (TextView) view.findViewById(R.id.rci_des);

            // Rows must be the string maps built by getExpertDoctorDataList or getDoctorDataList,
            // because this cast is unchecked.
            Map<String, String> itemMap = (Map<String, String>) mDatas.get(position);

            holder.rciTitle.setText(itemMap.get("title"));
            String des = itemMap.get("des");
            // Same rule as AssessAdapter: text containing "<br>" is rendered as HTML, anything
            // else as plain text.
            if (des.indexOf("<br>") != -1) {
                holder.rciDes.setText(Html.fromHtml(des));
            } else {
                holder.rciDes.setText(des);
            }

            return view;
        }

        class ViewHolder {
            TextView rciTitle;
            TextView rciDes;
        }
    }
}
