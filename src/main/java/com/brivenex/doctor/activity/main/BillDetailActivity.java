/*
 * Lists the service types from CacheData as single-choice rows. The chosen row's map is held in
 * rItemMap; on submit it is posted over EventBus as a MessageEvent and the screen closes. The
 * first selection is the row whose "id" equals the stored "service_id" preference, which defaults
 * to "1". The adapter and the submit handler share rItemMap as the only selection state.
 */
package com.brivenex.doctor.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.event.MessageEvent;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractListViewAdapter;
import com.brivenex.doctor.cache.CacheData;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.bill_detail)
@Router("main/billlist")
public class BillDetailActivity extends BaseActivity {

    @ViewInject(R.id.bd_detail_list)
    private LinearLayout bdDetailList;
    @ViewInject(R.id.bd_listview)
    private ListView bdListView;
    @ViewInject(R.id.bd_submit)
    private TextView bdSubmit;
    
    /**
     * The selected row's map, compared by reference against the adapter's items; null until a row
     * matches service_id or is tapped.
     */
    private Map<String, String> rItemMap;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        
        // Each item is read as a Map with "name" and "id" keys, so the service type list must hold
        // maps of that shape.
        bdListView.setAdapter(new BillDetailAdapter(context, CacheData.getServiceType()));

        initData();
        initEvent();

    }

    private void initData(){
    }

    private void initEvent() {
        bdSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is sent as its toString() text to MessageEvent subscribers, and
                // then the screen closes. With no row selected yet, nothing is sent.
                if (rItemMap != null) {
                    EventBus.getDefault().post(new MessageEvent(rItemMap.toString()));
                }
                BillDetailActivity.this.finish();
            }
        });
    }

    class BillDetailAdapter extends AbstractListViewAdapter {

        public BillDetailAdapter(Context mContext, List mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View getCustomView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            
            // View-holder reuse: a new row is inflated and its two child views cached in the tag,
            // and a recycled row takes them back from the tag.
            if(convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(mContext).inflate(R.layout.bill_detail_item,null);
                holder.bdiName = (TextView)convertView.findViewById(R.id.bdi_name);
                holder.bdiRadio = (ImageButton) convertView.findViewById(R.id.bdi_radio);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            final Map<String, String> itemMap = mDatas.get(position);
            holder.bdiName.setText(itemMap.get("name"));
            
            // Read on every bind; with no stored value "1" is used, so the row with id "1" starts
            // selected.
            String serviceId = HHSharedPreferencesUtil.getString(mContext, "service_id", "1");
            String id = itemMap.get("id");
            // Selection is worked out again on every bind, so a recycled row never keeps a stale
            // radio state. Once a row is selected, the stored service_id no longer decides.
            if(rItemMap == null ? serviceId.equals(id) : rItemMap == itemMap){
                // Example: with service_id "3" and nothing chosen yet, the row with id "3" is
                // marked and its map stored; after that, only that same map object shows as
                // selected.
                holder.bdiRadio.setSelected(true);
                rItemMap = itemMap;
            }else{
                holder.bdiRadio.setSelected(false);
            }
            
            ((LinearLayout)holder.bdiRadio.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Climbs from the row's inner layout to its root and then to the ListView,
                    // which assumes that nesting in bill_detail_item.
                    ListView lv = (ListView)v.getParent().getParent();
                    // Only visible children are cleared; offscreen rows get their radio state from
                    // getCustomView when they are next bound.
                    for (int i = 0; i < lv.getChildCount(); i++) {
                        View view = lv.getChildAt(i);
                        view.findViewById(R.id.bdi_radio).setSelected(false);
                    }
                    
                    
                    // The loop above has already cleared this visible row's radio, so this check
                    // sees false and the tapped row is selected and recorded; a second tap on the
                    // same row leaves it selected.
                    if(holder.bdiRadio.isSelected()){
                        holder.bdiRadio.setSelected(false);
                    }else{
                        holder.bdiRadio.setSelected(true);
                        rItemMap = itemMap;
                    }
                    
                    
                }
            });
            
            return convertView;
        }
        
        /**
         * Cached child views of one row, stored in that row's tag.
         */
        class ViewHolder {
            TextView bdiName; 
            ImageButton bdiRadio;
        }
    }
}
