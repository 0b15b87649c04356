/*
 * Shows the user's subject terms as tags and lets the user append new ones. initView seeds an
 * in-memory list with four fixed terms and passes it to the flow layout. The nav bar's right
 * button opens a text-entry dialog. Confirming the dialog appends the text to that same list and
 * rebuilds the layout from the whole list. The left button closes the screen. Terms live only in
 * this list, so they are rebuilt from the four seeds each time the activity is created.
 */
package com.brivenex.doctor.activity.main.personal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.DynamicTagFlowLayout;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.ui.HHToast;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.subject_term)
@Router("main/personal/info/subjectTerm")
public class PersonalInfoSubjectTerm extends BaseActivity {

    @ViewInject(R.id.id_ly_nav_bar)
    private HHNavBarLayout navBarLayout;

    @ViewInject(R.id.st_terms)
    private DynamicTagFlowLayout flowLayout;

    /**
     * Single source for the tag layout: every setTags call passes this whole list, so a new term
     * must be added here before the layout is rebuilt.
     */
    private List<String> terms = new ArrayList<>();

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // 初始化视图
        initView();
        // 初始化事件
        initEvent();
    }

    private void initView() {
        // The right button's add icon is the only entry point to showEditView.
        navBarLayout.setRightButtonResource(R.mipmap.def_add);
        terms.add("炎性肠病");
        terms.add("溃疡性结肠炎");
        terms.add("抗肿瘤坏死因子");
        terms.add("抗肿瘤坏死因子");
        flowLayout.setTags(terms);
    }

    private void showEditView() {
        final EditText eText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("新增主题词")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(eText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is appended as typed with no check, so confirming an empty
                        // field adds an empty tag.
                        terms.add(eText.getText().toString());
                        // Removes the current tag views before setTags is given the full list
                        // again, seeds plus every added term.
                        flowLayout.removeAllViewsInLayout();
                        flowLayout.setTags(terms);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void initEvent() {
        navBarLayout.setLeftButton(new HHNavBarLayout.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });

        navBarLayout.setRightButton(new HHNavBarLayout.OnRightButtonClickListener() {
            @Override
            public void onClick(View button) {
                // The hint toast is shown first, then the dialog opens.
                HHToast.toastHint(context, "添加主题词");
                showEditView();
            }
        });

    }

}
