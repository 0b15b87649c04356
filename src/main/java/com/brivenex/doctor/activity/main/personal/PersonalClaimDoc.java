/*
 * Lists documents the user can claim and lets them claim one per row. initView requests the list
 * with the fixed arguments "1" and "100", converts the "list" array through Paper2.getDataLists
 * and binds it to PersonalClaimDocAdapter. Each row's claim button sends that row's "id" through
 * UserApi.userInsertPaper; on success the row is removed from the adapter's data and the list
 * refreshes. The activity's loading dialog ld is shown for both requests and dismissed on success,
 * error or timeout.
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
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.api.UserApi;
import com.brivenex.doctor.entity.Paper2;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.network.base.DefaultJsonRequestHandler;
import edu.dorreria.utils.ui.HHToast;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.personal_claimdoc)
@Router("main/personal/claimdoc")  //可认领文档
public class PersonalClaimDoc extends BaseActivity{

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;
    @ViewInject(R.id.pci_listview)
    private ListView pciListview;
    @ViewInject(R.id.pc_claim_tips)
    private LinearLayout pcWrapClaimTips;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // initView starts the network request, and initEvent only wires the back button.
        initView();
        initEvent();
    }

    private void initView(){
        ld.show();
        UserApi.userFindClaimDocs("1", "100", new DefaultJsonRequestHandler() {
            @Override
            public void onOK(String errMsg, JSONObject retData) {
                super.onOK(errMsg, retData);
                ld.dismiss();
                JSONArray jsonArray = null;
                // A missing "list" is printed and leaves jsonArray null when it is passed on.
                try {
                    jsonArray = retData.getJSONArray("list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                List datas = Paper2.getDataLists(jsonArray);
                // The list gets its adapter only once this response succeeds; until then it has
                // none.
                PersonalClaimDocAdapter adapter = new PersonalClaimDocAdapter(context, datas);
                pciListview.setAdapter(adapter);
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

    private void initEvent(){
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                PersonalClaimDoc.this.finish();
            }
        });
    }

    // 可认领文档列表
    class PersonalClaimDocAdapter extends AbstractListViewAdapter{

        /**
         * Rows are read as Map<String,String> with the keys title, authors, journal and id.
         */
        public PersonalClaimDocAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles rows through the ViewHolder kept in the view tag.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.personal_claimdoc_item,null);
                holder.pciClaim = (TextView) convertView.findViewById(R.id.pci_claim);
                holder.pciJournal = (TextView) convertView.findViewById(R.id.pci_journal);
                holder.pciTitle = (TextView) convertView.findViewById(R.id.pci_title);
                holder.pciAuthors = (TextView) convertView.findViewById(R.id.pci_authors);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final Map<String,String> itemMap = (Map<String, String>) mDatas.get(position);
            holder.pciTitle.setText(itemMap.get("title"));
            holder.pciAuthors.setText(itemMap.get("authors"));
            holder.pciJournal.setText(itemMap.get("journal"));
            // The listener is set again on every bind, replacing the one left from the row's
            // previous position, and it captures this bind's itemMap and position.
            holder.pciClaim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = itemMap.get("id");
                    // ld is the enclosing activity's dialog and covers the claim request.
                    ld.show();
                    UserApi.userInsertPaper(id, new DefaultJsonRequestHandler(){
                        @Override
                        public void onOK(String errMsg, JSONObject retData) {
                            ld.dismiss();
                            HHToast.toastHint(context, "认领成功");
                            // Removal uses the position captured at bind time, and
                            // notifyDataSetChanged rebinds the rows after it so their listeners
                            // capture the shifted positions.
                            mDatas.remove(position);
                            notifyDataSetChanged();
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
            });
            return convertView;
        }

        /**
         * Caches the four row views so that recycled rows skip findViewById.
         */
        class ViewHolder{
            TextView pciTitle,pciAuthors,pciJournal,pciClaim;
        }

    }
}
