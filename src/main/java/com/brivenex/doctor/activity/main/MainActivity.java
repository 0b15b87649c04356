/*
 * Hosts the four main tabs in one container. On create it reads a one-shot "indexPage" preference
 * to choose the starting tab, then makes each bottom bar item switch tabs. Each tab method sets
 * the title bar's visibility and text, highlights its own bar item and replaces the container with
 * a new fragment. currIndex records the shown tab, and isCurrentPage both tests and updates it.
 * setDisable runs before a tab method so that only one item stays highlighted.
 */
package com.brivenex.doctor.activity.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.core.ui.layout.HHNavBarLayout;
import com.brivenex.doctor.R;
import com.brivenex.doctor.activity.main.peer.ReviewFragment;
import com.brivenex.doctor.activity.main.personal.PersonalFragment;
import com.github.mzule.activityrouter.annotation.Router;

import edu.dorreria.utils.HHSharedPreferencesUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面
 */
@ContentView(R.layout.tab_main)
@Router("main")
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.main_container)
    private FrameLayout mainContainer;
    @ViewInject(R.id.main_title)
    private HHNavBarLayout main_title;
    @ViewInject(R.id.menu_rg)
    private LinearLayout navBar;

    /**
     * Index 0–3 of the shown tab, matching the order of the bar children and of the ids rb_01 to
     * rb_04.
     */
    private int currIndex = 0;

    @Override
    protected void doCreate(Bundle savedInstanceState) {

        //设置默认样式
        setDisable();

        //判断需要显示哪个页面
        int indexPage = HHSharedPreferencesUtil.getInt(context, "indexPage", 0);
        // Removed right after it is read, so the requested tab applies to this launch only and
        // later launches fall back to 0, the home tab.
        HHSharedPreferencesUtil.remove(context, "indexPage");

        //设置第一次打开显示的界面
        currIndex = indexPage;

        // Example: indexPage 2 shows discover and sets currIndex to 2; a value outside 0–3 shows
        // no fragment, while currIndex keeps that value.
        switch (indexPage) {
            case 0:
                homePage();
                break;
            case 1:
                peerReview();
                break;
            case 2:
                discover();
                break;
            case 3:
                personal();
                break;
            default:
                break;
        }

        // Each bar child is cast to LinearLayout, so every child of menu_rg must be a
        // LinearLayout.
        for(int i=0; i<navBar.getChildCount(); i++) {

            LinearLayout llNav = (LinearLayout) navBar.getChildAt(i);

            llNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // isCurrentPage also updates currIndex, so it must run before the switch; a
                    // tap on the tab already shown does nothing.
                    if (!isCurrentPage(v.getId())) {
                        //设置不可点击样式
                        setDisable();
                        switch (v.getId()) {
                            case R.id.rb_01:
                                homePage();
                                break;
                            case R.id.rb_02:
                                peerReview();
                                break;
                            case R.id.rb_03:
                                discover();
                                break;
                            case R.id.rb_04:
                                personal();
                                break;
                        }
                    }
                }
            });
        }
        // 隐藏左侧按钮
        main_title.hidenLeftButton(View.GONE);

    }

    /**
     * 文本颜色样式切换
     * 根据toggle设置每个子控件的选中显示效果
     * @param llNav
     * @param toggle
     */
    private void toggleNav(LinearLayout llNav, boolean toggle){

        // A TextView child gets the active or the hidden color, and an ImageButton child gets its
        // selected state, so its drawable can show the highlighted icon.
        for(int j=0; j<llNav.getChildCount(); j++) {

            View tempView =  llNav.getChildAt(j);

            if(tempView instanceof TextView){
                TextView tv = (TextView) tempView;
                // 改变文本颜色
                tv.setTextColor(getResources().getColor(toggle?R.color.defaultColor:R.color.defaultColor_hide));
            }else if (tempView instanceof ImageButton){
                ImageButton ib = (ImageButton) tempView;
                // 改变icon图片
                ib.setSelected(toggle);
            }
        }

    }

    /**
     * 设置不可点击的显示效果
     */
    private void setDisable(){

        // 改变底部工具栏的显示状态
        for(int i=0; i<navBar.getChildCount(); i++) {

            // Children that are not LinearLayouts are skipped, so only bar items are reset to the
            // inactive style.
            View v = navBar.getChildAt(i);
            if (v instanceof LinearLayout){
                LinearLayout ll = (LinearLayout) v;
                toggleNav(ll, false);
            }
        }

    }

    // 发现
    private void discover(){

        // Home and discover hide the title bar, while peer review and personal show it; the title
        // text is set in every case.
        main_title.setVisibility(View.GONE);

        // 改变Title的显示内容
        main_title.setTitle("发现");

        // 改变所选中按钮（发现）的显示效果
        LinearLayout ll = (LinearLayout) navBar.getChildAt(2);
        // Bar child 2 is the discover item, which matches index 2 in isCurrentPage.
        toggleNav(ll, true);
        
        // 跳转到相应的Fragment
        DiscoverFragment discoverFragment = new DiscoverFragment();

        // Every switch creates a new fragment, so a tab's state is not kept between visits.
        openFragment(discoverFragment);


    }

    // 个人中心
    private void personal(){

        main_title.setVisibility(View.VISIBLE);

        // 改变Title的显示内容
        main_title.setTitle("");

        // 改变所选中按钮（个人）的显示效果
        LinearLayout ll = (LinearLayout) navBar.getChildAt(3);
        toggleNav(ll, true);

        // 跳转到相应的Fragment
        PersonalFragment personalFragment = new PersonalFragment();
        openFragment(personalFragment);
    }

    // 同行评审
    private void peerReview(){

        main_title.setVisibility(View.VISIBLE);

        // 改变Title的显示内容
        main_title.setTitle("同行评审");

        // 改变所选中按钮（同行评审）的显示效果
        LinearLayout ll = (LinearLayout) navBar.getChildAt(1);
        toggleNav(ll, true);

        // 跳转到相应的Fragment
        ReviewFragment reviewFragment = new ReviewFragment();
        openFragment(reviewFragment);
    }

    // 首页
    private void homePage(){

        main_title.setVisibility(View.GONE);

        // 改变Title的显示内容
        main_title.setTitle("首页");

        LinearLayout ll = (LinearLayout) navBar.getChildAt(0);
        toggleNav(ll, true);

        // 跳转到相应的Fragment
        HomeFragment homeFragment = new HomeFragment();
        openFragment(homeFragment);
    }

    // 打开Fragment
    private void openFragment(Fragment fragment) {

        openFragment(R.id.main_container, fragment);

    }

    private void openFragment(int containerId, Fragment fragment) {

        FragmentManager fragmentManager = getFragmentManager();
        // The transaction is not added to the back stack, so Back leaves the activity rather than
        // returning to the previous tab.
        FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
        // No transition animation, so tabs switch instantly.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // 切换内容
        fragmentTransaction.replace(containerId, fragment);

        // 跳转到相应的Fragment
        fragmentTransaction.commit();
    }

    private boolean isCurrentPage(int viewId){

        boolean isCurrent;

        // The position of an id in this array is its tab index, so the ids must be listed in bar
        // order.
        int index = getIndexFromArray(new int[]{
                R.id.rb_01,
                R.id.rb_02,
                R.id.rb_03,
                R.id.rb_04
        }, viewId);

        // Example: with tab 1 shown, a tap on rb_03 gives index 2, stores 2 in currIndex and
        // returns false, so the caller switches tabs.
        if(currIndex == index) {
            isCurrent = true;
        }else{
            currIndex = index;
            isCurrent = false;
        }

        return isCurrent;

    }

    // 未找到时返回0
    private int getIndexFromArray(int[] ids, int id) {

        int j;
        for(j=0; j<ids.length; j++) {

            if(ids[j] == id) {
                return j;
            }
        }

        return 0;
    }

}
