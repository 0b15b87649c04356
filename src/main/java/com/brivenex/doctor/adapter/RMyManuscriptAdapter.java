/*
 * List adapter that renders manuscript rows from a list of string maps. Each row shows the title,
 * the modified time, an icon for original versus revised version, and a status label. getView
 * reuses rows through a ViewHolder kept as the view tag, and turns status codes into text with
 * getStateValue. Statuses 4 and 5 get a tappable label that stores the row's orderCode in the
 * PaperInfo singleton and routes to the expert evaluation screen. getImgSpan builds a text span
 * showing the v3 drawable.
 */
package com.brivenex.doctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenex.doctor.R;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.brivenex.doctor.entity.PaperInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMyManuscriptAdapter extends BaseAdapter {
    /**
     * Held by reference, so after the caller changes this list it must call notifyDataSetChanged
     * for the rows to refresh.
     */
    private List<Map<String, String>> mDatas;
    private Context mContext;

    public RMyManuscriptAdapter(List<Map<String, String>> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow position rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated only when the list has none to recycle. Passing a null parent means
        // the item layout's root layout params are not resolved against the list.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.r_my_manuscript_item3, null);
            viewHolder.rmmTitle = (TextView) convertView.findViewById(R.id.rmm_title);
            viewHolder.rmmUpdateTime = (TextView) convertView.findViewById(R.id.rmm_update_time);
            viewHolder.rmmNext1 = (TextView) convertView.findViewById(R.id.rmm_next1);
            viewHolder.rmmNext2 = (TextView) convertView.findViewById(R.id.rmm_next2);
            viewHolder.rrmi1Icon = (ImageView) convertView.findViewById(R.id.rrmi1_icon);//追加修订图片
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Map<String, String> itemMap = mDatas.get(position);
        viewHolder.rmmTitle.setText(itemMap.get("title"));
        // String concatenation turns a missing modifiedTime into the text "null" after the prefix.
        viewHolder.rmmUpdateTime.setText("更新时间：" + itemMap.get("modifiedTime"));
        //初始化修订图片图标
        String version = itemMap.get("version");
        // Only version "0" counts as the original. Any other value, or a missing key, gets the
        // revised icon.
        if ("0".equals(version)) {//原稿
            viewHolder.rrmi1Icon.setImageResource(R.drawable.primary_doc);
        } else {//修订稿
            viewHolder.rrmi1Icon.setImageResource(R.drawable.edit_doc);
        }
        //判断状态，状态为5或者状态为4显示去评价，否则显示状态
        if (itemMap.containsKey("status")) {
            // Both labels get an explicit visibility in every branch, because a recycled row may
            // still carry the other branch's settings. Status 4 or 5 uses the tappable second
            // label.
            if ("5".equals(itemMap.get("status")) || ("4".equals(itemMap.get("status")))) {
                viewHolder.rmmNext1.setVisibility(View.GONE);
                viewHolder.rmmNext2.setVisibility(View.VISIBLE);
                viewHolder.rmmNext2.setText(getStateValue(itemMap.get("status")));
                viewHolder.rmmNext2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order code is passed to the next screen through the shared PaperInfo
                        // instance, so it is set before the route is opened.
                        PaperInfo.sharedInstance().setOrderCode(itemMap.get("orderCode"));
                        BRouter.open(mContext, RouteRule.EvaluateExpert);
                    }
                });
            } else {
                viewHolder.rmmNext2.setVisibility(View.GONE);
                viewHolder.rmmNext1.setVisibility(View.VISIBLE);
                viewHolder.rmmNext1.setText(getStateValue(itemMap.get("status")));
            }
        } else {
            // Rows with no status key hide both labels.
            viewHolder.rmmNext1.setVisibility(View.GONE);
            viewHolder.rmmNext2.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 根据状态码显示状态值，未知状态返回"99"
     */
    private String getStateValue(String value) {

        // The table is rebuilt on each call. For example, "3" returns its review-in-progress text,
        // while an unknown code such as "9", or null, returns "99".
        Map<String, String> stateMap = new HashMap<>();
        stateMap.put("1", "已上传原稿");
        stateMap.put("2", "待支付");
        stateMap.put("3", "评审中");
        stateMap.put("4", "去评价");
        stateMap.put("5", "去评价");
        stateMap.put("6", "待评审");
        stateMap.put("7", "已评审");
        return stateMap.containsKey(value) ? stateMap.get(value) : "99";

    }

    /**
     * Builds a four-character "icon" text fully covered by an ImageSpan of the v3 drawable, scaled
     * to 80%. The span end of 4 must match the placeholder length.
     */
    public CharSequence getImgSpan() {
        SpannableString ss = new SpannableString("icon");
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.v3);
        Matrix matrix = new Matrix();
        matrix.postScale(0.8f, 0.8f);
        // The matrix scales both sides by 0.8, so a 50x40 drawable becomes a 40x32 bitmap for the
        // span.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        ImageSpan imgSpan = new ImageSpan(mContext, bitmap);
        ss.setSpan(imgSpan, 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Caches each row's child views, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView rmmTitle;
        TextView rmmUpdateTime;
        TextView rmmNext1;
        TextView rmmNext2;
        ImageView rrmi1Icon;
    }


}
