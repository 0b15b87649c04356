/*
 * Lists the user's claimed papers and lets each one be removed after confirmation. Each time the
 * screen comes to the front, onStart fetches the papers, rebuilds the adapter and writes the count
 * into the nav bar title and the shared UserEntity. The right nav button toggles wrapPcContinue,
 * and the per-row remove buttons are shown when that wrapper is not visible. setToggleShow keeps
 * that rule for rows on screen and the adapter keeps it for rows bound later. A confirmed removal
 * updates the list, title, count and empty view in place without refetching.
 */
package com.brivenex.doctor.activity.main.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.model.UserEntity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.Paper;
import com.brivenex.doctor.view.MyDialog;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.data.HHJsonUtil;
import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@Router("main/personal/claimeddoc")
@ContentView(R.layout.personal_claimeddoc)
public class PersonalClaimedDoc extends BaseActivity {

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.wrap_pc_continue)
    private LinearLayout wrapPcContinue;
    @ViewInject(R.id.pci_listview)
    private ListView pciListview;
    @ViewInject(R.id.pc_continue)
    private TextView pcContinue;
    @ViewInject(R.id.no_data)
    private LinearLayout noData;
    /**
     * Parsed paper maps from the latest fetch; replaced on each load and shrunk in place on
     * removal.
     */
    private List datas;
    private PersonalClaimDocAdapter adapter;

    /**
     * Only listeners are wired here; loading sits in onStart so it repeats after returning from
     * other screens, such as the one pcContinue opens.
     */
    @Override
    protected void doCreate(Bundle savedInstanceState) {

        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initView();
    }

    /**
     * Every callback dismisses the loading dialog, so it closes after a reply, an error or a
     * timeout.
     */
    private void initView() {

        ld.show();
        UserApi.userFindClaimedDocs(new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                ld.dismiss();
                super.onOK(errMsg, retData);
                // The "data" array drives the whole screen: 3 entries give the title 已认领论文（共3篇）
                // ("3 claimed papers"), a stored count of 3 and a hidden empty view; 0 entries
                // show the empty view.
                JSONArray jsonArray = HHJsonUtil.getJSONArray(retData, "data");
                UserEntity.sharedInstance().setThesisclaimNum(jsonArray.length());
                navBarLayout.setTitle("已认领论文（共" + jsonArray.length() + "篇）");
                datas = Paper.getDataLists(jsonArray);
                adapter = new PersonalClaimDocAdapter(context, datas);
                pciListview.setAdapter(adapter);
                showNoDataView(jsonArray.length() < 1);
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

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
        navBarLayout.setRightTextbuttonText("编辑");
        navBarLayout.hidenRightTextButton(View.VISIBLE);
        navBarLayout.setRightButton(new HHNavBarLayout.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {
                // isEdit is true when the wrapper is hidden, which is when the row remove buttons
                // show; the click then sets the label back to 编辑 ("Edit"), shows the wrapper and
                // hides the row buttons. Otherwise the label becomes 取消 ("Cancel"), the wrapper
                // hides and the row buttons appear.
                boolean isEdit = wrapPcContinue.getVisibility() == View.GONE;
                navBarLayout.setRightTextbuttonText(isEdit ? "编辑" : "取消");
                wrapPcContinue.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                setToggleShow(isEdit);
            }
        });
        pcContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the claim route closes, onStart reloads this list.
                BRouter.open(context, RouteRule.PersonalClaimDoc);
            }
        });
    }

    /**
     * Only rows currently attached to the ListView are visited; rows bound later get the same
     * state from the check in getCustomView, so both places must change together. Children that
     * are not LinearLayouts are skipped.
     */
    public void setToggleShow(Boolean isEdit) {
        for (int i = 0; i < pciListview.getChildCount(); i++) {
            View view = pciListview.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout wrapBtn = (LinearLayout) view.findViewById(R.id.wrap_pci_btn);
                wrapBtn.setVisibility(isEdit ? View.GONE : View.VISIBLE);
            }
        }
    }

    public class PersonalClaimDocAdapter extends AbstractListViewAdapter {

        private int typeInt = 0;

        public PersonalClaimDocAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }

        public PersonalClaimDocAdapter(Context context, List dataLists, int typeInt) {
            super(context, dataLists);
            this.typeInt = typeInt;
        }

        @Override
        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            // View-holder reuse: a row is inflated only when no recycled view is offered;
            // otherwise the cached child views come from its tag.
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_claimeddoc_item, null);
                holder.pciJournal = (TextView) convertView.findViewById(R.id.pci_journal);
                holder.pciAuthors = (TextView) convertView.findViewById(R.id.pci_authors);
                holder.pciTitle = (TextView) convertView.findViewById(R.id.pci_title);
                holder.wrapPciBtn = (LinearLayout) convertView.findViewById(R.id.wrap_pci_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each entry is read as a map of strings keyed by title, authors, journal and id.
            final Map<String, String> itemMap = (Map) mDatas.get(position);

            holder.pciTitle.setText(itemMap.get("title"));
            holder.pciAuthors.setText(itemMap.get("authors"));
            holder.pciJournal.setText(itemMap.get("journal"));
            // Set on every bind because a recycled row keeps its previous visibility; a null
            // wrapper falls to the else branch and hides the button.
            if (wrapPcContinue != null && wrapPcContinue.getVisibility() != View.VISIBLE) {
                holder.wrapPciBtn.setVisibility(View.VISIBLE);
            } else {
                holder.wrapPciBtn.setVisibility(View.GONE);
            }
            holder.wrapPciBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the confirm dialog only closes it.
                    final MyDialog dialog = new MyDialog(mContext);
                    dialog.show();
                    dialog.setCancleListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String id = itemMap.get("id");
                            UserApi.userRemovePaper(id, new DefaultJsonRequestHandler() {
                                @Override
                                public void onOK(String errMsg, JSONObject retData) {
                                    super.onOK(errMsg, retData);
                                    // position is the index captured at bind time;
                                    // notifyDataSetChanged rebinds the rows so later clicks use
                                    // fresh indexes. Count, title and empty view are then
                                    // recomputed from mDatas, so removing one of 3 papers gives
                                    // 共2篇.
                                    datas.remove(position);
                                    PersonalClaimDocAdapter.this.notifyDataSetChanged();
                                    UserEntity.sharedInstance().setThesisclaimNum(mDatas.size());
                                    navBarLayout.setTitle("已认领论文（共" + mDatas.size() + "篇）");
                                    showNoDataView(mDatas.size() < 1);
                                    dialog.cancel();
                                }

                                // On failure the server message is shown and the dialog stays
                                // open.
                                @Override
                                public boolean onErr(Integer errNum, String errMsg, JSONObject retData) {
                                    showAlert(errMsg);
                                    return true;
                                }
                            });
                        }
                    });
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView pciJournal;
            TextView pciAuthors;
            LinearLayout wrapPciBtn;
            TextView pciTitle;
        }

    }

    /**
     * The placeholder text reads 暂无认领论文 ("No claimed papers yet").
     */
    private void showNoDataView(boolean isShow) {
        if (isShow) {
            noData.setVisibility(View.VISIBLE);
            ((TextView) noData.findViewById(R.id.no_data_title)).setText("暂无认领论文");
        } else {
            noData.setVisibility(View.GONE);
        }
    }
}
