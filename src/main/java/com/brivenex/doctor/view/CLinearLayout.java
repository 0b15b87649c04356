/*
 * Builds one review form section: a header title, then one group per list item with a title and a
 * column of option rows, each shown as a radio or a checkbox. Taps on options write the current
 * choices into the shared JsonData data map. Radio groups are keyed by item id and checkbox groups
 * by "itemId,optionId". setSubTitleClick must run after bindItem, since it walks the groups
 * bindItem added. It registers each group in the static RReviewManuscriptType.viewList and makes
 * group titles open and close like an accordion. checkHasSelect and checkAndUpdateSelect swap a
 * title's radio for a selected marker when any option inside is chosen.
 */
package com.brivenex.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.main.peer.RReviewManuscriptType;
import com.brivenex.doctor.entity.JsonData;
import com.brivenex.doctor.entity.OrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class CLinearLayout extends LinearLayout {

    private ViewHolder holder = new ViewHolder();

    public Stack<View> viewStack = new Stack<View>();

    public CLinearLayout(Context context) {
        // Inflates nothing, so the holder fields stay null. setTitle, bindItem and
        // setSubTitleClick need an instance built from XML.
        super(context);
    }

    public CLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.r_r_manuscript_type_item5, this);
        holder.rrmti5Title = (TextView) findViewById(R.id.rrmti5_title);
        holder.rrmti5Wrap = (LinearLayout) findViewById(R.id.rrmti5_wrap);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CLinearLayout);
        holder.rrmti5Title.setText(ta.getString(R.styleable.CLinearLayout_sectionTitle));
        ta.recycle();
    }

    /**
     * 方法预处理（设置Title）
     */
    public void setTitle(String value) {
        // Builds the title in three pieces, and only the middle value is parsed as HTML and
        // coloured. E.g. value Foo shows 请对文章"Foo"进行评审 with Foo in the font colour, replacing the
        // sectionTitle attribute.
        holder.rrmti5Title.setText("请对文章\"");
        holder.rrmti5Title.append(Html.fromHtml("<font color='#20b596' >"+value+"</font>"));
        holder.rrmti5Title.append("\"进行评审");
    }

    /**
     * 绑定数据（动态布局）
     */
    public void bindItem(final List<OrderInfo.AssessOptionTree.Children.SubChildren.Sub2Children> lists) {
        // Each list element becomes one group: an item6 layout carrying its name, whose inner wrap
        // gets one item7 row per option, appended in order to the section wrap. Holder fields are
        // overwritten on each pass and end up pointing at the last group built.
        for (int i = 0; i < lists.size(); i ++) {
            final OrderInfo.AssessOptionTree.Children.SubChildren.Sub2Children children = lists.get(i);
            // 外层Wrap
            holder.mainWrap = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.r_r_manuscript_type_item6, null);
            // 外层Title
            holder.rrmti6Title = (TextView) holder.mainWrap.findViewById(R.id.rrmti6_title);
            // 外层Title赋值
            holder.rrmti6Title.setText(children.getName());
            //内层选项组
            final List<OrderInfo.AssessOptionTree.Children.SubChildren.Sub2Children.Options> options = children.getOptions();
            // 内层对象
            holder.subWrapll = (LinearLayout) holder.mainWrap.findViewById(R.id.rrmti6_wrap);
            // 内层遍历添加
            for (int j = 0; j < options.size(); j ++) {
                holder.subllItem = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.r_r_manuscript_type_item7, null);
                TextView tv = (TextView) holder.subllItem.findViewById(R.id.rrmti7_title);
                final ImageButton rrmti7Radio = (ImageButton) holder.subllItem.findViewById(R.id.rrmti7_radio);
                final ImageButton rrmti7Check = (ImageButton) holder.subllItem.findViewById(R.id.rrmti7_check);
                tv.setText(options.get(j).getName());
                final int finalJ = j;
                // Type 1 shows the radio button. Any other type value shows the checkbox instead.
                if (children.getType() == 1) {
                    rrmti7Radio.setVisibility(VISIBLE);
                    // 如果有选中项则赋予初始值
                    if (options.get(j).getChecked() == 1) {
                        rrmti7Radio.setSelected(true);
                        JsonData.sharedInstance().getDataMap().put(String.valueOf(children.getId()), String.valueOf((options.get(finalJ)).getId()));
                    }
                    ((LinearLayout) rrmti7Radio.getParent()).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 需同级之间互斥（同为父级遍历判断改变）
                            LinearLayout optionWrap = (LinearLayout)view.getParent().getParent();
                            // The old state is read before all siblings are cleared. Tapping the
                            // selected radio turns it off and removes the item's key; tapping
                            // another one replaces the stored option id.
                            boolean wasSelected = rrmti7Radio.isSelected();
                            for (int k = 0; k < optionWrap.getChildCount(); k ++) {
                                ImageButton radio = (ImageButton)optionWrap.getChildAt(k).findViewById(R.id.rrmti7_radio);
                                radio.setSelected(false);
                            }
                            if(wasSelected){
                                rrmti7Radio.setSelected(false);
                                JsonData.sharedInstance().getDataMap().remove(String.valueOf(children.getId()));
                            }else{
                                rrmti7Radio.setSelected(true);
                                JsonData.sharedInstance().getDataMap().put(String.valueOf(children.getId()), String.valueOf((options.get(finalJ)).getId()));
                            }
                        }
                    });
                }else{
                    rrmti7Check.setVisibility(VISIBLE);
                    // 如果有选中项则赋予初始值
                    if (options.get(j).getChecked() == 1) {
                        rrmti7Check.setSelected(true);
                        // Checkbox choices are stored as keys "itemId,optionId" with an empty
                        // value, so several options of one item can be kept at once.
                        JsonData.sharedInstance().getDataMap().put(children.getId() + "," + options.get(finalJ).getId(), "");
                    }
                    ((LinearLayout) rrmti7Check.getParent()).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(rrmti7Check.isSelected()){
                                rrmti7Check.setSelected(false);
                                JsonData.sharedInstance().getDataMap().remove(children.getId() + "," + (options.get(finalJ)).getId());
                            }else{
                                LinearLayout optionWrap = (LinearLayout)rrmti7Check.getParent().getParent().getParent();
                                // 点击选项为最后一项
                                if (finalJ + 1 == options.size()) {
                                    for (int k = 0; k < optionWrap.getChildCount(); k ++) {
                                        optionWrap.getChildAt(k).findViewById(R.id.rrmti7_check).setSelected(false);
                                        String tempKey = children.getId() + "," + options.get(k).getId();
                                        if (JsonData.sharedInstance().getDataMap().containsKey(tempKey)) {
                                            JsonData.sharedInstance().getDataMap().remove(tempKey);
                                        }
                                    }
                                }else{
                                    // Any other option only unchecks the last row and removes the
                                    // last option's key. E.g. with 4 options, a tap on index 1
                                    // clears index 3 and leaves 0 and 2 as they were.
                                    for (int k = 0; k < optionWrap.getChildCount(); k ++) {
                                        if (k + 1 == optionWrap.getChildCount()) {
                                            optionWrap.getChildAt(k).findViewById(R.id.rrmti7_check).setSelected(false);
                                        }
                                    }
                                    String tempKey = children.getId() + "," + options.get(options.size() - 1).getId();
                                    if (JsonData.sharedInstance().getDataMap().containsKey(tempKey)) {
                                        JsonData.sharedInstance().getDataMap().remove(tempKey);
                                    }
                                }
                                rrmti7Check.setSelected(true);
                                JsonData.sharedInstance().getDataMap().put(children.getId() + "," + (options.get(finalJ)).getId(), "");
                            }
                        }
                    });
                }
                holder.subWrapll.addView(holder.subllItem);
            }
            holder.rrmti5Wrap.addView(holder.mainWrap);
        }
    }

    /**
     * 设置二级菜单点击事件
     */
    public void setSubTitleClick() {
        // Each group found here is added to the static viewList, so its index in that list
        // identifies it. Because the list is static, setDisabled also collapses groups from other
        // sections registered there.
        for (int i = 0; i < holder.rrmti5Wrap.getChildCount(); i ++) {
            // 获取每一个View对象
            View v = holder.rrmti5Wrap.getChildAt(i);
            // 判断当前是否为LinearLayout
            if (v instanceof LinearLayout) {
                final Map<String, Object> itemMap = new HashMap<>();
                // 主级
                final LinearLayout ll = (LinearLayout) v.findViewById(R.id.rrmti6_title).getParent();
                // 子级
                final LinearLayout subLl = (LinearLayout) ((View)ll.getParent()).findViewById(R.id.rrmti6_wrap);
                // 第二级默认隐藏
                subLl.setVisibility(GONE);
                itemMap.put("main_ll", ll);
                itemMap.put("sub_ll", subLl);
                itemMap.put("values", "");
                RReviewManuscriptType.viewList.add(itemMap);
                // position is this group's index in the shared list, captured for the click
                // handler.
                final int position = RReviewManuscriptType.viewList.size() - 1;
                // 主级添加监听
                ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 设置选中1个，其余失效
                        setDisabled(position);
                        // 点击后判断是否已选择
                        ImageButton ib = (ImageButton) view.findViewById(R.id.rrmti6_radio);
                        LinearLayout rrmti6WrapLl = (LinearLayout) ((LinearLayout) view.getParent()).findViewById(R.id.rrmti6_wrap);
                        LinearLayout mainLl = (LinearLayout) itemMap.get("main_ll");
                        LinearLayout subLl = (LinearLayout) itemMap.get("sub_ll");
                        // The title radio works as an open flag here. Closing hides the options
                        // and, if any option is chosen, swaps the radio row for the selected
                        // marker. Opening always shows the radio row and hides the marker.
                        if (ib.isSelected()) {
                            ib.setSelected(false);
                            // 取消选中，隐藏预览
                            rrmti6WrapLl.setVisibility(GONE);
                            if (checkHasSelect(subLl)) {
                                // 显示已选择
                                ((LinearLayout)ib.getParent()).setVisibility(GONE);
                                ((LinearLayout)mainLl.findViewById(R.id.isSelect).getParent()).setVisibility(VISIBLE);
                            }
                        }else{
                            ib.setSelected(true);
                            // 如果是选中，展开预览
                            rrmti6WrapLl.setVisibility(VISIBLE);
                            // 点击时清除已选模式向上还原
                            ((LinearLayout)ib.getParent()).setVisibility(VISIBLE);
                            // 主级Title恢复默认
                            ((LinearLayout)mainLl.findViewById(R.id.isSelect).getParent()).setVisibility(GONE);
                        }
                    }
                });
                /**
                 * 判断是否有已选值，设置显示效果
                 */
                checkAndUpdateSelect(ll, subLl);
            }
        }
    }

    /**
     * Puts a group title in one of two states. With any option chosen, the radio is cleared and
     * its row hidden and the marker row shown. Otherwise the radio row is shown and the marker row
     * hidden.
     */
    public static void checkAndUpdateSelect(LinearLayout ll, LinearLayout subLl) {
        if (checkHasSelect(subLl)) {
            ImageButton ib = (ImageButton) ll.findViewById(R.id.rrmti6_radio);
            // 取消选中
            ib.setSelected(false);
            // 隐藏选中的小对勾
            ((LinearLayout)ib.getParent()).setVisibility(GONE);
            // 已选视图
            ((LinearLayout)ll.findViewById(R.id.isSelect).getParent()).setVisibility(VISIBLE);
        }else{
            ImageButton ib = (ImageButton) ll.findViewById(R.id.rrmti6_radio);
            // 显示可供选择的小对勾
            ((LinearLayout)ib.getParent()).setVisibility(VISIBLE);
            // 隐藏已选视图
            ((LinearLayout)ll.findViewById(R.id.isSelect).getParent()).setVisibility(GONE);
        }
    }

    /**
     * Returns true at the first row whose radio or checkbox is selected, and false for an empty
     * wrap. Every row must contain both buttons, since both are looked up and read.
     */
    public static boolean checkHasSelect(LinearLayout subLl) {
        boolean isSelect = false;
        for (int j = 0; j < subLl.getChildCount(); j ++) {
            ImageButton ibRadio = (ImageButton) subLl.getChildAt(j).findViewById(R.id.rrmti7_radio);
            ImageButton ibCheck = (ImageButton) subLl.getChildAt(j).findViewById(R.id.rrmti7_check);
            if (ibRadio.isSelected() || ibCheck.isSelected()) {
                isSelect = true;
            }else{
                isSelect = false;
            }
            if (isSelect)
                break;
        }
        return isSelect;
    }

    /**
     * 收起除position外的其他二级菜单
     */
    private void setDisabled(int position) {
        for (int i = 0; i < RReviewManuscriptType.viewList.size(); i ++) {
            if (position != i) {
                LinearLayout mainLL = (LinearLayout) RReviewManuscriptType.viewList.get(i).get("main_ll");
                LinearLayout subLL = (LinearLayout) RReviewManuscriptType.viewList.get(i).get("sub_ll");
                mainLL.findViewById(R.id.rrmti6_radio).setSelected(false);
                subLL.setVisibility(GONE);
                checkAndUpdateSelect(mainLL, subLL);
            }
        }
    }

    class ViewHolder {
        TextView rrmti5Title; // 标题
        LinearLayout rrmti5Wrap; // 内容容器
        LinearLayout mainWrap; // 二级容器
        TextView rrmti6Title; // 二级标题
        LinearLayout subWrapll; // 三级容器
        LinearLayout subllItem; // 三级items
    }



}
