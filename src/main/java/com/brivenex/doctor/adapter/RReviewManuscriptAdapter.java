/*
 * List adapter for manuscript review rows, whose content depends on the page index fixed at
 * construction. Page 0 shows grab-order rows with a completion-time header and an action button.
 * Page 1 shows review orders with a version icon and a status label. Any other index shows only a
 * header built from the days value. Rows are reused through a ViewHolder tag, and each button that
 * opens another screen first writes the row's orderId to shared preferences under "orderId".
 */
package com.brivenex.doctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Html;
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

import edu.dorreria.utils.HHSharedPreferencesUtil;

import java.util.List;
import java.util.Map;

public class RReviewManuscriptAdapter extends BaseAdapter {
    private List<Map<String, String>> mDatas;
    private Context mContext;
    /**
     * Fixed for the adapter's lifetime. It selects which of the three row layouts getView applies.
     */
    private int mPagePosition;

    public RReviewManuscriptAdapter(List<Map<String, String>> datas, Context context, int pagePosition) {
        mDatas = datas;
        mContext = context;
        mPagePosition = pagePosition;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated only when no recycled row is offered. The null parent means the root layout
            // params are not resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.r_review_manuscript_item1, null);
            viewHolder.rrmHeader = (TextView) convertView.findViewById(R.id.rrm_header);
            viewHolder.rrmTitle = (TextView) convertView.findViewById(R.id.rrm_title);
            viewHolder.rrmState = (TextView) convertView.findViewById(R.id.rrm_state);
            viewHolder.rrmiDeal = (TextView) convertView.findViewById(R.id.rrmi_deal);
            viewHolder.rrmi1ICon = (ImageView) convertView.findViewById(R.id.rrmi1_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Map<String, String> itemMap = mDatas.get(position);
        viewHolder.rrmTitle.setText(itemMap.get("title"));

        if (mPagePosition == 0) {//立即抢单
            // The header joins a label with the treatDays value wrapped in an HTML span, and
            // Html.fromHtml turns that markup into styled text.
            viewHolder.rrmHeader.setText(Html.fromHtml("稿件评审完成时间：<span style='color:#54a3da;'>" + itemMap.get("treatDays") + "</span>"));
            // This page hides the state label and styles the button with white text on a rounded
            // background.
            viewHolder.rrmState.setVisibility(View.GONE);
            viewHolder.rrmiDeal.setText("立即抢单");
            viewHolder.rrmiDeal.setTextColor(mContext.getResources().getColor(R.color.color_white));
            viewHolder.rrmiDeal.setBackgroundResource(R.drawable.shape_radius);
            viewHolder.rrmiDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The orderId is written to preferences before routing, so it is already
                    // stored when the selection screen opens.
                    HHSharedPreferencesUtil.put(mContext, "orderId", itemMap.get("orderId"));
                    BRouter.open(mContext, RouteRule.CanSelectedDoc);
                }
            });
        } else if (mPagePosition == 1) {//正在评审、评审完成
            viewHolder.rrmHeader.setText(Html.fromHtml("建议审稿时间：<span style='color:#54a3da;'>" + itemMap.get("endDate") + "</span>"));
            viewHolder.rrmTitle.append(" ");
            String reviewTimes = itemMap.get("reviewTimes");
            String orderStatus = itemMap.get("orderStatus");
            // This page always shows the version icon. A value of "1" marks a revised manuscript,
            // and any other or missing value marks an original.
            viewHolder.rrmi1ICon.setVisibility(View.VISIBLE);
            //是否为修订稿(1,修订稿;其他,原稿)
            boolean isModifiedVersion = "1".equals(itemMap.get("isModifiedVersion"));
            viewHolder.rrmi1ICon.setImageResource(isModifiedVersion ? R.drawable.edit_doc : R.drawable.primary_doc);
            //未知状态时的默认文字
            String dealStr = "没有这个状态";
            // Statuses 7, 3 and 9 show the button that opens the review screen, 4, 6 and 8 hide
            // it, and any other code hides it and keeps the default label. The containsKey check
            // keeps the equals calls from running when the key is absent.
            if (itemMap.containsKey("orderStatus")) {
                if (orderStatus.equals("7")) {//再次处理
                    dealStr = "再次处理";
                    // Visibility is set in each branch because the row view may be recycled from a
                    // row with another status.
                    viewHolder.rrmiDeal.setVisibility(View.VISIBLE);
                    viewHolder.rrmiDeal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HHSharedPreferencesUtil.put(mContext, "orderId", itemMap.get("orderId"));
                            BRouter.open(mContext, RouteRule.RReviewMenuscript);
                        }
                    });
                } else if (orderStatus.equals("3")) {//正在评审
                    dealStr = "正在评审";
                    viewHolder.rrmiDeal.setVisibility(View.VISIBLE);
                    viewHolder.rrmiDeal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HHSharedPreferencesUtil.put(mContext, "orderId", itemMap.get("orderId"));
                            BRouter.open(mContext, RouteRule.RReviewMenuscript);
                        }
                    });
                } else if (orderStatus.equals("4")) {//已处理
                    dealStr = "已处理";
                    viewHolder.rrmiDeal.setVisibility(View.GONE);
                } else if (orderStatus.equals("6")) {//已取消
                    dealStr = "已取消";
                    viewHolder.rrmiDeal.setVisibility(View.GONE);
                } else if (orderStatus.equals("8")) {//已申诉
                    dealStr = "已申诉";
                    viewHolder.rrmiDeal.setVisibility(View.GONE);
                } else if (orderStatus.equals("9")) {//已反馈
                    dealStr = "已反馈";
                    viewHolder.rrmiDeal.setVisibility(View.VISIBLE);
                    viewHolder.rrmiDeal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HHSharedPreferencesUtil.put(mContext, "orderId", itemMap.get("orderId"));
                            BRouter.open(mContext, RouteRule.RReviewMenuscript);
                        }
                    });
                } else {
                    viewHolder.rrmiDeal.setVisibility(View.GONE);
                }
            } else {
                viewHolder.rrmiDeal.setVisibility(View.GONE);
            }

            // The label follows the branch taken. For example, status "4" shows its processed text
            // and no button.
            viewHolder.rrmState.setText(dealStr);
        } else {
            // Any page index other than 0 or 1 shows the header from the days key and hides the
            // state label.
            viewHolder.rrmHeader.setText(Html.fromHtml("建议审稿时间：<span style='color:#54a3da;'>" + itemMap.get("days") + "</span>"));
            viewHolder.rrmState.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Same as in RMyManuscriptAdapter: a four-character placeholder covered by the v3 drawable
     * at 80% size. The span end must stay equal to the placeholder length.
     */
    public CharSequence getImgSpan() {
        SpannableString ss = new SpannableString("icon");
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.v3);
        Matrix matrix = new Matrix();
        matrix.postScale(0.8f, 0.8f);
        // With 0.8 on both axes, a 60x60 drawable yields a 48x48 bitmap for the span.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        ImageSpan imgSpan = new ImageSpan(mContext, bitmap);
        ss.setSpan(imgSpan, 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Caches each row's child views, so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView rrmHeader;
        TextView rrmTitle;
        TextView rrmState;
        TextView rrmiDeal;
        ImageView rrmi1ICon;
    }


}
