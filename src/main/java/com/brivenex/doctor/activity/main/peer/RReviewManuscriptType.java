/*
 * Runs a manuscript review as a chain of screens, one per step, where the route flag picks which
 * panel this instance shows: article type and revision suggestion, a tree of review options,
 * comments with conflict and anonymity choices, or a success or failure result. Each step writes
 * its choices into the OrderSave singleton and opens this same route with the next flag, so the
 * steps are separate activity instances stacked on each other. They share state through OrderSave,
 * OrderInfo, JsonData, the shared-preference keys "itemIndex" and "orderId", and the static
 * viewList. Step one fixes the article type index that step two reads, and step two serializes
 * JsonData's map into the assess options that step three sends with ReviewApi.reviewSave. On every
 * step the nav bar's right button overlays a PdfViewFragment.
 */
package com.brivenex.doctor.activity.main.peer;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.pdf.PdfViewFragment;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.api.ReviewApi;
import com.brivenex.doctor.cache.CacheData;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.JsonData;
import com.brivenex.doctor.entity.OrderInfo;
import com.brivenex.doctor.entity.OrderSave;
import com.brivenex.doctor.view.CLinearLayout;
import com.github.mzule.activityrouter.annotation.Router;
import com.google.gson.Gson;

import edu.dorreria.utils.HHSharedPreferencesUtil;
import edu.dorreria.utils.HHStringUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.HHToast;
import edu.dorreria.utils.ui.HHUIUtil;
import edu.dorreria.utils.ui.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * One activity class serves every review step; the flag in the route path decides which of the
 * stacked panels in the layout becomes visible, and the others stay hidden.
 */
