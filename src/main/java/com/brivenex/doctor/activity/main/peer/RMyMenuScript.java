/*
 * Shows the manuscripts returned by ReviewApi.myPaperNow in a list, and lets each row open its
 * status screen. On each onStart, the right nav button is wired to the history screen and the
 * papers are requested. The response is flattened by getDataList into string maps, and that one
 * list backs both the adapter and the manuscripts field. Tapping a row turns its map into a
 * PaperInfo and stores it in the shared PaperInfo instance before routing, so the next screen
 * reads the chosen paper from there. An empty result shows the no-data panel with an upload hint.
 */
package com.brivenex.doctor.activity.main.peer;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.RMyManuscriptAdapter;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.PaperInfo;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;

import edu.dorreria.utils.HHTimeUtil;
import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.r_my_manuscript)
@Router("main/review/my/manuscript")
public class RMyMenuScript extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.rmm_listview)
    private ListView rmmListview;
    @ViewInject(R.id.rm_bottom_tip)
    private TextView bottomTip;
    @ViewInject(R.id.no_data)
    private LinearLayout noData;

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Registers with the shared UIManager, the same manager whose finishAllActivity the apply
        // screen calls once an order is created.
        UIManager.sharedInstance().addActivity(this);
        initEvent();
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
    }

    private List<Map<String,String>> manuscripts;

    /**
     * Loading runs in onStart rather than doCreate, so coming back to this screen sends a fresh
     * request and replaces the adapter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initView();
        initData();
    }

    private void initData(){
        // Passing View.VISIBLE shows the right text button, which is then labelled as the entry to
        // past manuscripts.
        navBarLayout.hidenRightTextButton(View.VISIBLE);
        navBarLayout.setRightTextbuttonText("历史稿件");
        rmmListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // manuscripts is the same list handed to the adapter, so a row position indexes
                // straight into it.
                Map<String,String> itemMap = manuscripts.get(position);
                // The Gson round trip fills PaperInfo fields from map keys of the same name, such
                // as title and paperId. modifiedTime arrives as the formatted date string, not the
                // raw timestamp.
                PaperInfo.sharedInstance().setInstance(new Gson().fromJson(new Gson().toJson(itemMap),PaperInfo.class));
                BRouter.open(context.getApplicationContext(), RouteRule.RMenuscriptState);
            }
        });
    }

    private void initView() {
        navBarLayout.setRightButton(new HHNavBarLayout.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {
                BRouter.open(context.getApplicationContext(), RouteRule.RMyHisMenuscript);
            }
        });
        // ld.show() here is matched by ld.dismiss() in each of onOK, onErr and onTimeout below.
        ld.show();
        ReviewApi.myPaperNow(new DefaultJsonRequestHandler(){
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                ld.dismiss();
                super.onOK(errMsg, retData);
                // The paper objects sit in the response's data array.
                JSONArray paperArray = HHJsonUtil.getJSONArray(retData,"data");
                manuscripts = getDataList(paperArray);
                rmmListview.setAdapter(new RMyManuscriptAdapter(manuscripts,context));
                // For an empty list, the no-data panel and its description are made visible.
                // Html.fromHtml lets the font tag color part of the hint text.
                if (manuscripts.size() < 1){
                    noData.setVisibility(View.VISIBLE);
                    TextView noDataDes = (TextView)noData.findViewById(R.id.no_data_des);
                    noDataDes.setVisibility(View.VISIBLE);
                    noDataDes.setText(Html.fromHtml("您可通过电脑登录<font color='#20b596' >www.review-portal.example</font>上传稿件，享受同行评审服务"));
                }
            }

            @Override
            public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                // onErr dismisses ld and then returns whatever the default handler decides.
                ld.dismiss();
                return super.onErr(errNum, errMsg, retData);
            }

            @Override
            public void onTimeout() {
                // onTimeout only dismisses ld, so the list keeps whatever it showed before.
                ld.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Turns each element of the array into a map under the nine keys below, in array order,
     * reading every value as a string. An empty array gives an empty list. Example: an element
     * with title "A" and modifiedTime "86400000" yields title "A" and modifiedTime formatted from
     * 86400 seconds.
     */
    public static List<Map<String,String>> getDataList(JSONArray paperArray){
        List<Map<String,String>> rList = new ArrayList<>();
        JSONObject jsonObj = null;
        for (int i =0;i < paperArray.length();i++){
            try {
                jsonObj = paperArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each element gets its own map, so rows never share entries.
            Map<String,String> itemMap = new HashMap<>();
            itemMap.put("title", HHJsonUtil.getStringValue(jsonObj, "title"));
            // Server time is in milliseconds. Integer division turns it into whole seconds for
            // formatDate. A value that isn't an integer string throws NumberFormatException.
            itemMap.put("modifiedTime",HHTimeUtil.formatDate(Long.parseLong(HHJsonUtil.getStringValue(jsonObj, "modifiedTime"))/1000));
            itemMap.put("status",HHJsonUtil.getStringValue(jsonObj, "status"));
            itemMap.put("isEvaluate",HHJsonUtil.getStringValue(jsonObj, "isEvaluate"));
            itemMap.put("publish",HHJsonUtil.getStringValue(jsonObj, "publish"));
            itemMap.put("paperId",HHJsonUtil.getStringValue(jsonObj, "paperId"));
            itemMap.put("paperCode",HHJsonUtil.getStringValue(jsonObj, "paperCode"));
            itemMap.put("orderCode",HHJsonUtil.getStringValue(jsonObj, "orderCode"));
            itemMap.put("version",HHJsonUtil.getStringValue(jsonObj, "version"));
            rList.add(itemMap);
        }
        return rList;
    }
}
