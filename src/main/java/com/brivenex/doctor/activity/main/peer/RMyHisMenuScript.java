/*
 * Loads the paper history from ReviewApi.myPaperHistory when the activity is created, turns the
 * response's data array into row maps with RMyMenuScript.getDataList, and lists them, showing the
 * no-data panel when the list is empty. The loaded maps in datas serve both the list's item click
 * and each row's button. Either one converts its map to a PaperInfo through a Gson round trip and
 * stores it with PaperInfo.setInstance. An item click then opens RMenuscriptState, and the button
 * opens RPublishResult with "step_one".
 */
package com.brivenex.doctor.activity.main.peer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.PaperInfo;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;

import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.UIManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.r_my_manuscript)
@Router("main/review/my/hismanuscript")
public class RMyHisMenuScript extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the history request succeeds; rows exist only after the adapter is set in that
     * same callback, so item clicks never see it unset.
     */
    private List<Map<String, String>> datas;
    @ViewInject(R.id.rm_bottom_tip)
    private TextView bottomTip;
    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.no_data)
    private LinearLayout noData;
    @ViewInject(R.id.rmm_listview)
    private ListView rmmListview;
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Registration with UIManager lets a later finishAllActivity call close this screen too.
        UIManager.sharedInstance().addActivity(this);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        rmmListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> itemMap = datas.get(position);
                // The row map is written to JSON and read back as PaperInfo, so only keys whose
                // names match PaperInfo fields carry over.
                PaperInfo.setInstance(new Gson().fromJson(new Gson().toJson(itemMap), PaperInfo.class));
                BRouter.open(context.getApplicationContext(), RouteRule.RMenuscriptState);
            }
        });
    }

    private void initData() {

    }

    /**
     * Besides setting the title texts, this starts the network load, so the list stays empty until
     * onOK runs.
     */
    private void initView() {
        navBarLayout.setTitle("历史稿件");
        navBarLayout.setLeftTextbuttonText("稿件列表");
        // The loading dialog is dismissed in onOK, onErr and onTimeout.
        ld.show();
        ReviewApi.myPaperHistory(new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                ld.dismiss();
                super.onOK(errMsg, retData);
                JSONArray paperArray = HHJsonUtil.getJSONArray(retData, "data");
                datas = RMyMenuScript.getDataList(paperArray);
                rmmListview.setAdapter(new RMyHisManuscriptAdapter(context, datas));

                // An empty result shows the no-data panel with its own title; this class only ever
                // makes the panel visible, never hides it.
                if(datas.size()<1){
                    noData.setVisibility(View.VISIBLE);
                    ((TextView) noData.findViewById(R.id.no_data_title)).setText("暂无历史稿件");
                }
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

    @Override
    public void onClick(View v) {

    }

    /**
     * Binds each history map to a row of r_my_manuscript_item2 showing title, modification time
     * and publish state, plus a button per row.
     */
    class RMyHisManuscriptAdapter extends AbstractListViewAdapter {


        public RMyHisManuscriptAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.r_my_manuscript_item2, null);
                holder.rmmi2Btn = (TextView) convertView.findViewById(R.id.rmmi2_btn);
                holder.rmmi2Title = (TextView) convertView.findViewById(R.id.rmmi2_title);
                holder.rmmi2Time = (TextView) convertView.findViewById(R.id.rmmi2_time);
                holder.rmmMark = (ImageView) convertView.findViewById(R.id.rmm_mark);
                holder.rmmWrapPublish = (LinearLayout) convertView.findViewById(R.id.rmm_wrap_publish);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the button listener can capture it; the listener is reassigned on every
            // bind, so a recycled row always acts on its current map.
            final Map<String, String> currMap = mDatas.get(position);
            holder.rmmi2Title.setText(currMap.get("title"));
            holder.rmmi2Time.setText(String.format("更新时间：%s", currMap.get("modifiedTime")));
            // A publish value of "1", compared ignoring case, shows the mark and hides the publish
            // wrapper; any other value, null included, does the reverse. Both branches set both
            // views, so a recycled row never keeps the previous row's state.
            String state = currMap.get("publish");
            if("1".equalsIgnoreCase(state)){
                holder.rmmMark.setVisibility(View.VISIBLE);
                holder.rmmWrapPublish.setVisibility(View.GONE);
            }else{
                holder.rmmMark.setVisibility(View.GONE);
                holder.rmmWrapPublish.setVisibility(View.VISIBLE);
            }
            holder.rmmi2Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaperInfo.setInstance(new Gson().fromJson(new Gson().toJson(currMap), PaperInfo.class));
                    // Opens RPublishResult with the extra argument "step_one" after making this
                    // row's paper the current PaperInfo.
                    BRouter.open(context, RouteRule.RPublishResult, "step_one");
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView rmmi2Title;
            TextView rmmi2Time;
            TextView rmmi2Btn;
            ImageView rmmMark;
            LinearLayout rmmWrapPublish;
        }
    }
}