@ContentView(R.layout.r_r_manuscript_type)
@Router("main/review/manuscript/type/:flag")
public class RReviewManuscriptType extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;

    @ViewInject(R.id.rrmt_step_one)
    private RelativeLayout rmmtStepOne;

    @ViewInject(R.id.rrmt_step_two)
    private RelativeLayout rmmtStepTwo;

    @ViewInject(R.id.rrmt_step_three)
    private RelativeLayout rmmtStepThree;

    @ViewInject(R.id.rrmt4)
    private LinearLayout rrmt4;

    /**
     * Route flag for this instance, such as "step_one" or "step_two"; onDestroy also reads it to
     * decide whether to release viewList.
     */
    private String mFlag;

    /**
     * Order id loaded from shared preferences at create and copied into OrderSave just before the
     * step three save.
     */
    private String orderId;

    /**
     * Static, so it is shared by every instance of this activity. showStepTwoView replaces it with
     * a new list each time step two is shown, and the step two screen releases it at destroy.
     */
    public static List<Map<String, Object>> viewList = null;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Registering here lets the success and failure screens close every registered step at
        // once through finishAllActivity.
        UIManager.sharedInstance().addActivity(this);

        // The route parameter picks which step panel is shown. An unrecognised flag shows no panel
        // but still wires the nav bar. Without extras, the getString call throws.
        mFlag = getIntent().getExtras().getString("flag");
        // Falls back to an empty string when no order id has been stored yet.
        orderId = HHSharedPreferencesUtil.getString(context, "orderId", "");

        if ("step_one".equalsIgnoreCase(mFlag)) {
            showStepOneView();
        } else if ("step_two".equalsIgnoreCase(mFlag)) {
            showStepTwoView();
        } else if ("step_three".equalsIgnoreCase(mFlag)) {
            showStepThree();
        } else if ("step_success".equalsIgnoreCase(mFlag)) {
            showStepSuccess();
        } else if ("step_error".equalsIgnoreCase(mFlag)) {
            showStepError();
        }

        // initData has no body; initEvent wires the nav bar buttons for every flag, including an
        // unrecognised one.
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Only the step two instance, which built the list, clears it; a step three instance
        // closing on top of it leaves the list in place for the step two screen below.
        if ("step_two".equalsIgnoreCase(mFlag))
            viewList = null;
        super.onDestroy();
    }

    /**
     * Result screen after a successful save; its back link shows a toast, closes all registered
     * review screens, then opens the manuscript choose route.
     */
    private void showStepSuccess() {

        rrmt4.setVisibility(View.VISIBLE);

        navBarLayout.setTitle("提交成功");
        TextView rrmt4Back = (TextView) rrmt4.findViewById(R.id.rrmt4_back);
        rrmt4Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHToast.toastHint(context, "提交成功");
                // Finishing comes first, so the choose screen opened next is not stacked above any
                // old step screen.
                UIManager.sharedInstance().finishAllActivity();
                BRouter.open(context, RouteRule.RReviewMenuscriptChoose);
            }
        });
    }

    /**
     * Same flow as the success screen, differing only in the title and toast text.
     */
    private void showStepError() {

        rrmt4.setVisibility(View.VISIBLE);

        navBarLayout.setTitle("提交失败");
        TextView rrmt4Back = (TextView) rrmt4.findViewById(R.id.rrmt4_back);
        rrmt4Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHToast.toastHint(context, "提交失败");
                UIManager.sharedInstance().finishAllActivity();
                BRouter.open(context, RouteRule.RReviewMenuscriptChoose);
            }
        });
    }

    /**
     * Step three: loads the review text, conflict choice and anonymity choice, mirrors each edit
     * into OrderSave, and on submit validates and saves the review. Each field's start value comes
     * from HHStringUtil.ifNull applied to the OrderSave draft and the OrderInfo value.
     */
    private void showStepThree() {

        rmmtStepThree.setVisibility(View.VISIBLE);

        navBarLayout.setTitle("评语");

        final EditText reviewEt = (EditText) rmmtStepThree.findViewById(R.id.rrmt3_et);

        LinearLayout rrmt3Conflict = (LinearLayout) rmmtStepThree.findViewById(R.id.rrmt3_conflict);

        final EditText rrmtText2 = (EditText) rmmtStepThree.findViewById(R.id.rrmt_conflict_radio_2_text);

        String assessDetail = HHStringUtil.ifNull(OrderSave.sharedInstance().getAssessDetail(), OrderInfo.sharedInstance().getAssessDetail());
        reviewEt.setText(assessDetail);
        reviewEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole text into OrderSave on every keystroke, so the draft is kept in
                // the singleton while the user moves between steps.
                OrderSave.sharedInstance().setAssessDetail(reviewEt.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        String isConflict = HHStringUtil.ifNull(OrderSave.sharedInstance().getIsConflict(), String.valueOf(OrderInfo.sharedInstance().getIsConflict()));

        // Writing the resolved value back means the submit check sees a conflict flag even when
        // the user never taps a conflict option.
        OrderSave.sharedInstance().setIsConflict(isConflict);

        // "0" selects the first option; any other value selects the second option and shows the
        // conflict description box.
        if ("0".equals(isConflict)) {
            rrmt3Conflict.findViewById(R.id.rrmt_conflict_radio_1).setSelected(true);
            rrmtText2.setText("");
        } else {
            rrmt3Conflict.findViewById(R.id.rrmt_conflict_radio_2).setSelected(true);
            rrmtText2.setVisibility(View.VISIBLE);
        }

        String conflictDes = HHStringUtil.ifNull(OrderSave.sharedInstance().getConflictDes(), OrderInfo.sharedInstance().getConflictDes());

        rrmtText2.setText(conflictDes);
        rrmtText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                OrderSave.sharedInstance().setConflictDes(rrmtText2.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each LinearLayout row in the group behaves as one radio option: a tap clears every
        // option's button through setDisabled, then selects the ImageButton inside the tapped row.
        for (int i = 0; i < rrmt3Conflict.getChildCount(); i++) {
            View v = rrmt3Conflict.getChildAt(i);
            if (v instanceof LinearLayout) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setDisabled(v);

                        for (int j = 0; j < ((LinearLayout) v).getChildCount(); j++) {
                            View v2 = ((LinearLayout) v).getChildAt(j);
                            if (v2 instanceof ImageButton) {
                                // The second option records conflict "1" and keeps the current
                                // description; any other button id records "0", hides the box and
                                // empties the stored description.
                                switch (v2.getId()) {
                                    case R.id.rrmt_conflict_radio_2:
                                        rrmtText2.setVisibility(View.VISIBLE);

                                        OrderSave.sharedInstance().setIsConflict("1");
                                        OrderSave.sharedInstance().setConflictDes(rrmtText2.getText().toString());
                                        break;
                                    default:
                                        rrmtText2.setVisibility(View.GONE);
                                        OrderSave.sharedInstance().setIsConflict("0");

                                        OrderSave.sharedInstance().setConflictDes("");
                                        break;
                                }
                                v2.setSelected(true);
                            }
                        }
                    }
                });
            }
        }

        LinearLayout rrmt3Isdeclare = (LinearLayout) rmmtStepThree.findViewById(R.id.rrmt3_isdeclare);

        String isAnonymous = HHStringUtil.ifNull(OrderSave.sharedInstance().getIsAnonymous(), String.valueOf(OrderInfo.sharedInstance().getIsAnonymous()));

        // "1" selects the first anonymity option; any other value, the second.
        if ("1".equals(isAnonymous)) {
            rrmt3Isdeclare.findViewById(R.id.rrmt3_isdeclare_radio_1).setSelected(true);
        } else {
            rrmt3Isdeclare.findViewById(R.id.rrmt3_isdeclare_radio_2).setSelected(true);
        }

        // Stored after the display choice so the resolved value is in OrderSave before any tap.
        OrderSave.sharedInstance().setIsAnonymous(isAnonymous);

        for (int i = 0; i < rrmt3Isdeclare.getChildCount(); i++) {
            View v = rrmt3Isdeclare.getChildAt(i);
            if (v instanceof LinearLayout) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        setDisabled(v);

                        for (int j = 0; j < ((LinearLayout) v).getChildCount(); j++) {
                            View v2 = ((LinearLayout) v).getChildAt(j);
                            if (v2 instanceof ImageButton) {
                                // The second option stores "0"; any other button id stores "1",
                                // matching the display rule above.
                                switch (v2.getId()) {
                                    case R.id.rrmt3_isdeclare_radio_2:
                                        OrderSave.sharedInstance().setIsAnonymous("0");
                                        break;
                                    default:
                                        OrderSave.sharedInstance().setIsAnonymous("1");
                                        break;
                                }
                                v2.setSelected(true);
                            }
                        }
                    }
                });
            }
        }

        TextView csd3Submit = (TextView) rmmtStepThree.findViewById(R.id.csd3_submit);

        csd3Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Review text is always required; a conflict description is required only while
                // the conflict flag is "1".
                String assessDetail = reviewEt.getText().toString();
                if (HHStringUtil.isBlank(assessDetail)) {
                    showAlert("请填写评审意见！");
                    return;
                }
                if ("1".equals(OrderSave.sharedInstance().getIsConflict())) {
                    String conflictDes = rrmtText2.getText().toString();
                    // The description is stored before the blank check, so OrderSave holds it even
                    // when the alert stops the submit.
                    OrderSave.sharedInstance().setConflictDes(conflictDes);
                    if (HHStringUtil.isBlank(conflictDes)) {
                        showAlert("请填写冲突说明！");
                        return;
                    }
                }

                // Order id, review id and review text are filled into OrderSave right before the
                // save request.
                OrderSave.sharedInstance().setAssessDetail(assessDetail);
                OrderSave.sharedInstance().setOrderId(orderId);
                OrderSave.sharedInstance().setReviewId(String.valueOf(OrderInfo.sharedInstance().getReviewId()));

                // Only the success callback is overridden: it stores the order id in preferences
                // and opens the ReviewComments route with "3". Other outcomes use
                // DefaultJsonRequestHandler's own handling.
                ReviewApi.reviewSave(new DefaultJsonRequestHandler() {
                    @Override
                    public void onOK(String errMsg, JSONObject retData) {
                        super.onOK(errMsg, retData);
                        HHSharedPreferencesUtil.put(context, "orderId", OrderSave.sharedInstance().getOrderId());
                        BRouter.open(context, RouteRule.ReviewComments, "3");
                    }
                });
            }
        });
    }

    /**
     * Moves up to the tapped row's parent group and deselects each ImageButton that is a direct
     * child of each LinearLayout row, the tapped row included; the caller then reselects the
     * tapped row's button.
     */
    private void setDisabled(View v) {
        LinearLayout ll = (LinearLayout) v.getParent();

        for (int i = 0; i < ll.getChildCount(); i++) {
            View childLayout = ll.getChildAt(i);
            if (childLayout instanceof LinearLayout) {
                for (int j = 0; j < ((LinearLayout) childLayout).getChildCount(); j++) {
                    View childButton = ((LinearLayout) childLayout).getChildAt(j);
                    if (childButton instanceof ImageButton) {
                        childButton.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Step two: builds one collapsible section per option under the article type chosen in step
     * one and checks that every section has a selection before moving to step three.
     */
    private void showStepTwoView() {

        // A new list for each show; the first entry is read right after the loop, so the list must
        // hold at least one entry by then or get(0) throws IndexOutOfBoundsException.
        viewList = new ArrayList<>();

        rmmtStepTwo.setVisibility(View.VISIBLE);
        navBarLayout.setTitle("评审内容");

        //获取第一级选项
        int itemIndex = Integer.parseInt(HHSharedPreferencesUtil.getString(context, "itemIndex", "0"));
        // "itemIndex" is written by the step one adapter; a non-numeric value throws
        // NumberFormatException, and an index past the tree's children throws
        // IndexOutOfBoundsException.
        List<OrderInfo.AssessOptionTree.Children.SubChildren> firstChildren = OrderInfo.sharedInstance().getAssessOptionTree().getChildren().get(itemIndex).getChildren();

        List<Map<String, Object>> firstMaps = getFirstMaps(firstChildren);

        LinearLayout rrmt2Listview = (LinearLayout) rmmtStepTwo.findViewById(R.id.rrmt2_listview);

        // Each first-level option becomes a CLinearLayout titled with the option name and bound to
        // that option's raw child list.
        for (int i = 0; i < firstMaps.size(); i++) {
            CLinearLayout ll = new CLinearLayout(context, null);
            Map<String, Object> itemMap = firstMaps.get(i);
            ll.bindItem((List) itemMap.get("children"));
            ll.setTitle(String.valueOf(itemMap.get("name")));
            ll.setSubTitleClick();

            rrmt2Listview.addView(ll);
        }

        ((View) viewList.get(0).get("main_ll")).findViewById(R.id.rrmti6_radio).setSelected(true);
        ((View) viewList.get(0).get("sub_ll")).setVisibility(View.VISIBLE);

        TextView csd2Submit = (TextView) rmmtStepTwo.findViewById(R.id.csd2_submit);

        csd2Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> dataMaps = JsonData.sharedInstance().getDataMap();

                // Built from JsonData's map and stored as "V1:" followed by the Gson JSON; for
                // example, keys "q1,a", "q1,b" and "q2" mapped to "x" yield
                // V1:{"q1":["b","a"],"q2":["x"]}, though element and key order depend on HashMap
                // iteration.
                OrderSave.sharedInstance().setAssessOptions("V1:" + new Gson().toJson(calculateDataMaps(dataMaps)));

                // Stops at the first section whose sub panel has no selection, leaving index on
                // it; isSelect is true only when every section passed.
                int index = 0;
                boolean isSelect = false;
                for (int i = 0; i < viewList.size(); i++) {
                    LinearLayout subLl = (LinearLayout) viewList.get(i).get("sub_ll");

                    index = i;
                    if (!CLinearLayout.checkHasSelect(subLl)) {
                        isSelect = false;
                        break;
                    } else {
                        isSelect = true;
                    }
                }

                if (isSelect) {
                    BRouter.open(context, RouteRule.RReviewMenuscriptType, "step_three");
                } else {
                    // A final copy, because the dialog's listener is an inner class and needs an
                    // effectively final value.
                    final int incompleteIndex = index;
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("请完成所有评审选项")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                    // Collapses every section and refreshes each main row's marker
                                    // with checkAndUpdateSelect, then expands, scrolls to the top
                                    // and focuses the first incomplete one.
                                    for (int i = 0; i < viewList.size(); i++) {
                                        ((LinearLayout) viewList.get(i).get("sub_ll")).setVisibility(View.GONE);
                                        CLinearLayout.checkAndUpdateSelect((LinearLayout) viewList.get(i).get("main_ll"), (LinearLayout) viewList.get(i).get("sub_ll"));
                                    }
                                    LinearLayout main_ll = (LinearLayout) viewList.get(incompleteIndex).get("main_ll");
                                    LinearLayout sub_ll = (LinearLayout) viewList.get(incompleteIndex).get("sub_ll");

                                    sub_ll.scrollTo(0, 0);
                                    sub_ll.setVisibility(View.VISIBLE);
                                    sub_ll.setFocusable(true);
                                    sub_ll.requestFocus();

                                    main_ll.findViewById(R.id.rrmti6_radio).setSelected(true);
                                }
                            }).create().show();
                }

            }
        });

    }

    /**
     * Rebuilds JsonData's map into key to String[] groups: a key with a comma contributes the part
     * after its first comma to the group named by the part before it, and any other key
     * contributes its own value stringified.
     */
    private Map<String, Object> calculateDataMaps(Map<String, Object> dataMaps) {
        Map<String, Object> allMap = new HashMap<>();

        Set<String> keys = dataMaps.keySet();
        for (String key : keys) {
            if (key.indexOf(",") != -1) {
                // Only split parts 0 and 1 are used, so for "q1,a,b" the group is "q1" and the
                // value "a".
                String tempKey = key.split(",")[0];
                String tempValue = key.split(",")[1];
                addValueToMap(allMap, tempKey, tempValue);
            } else {
                addValueToMap(allMap, key, String.valueOf(dataMaps.get(key)));
            }
        }

        return allMap;
    }

    /**
     * Every value placed in allMap is a String[], which is what makes the cast on an existing key
     * hold.
     */
    private void addValueToMap(Map<String, Object> allMap, String key, String value) {

        if (allMap.containsKey(key)) {
            String[] valueArr = (String[]) allMap.get(key);
            allMap.put(key, getExpendArray(valueArr, value));
        } else {
            allMap.put(key, getArray(value));
        }

    }

    /**
     * Puts the new value first and copies the old ones after it: ["a"] plus "b" becomes ["b","a"].
     * Each call allocates a new array one longer.
     */
    private Object getExpendArray(String[] valueArr, String tempValue) {
        String[] tArr = new String[valueArr.length + 1];
        tArr[0] = tempValue;
        System.arraycopy(valueArr, 0, tArr, 1, valueArr.length);
        return tArr;
    }

    private String[] getArray(Object o) {
        // String.valueOf turns a null into the text "null".
        return new String[]{String.valueOf(o)};
    }

    /**
     * Wraps each option as a map holding its name, its id as a string and its raw child list,
     * which the step two loop passes to bindItem.
     */
    private List<Map<String, Object>> getFirstMaps(List<OrderInfo.AssessOptionTree.Children.SubChildren> firstChildren) {

        List<Map<String, Object>> rList = new ArrayList<>();
        for (int i = 0; i < firstChildren.size(); i++) {
            OrderInfo.AssessOptionTree.Children.SubChildren children = firstChildren.get(i);
            Map<String, Object> itemMap = new HashMap<>();
            itemMap.put("name", children.getName());
            itemMap.put("id", String.valueOf(children.getId()));
            itemMap.put("children", children.getChildren());
            rList.add(itemMap);
        }

        return rList;
    }

    /**
     * Step one: lists the article types from the option tree and the revision suggestions from
     * CacheData; submit needs both an article type code and an opinion in OrderSave, filled either
     * by the adapter's preselection or by a tap.
     */
    private void showStepOneView() {
        rmmtStepOne.setVisibility(View.VISIBLE);

        OrderInfo.AssessOptionTree optionTree = OrderInfo.sharedInstance().getAssessOptionTree();
        ListView rrmt1ListView = (ListView) rmmtStepOne.findViewById(R.id.rrmt1_listview);

        List<Map<String, String>> datas = getDocTypeList(optionTree);

        rrmt1ListView.setAdapter(new StepOneListViewAdapter(context, datas, "1"));
        HHUIUtil.fixListViewHeight(rrmt1ListView);

        ListView rmmt1ListView2 = (ListView) rmmtStepOne.findViewById(R.id.rrmt1_listview2);

        List<Map<String, String>> suggests = CacheData.getSuggests();
        rmmt1ListView2.setAdapter(new StepOneListViewAdapter(context, suggests));
        HHUIUtil.fixListViewHeight(rmmt1ListView2);

        TextView csdSubmit = (TextView) rmmtStepOne.findViewById(R.id.csd_submit);

        csdSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HHStringUtil.isBlank(OrderSave.sharedInstance().getArticleTypeCode())) {
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("请选择文件类型")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                } else if (HHStringUtil.isBlank(OrderSave.sharedInstance().getAssessOpinion())) {
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("请选择文章修改建议")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                } else {

                    // Resets JsonData's map, so step two starts from an empty set of answers every
                    // time step one is submitted.
                    JsonData.sharedInstance().setDataMap(new HashMap<String, Object>());

                    BRouter.open(context, RouteRule.RReviewMenuscriptType, "step_two");
                }
            }
        });
    }

    /**
     * The keys must match what StepOneListViewAdapter reads: "rrmt_item_title" for the label,
     * "code" for the stored type code, and "checked", where "1" preselects the row.
     */
    private List<Map<String, String>> getDocTypeList(OrderInfo.AssessOptionTree optionTree) {
        List<Map<String, String>> rList = new ArrayList<>();
        List<OrderInfo.AssessOptionTree.Children> lists = optionTree.getChildren();

        for (int i = 0; i < lists.size(); i++) {
            OrderInfo.AssessOptionTree.Children children = lists.get(i);
            Map<String, String> itemMap = new HashMap<>();
            itemMap.put("rrmt_item_title", children.getName());
            itemMap.put("id", String.valueOf(children.getId()));
            itemMap.put("code", children.getCode());
            itemMap.put("checked", String.valueOf(children.getChecked()));
            rList.add(itemMap);
        }

        return rList;
    }

    private void initData() {

    }

    /**
     * The left button closes only this step, so the user returns to the previous step screen.
     */
    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });

        navBarLayout.hidenRightTextButton(View.VISIBLE);
        navBarLayout.setRightTextbuttonText("看稿件");

        // Each tap replaces whatever is in the wrap_pdf container with a new PdfViewFragment;
        // adding it to the back stack lets the back key remove the overlay instead of closing the
        // step.
        navBarLayout.setRightButton(new HHNavBarLayout.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {

                FragmentManager fragmentManager = getFragmentManager();
                // 开启Fragment事务
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                // 替换当前显示的Fragment
                fragmentTransaction.replace(R.id.wrap_pdf, new PdfViewFragment());
                // 设置返回键可以返回到上一个Fragment
                fragmentTransaction.addToBackStack(null);
                // 提交事务
                fragmentTransaction.commit();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Type "1" marks the article type list; the default "0" marks the revision suggestion list.
     * Binding a row has side effects: a preselected row writes its choice into OrderSave, and for
     * type "1" into preferences, each time getView draws it.
     */
    class StepOneListViewAdapter extends AbstractListViewAdapter {

        private String type = "0";

        public StepOneListViewAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }

        public StepOneListViewAdapter(Context mContext, List mDatas, String type) {
            super(mContext, mDatas);
            this.type = type;
        }

        @Override
        public View getCustomView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A freshly inflated row stores its view lookups in a ViewHolder tag; a recycled row
            // reuses them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.r_r_manuscript_type_item1, null);
                holder.rrmtItemTitle = (TextView) convertView.findViewById(R.id.rrmt_item_title);
                holder.rrmtItemRadio = (ImageButton) convertView.findViewById(R.id.rrmt_item_radio);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            final Map<String, String> itemMap = mDatas.get(position);
            holder.rrmtItemTitle.setText(itemMap.get("rrmt_item_title"));

            if (type.equals("1")) {
                // A preselected article type also saves its position as "itemIndex", the index
                // step two uses to pick its option subtree.
                if ("1".equals(itemMap.get("checked"))) {
                    holder.rrmtItemRadio.setSelected(true);
                    HHSharedPreferencesUtil.put(mContext, "itemIndex", String.valueOf(position));

                    OrderSave.sharedInstance().setArticleTypeCode(itemMap.get("code"));
                }
            } else {
                // The opinion code is 1-based while positions are 0-based: code 2 preselects
                // position 1; code 0 or a code past the list selects nothing.
                int opinionCode = OrderInfo.sharedInstance().getAssessOpinion();

                if (position == (opinionCode - 1)) {
                    holder.rrmtItemRadio.setSelected(true);

                    OrderSave.sharedInstance().setAssessOpinion(String.valueOf(opinionCode));
                }
            }

            ((LinearLayout) holder.rrmtItemTitle.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Assumes the row layout's parent's parent is the ListView, and clears the
                    // radio in every row currently attached to it.
                    ListView listView = (ListView) v.getParent().getParent();
                    for (int i = 0; i < listView.getChildCount(); i++) {
                        View itemView = listView.getChildAt(i);
                        if (itemView instanceof LinearLayout) {
                            View radioView = itemView.findViewById(R.id.rrmt_item_radio);
                            if (radioView instanceof ImageButton) {
                                radioView.setSelected(false);
                            }
                        }
                    }

                    v.findViewById(R.id.rrmt_item_radio).setSelected(true);

                    if (type.equals("1")) {
                        // Tapping an article type updates the same "itemIndex" preference and type
                        // code as preselection does.
                        HHSharedPreferencesUtil.put(mContext, "itemIndex", String.valueOf(position));

                        OrderSave.sharedInstance().setArticleTypeCode(itemMap.get("code"));
                    } else {
                        // Stores the 1-based opinion: tapping position 2 stores "3", the same
                        // mapping the preselection above reverses.
                        OrderSave.sharedInstance().setAssessOpinion(String.valueOf(position + 1));
                    }

                }
            });

            return convertView;
        }

        /**
         * Holds the title and radio views found once per inflated row.
         */
        class ViewHolder {
            TextView rrmtItemTitle;

            ImageButton rrmtItemRadio;
        }
    }

}
