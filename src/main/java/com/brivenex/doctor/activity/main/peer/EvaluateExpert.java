/*
 * Loads the experts and rating criteria to review from ReviewApi, shows one row per expert with a
 * comment field and a nested list of star ratings, and submits the results. The parsed response is
 * kept in the Evaluate singleton, and evaluateSaves holds one EvaluateSave per expert, at the same
 * index as that expert's row. getEvaluateList must run before any row is bound, because binding
 * calls getEvalutes, which fills in that expert's degree. Submitting first checks that every
 * criterion of every expert has at least one star, then posts the whole list as JSON, closes the
 * registered activities and opens the manuscript route.
 */
package com.brivenex.doctor.activity.main.peer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.core.ui.layout.RoundImageView;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.Evaluate;
import com.brivenex.doctor.entity.EvaluateSave;
import com.brivenex.doctor.entity.PaperInfo;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;

import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.ImageUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.HHUIUtil;
import edu.dorreria.utils.ui.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.evaluate_expert)
@Router(value = "main/peer/evaluate_expert")
public class EvaluateExpert extends BaseActivity {
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.ee_listview)
    private ListView eeListView;
    @ViewInject(R.id.ee_submit)
    private TextView eeSubmit;
    /**
     * One save per expert in row order; it stays null until the first response has been handled.
     */
    private List<EvaluateSave> evaluateSaves;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Registering here lets finishAllActivity close this screen after a successful save.
        UIManager.sharedInstance().addActivity(this);
        // The loading dialog stays up until one of the three callbacks below dismisses it.
        ld.show();
        ReviewApi.assessGetEvaluate(new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                ld.dismiss();
                // The singleton must be set before the adapter is built, since getEvaluateList and
                // getEvalutes both read from it.
                Evaluate.setInstance(new Gson().fromJson(retData.toString(), Evaluate.class));
                eeListView.setAdapter(new MyEvaluateExpertAdapter(context, getEvaluateList()));
            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                ld.dismiss();
                // Errors still go through the default handling, and its return value is passed on
                // unchanged.
                return super.onErr(errNum, errMsg, retData);
            }

            @Override
            public void onTimeout() {
                ld.dismiss();
            }
        });
        // Listeners are wired at once, without waiting for the request to finish.
        initEvent();
    }

    private List<Map<String, String>> getEvaluateList(){
        List<Map<String, String>> rList = new ArrayList<>();
        List<Evaluate.ExpertList> lists = Evaluate.sharedInstance().getExpertList();
        // The list is rebuilt on each call, so any ratings or tips from an earlier list are
        // dropped.
        evaluateSaves = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            Evaluate.ExpertList expertList = lists.get(i);
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("name", expertList.getName());
            itemMap.put("unit", expertList.getUnit());
            itemMap.put("exId", expertList.getExId());
            itemMap.put("user_img", expertList.getUser_img());
            rList.add(itemMap);

            EvaluateSave evaluateSave = new EvaluateSave();
            evaluateSave.setExpertId(expertList.getExId());
            // Every save carries the same order code, taken from the PaperInfo singleton.
            evaluateSave.setOrderCode(PaperInfo.sharedInstance().getOrderCode());
            evaluateSaves.add(evaluateSave);
        }
        return rList;
    }

    private void initEvent(){
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });


        eeSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // a comment still being typed reaches its save when its field loses focus
                View typing = eeListView.findFocus();
                if (typing != null) {
                    typing.clearFocus();
                }
                // every criterion of every expert must be rated before submitting
                boolean isForbidSubmit = false;
                for (int i=0;i < evaluateSaves.size();i++){
                    EvaluateSave evaluateSave = evaluateSaves.get(i);
                    // an expert whose row was never drawn has no ratings yet
                    if (evaluateSave.getDegree() == null){
                        isForbidSubmit = true;
                        break;
                    }

                    List<EvaluateSave.Degree.SubDegree> subDegrees = evaluateSave.getDegree().getDegree();
                    for (int j=0;j< subDegrees.size();j++){
                        EvaluateSave.Degree.SubDegree subDegree = subDegrees.get(j);
                        // A key of "0" is the unrated default set by getEvalutes, so it blocks
                        // submitting while "3" passes; the break only leaves this inner loop.
                        if (Integer.parseInt(subDegree.getKey()) < 1){
                            isForbidSubmit = true;
                            break;
                        }
                    }
                    // The outer loop needs its own break, since the inner one only ended the
                    // criterion scan.
                    if (isForbidSubmit){
                        break;
                    }
                }
                if (isForbidSubmit){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    AlertDialog alertDialog = builder.setTitle("提示")
                            .setMessage("请完成专家评审后提交！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();

                    alertDialog.show();
                }else {
                    // Gson writes every expert's save, including expert id, order code, tips and
                    // degree, as one JSON array.
                    ReviewApi.assessSaveEvaluate(new Gson().
                                    toJson(evaluateSaves), new DefaultJsonRequestHandler() {
                        @Override
                        public void onOK(String errMsg, JSONObject retData) {
                            super.onOK(errMsg, retData);
                            // All activities registered with UIManager are closed, this one
                            // included, before the next screen opens.
                            UIManager.sharedInstance().finishAllActivity();
                            BRouter.open(context, RouteRule.RMyMenuscript);
                        }
                    });
                }
            }
        });
    }

    /**
     * Every call gives the expert at position a fresh degree, with ids taken from each criterion's
     * indexKey. Its keys are "0" the first time; binding a row again keeps the ratings already
     * given for that expert.
     */
    private List<Map<String, String>> getEvalutes(int position){
        List<Map<String, String>> rList = new ArrayList<>();
        List<Evaluate.Evaluates> lists = Evaluate.sharedInstance().getEvaluates();

        // The previous degree is kept aside because the next line replaces it with an empty one.
        EvaluateSave.Degree given = evaluateSaves.get(position).getDegree();
        evaluateSaves.get(position).setDegree(new EvaluateSave.Degree());
        List<EvaluateSave.Degree.SubDegree> subDegrees = new ArrayList<>();

        for (int i = 0; i < lists.size(); i++) {
            Evaluate.Evaluates evaluates = lists.get(i);
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("indexDes", evaluates.getIndexDes());
            itemMap.put("indexKey", String.valueOf(evaluates.getIndexKey()));
            rList.add(itemMap);


            EvaluateSave.Degree.SubDegree subDegree = new EvaluateSave.Degree.SubDegree();
            subDegree.setId(String.valueOf(evaluates.getIndexKey()));
            // A kept key is read by criterion index, so the criteria must keep the same count and
            // order between bindings; for criteria A and B rated "0" and "3", a rebind copies "0"
            // and "3" again.
            subDegree.setKey(given == null ? "0" : given.getDegree().get(i).getKey());
            subDegrees.add(subDegree);
        }

        // The new degree gets its sub-degrees only after the loop, so the nested adapter built
        // next can read them by index.
        evaluateSaves.get(position).getDegree().setDegree(subDegrees);

        return rList;
    }


    /**
     * Binds one expert per row; position indexes both mDatas and evaluateSaves, which
     * getEvaluateList built in the same order.
     */
    class MyEvaluateExpertAdapter extends AbstractListViewAdapter {

        public MyEvaluateExpertAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }


        @Override
        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluate_expert_item, null);
                holder.eeiName = (TextView) convertView.findViewById(R.id.eei_name);
                holder.eeiCompany = (TextView) convertView.findViewById(R.id.eei_company);
                holder.eeiEt = (EditText) convertView.findViewById(R.id.eei_et);
                holder.eeiListview = (ListView) convertView.findViewById(R.id.eei_listiview);
                holder.eeiIcon = (RoundImageView) convertView.findViewById(R.id.eei_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, String> itemMap = mDatas.get(position);
            String urlImg = itemMap.get("user_img");
            // When the URL is blank or missing, no image load is started.
            if(!HHStringUtil.isBlank(urlImg)){
                ImageUtil.displayImage(holder.eeiIcon,urlImg);
            }
            holder.eeiName.setText(itemMap.get("name"));
            holder.eeiCompany.setText(itemMap.get("unit"));
            // a reused row shows this expert's tips, not those of the expert it showed before
            holder.eeiEt.setText(evaluateSaves.get(position).getTips());
            final ViewHolder finalHolder = holder;
            // Tips are copied into the save whenever focus is gained or lost; submit clears the
            // focus, so text typed into the field that still has it is copied too.
            holder.eeiEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // A new listener replaces the one from any earlier binding of this view, so
                    // the captured position always points at the expert now shown.
                    evaluateSaves.get(position).setTips(finalHolder.eeiEt.getText().toString());
                }
            });
            // Each binding builds a fresh criteria adapter and calls getEvalutes, which rebuilds
            // this expert's degree while keeping its keys.
            holder.eeiListview.setAdapter(new EvaluateAdapter(
                    mContext, getEvalutes(position), position));
            HHUIUtil.fixListViewHeight(holder.eeiListview);

            return convertView;
        }

        class ViewHolder {
            TextView eeiName, eeiCompany;
            EditText eeiEt;
            ListView eeiListview;
            RoundImageView eeiIcon;
        }

        /**
         * Binds one criterion per row; mPosition picks the expert in evaluateSaves and position
         * picks the sub-degree inside that expert's degree.
         */
        class EvaluateAdapter extends AbstractListViewAdapter{
            private int mPosition =0;
            public EvaluateAdapter(Context mContext, List mDatas, int position) {
                super(mContext, mDatas);
                mPosition = position;
            }

            @Override
            public View getCustomView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (null == convertView) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluate_expert_item2, null);
                    holder.eei2Title = (TextView) convertView.findViewById(R.id.eei2_title);
                    holder.eei2RatingBar = (RatingBar) convertView.findViewById(R.id.eei2_ratingbar);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                Map<String, String> itemMap = mDatas.get(position);
                holder.eei2Title.setText(itemMap.get("indexDes"));

                // Replaces any stars left on a reused view so the display matches the key kept
                // by getEvalutes.
                holder.eei2RatingBar.setStar(Float.parseFloat(
                        evaluateSaves.get(mPosition).getDegree().getDegree().get(position).getKey()));
                // Setting the listener after setStar replaces the listener left from an earlier
                // binding of this view.
                holder.eei2RatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float RatingCount) {
                        // store the rating rounded up to a whole star
                        EvaluateSave.Degree.SubDegree subDegree =
                                evaluateSaves.get(mPosition).getDegree().getDegree().get(position);
                        // Ceil then round turns 2.5 stars into "3" and 0.5 into "1"; a rating of 0
                        // stays "0" and still blocks submitting.
                        subDegree.setKey(String.valueOf(Math.round(Math.ceil(RatingCount))));
                    }
                });



                return convertView;
            }

            class ViewHolder {
                TextView eei2Title;
                RatingBar eei2RatingBar;
            }
        }
    }

}
