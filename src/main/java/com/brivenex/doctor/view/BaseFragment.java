/*
 * Base fragment that stores the host activity as its context and creates a new loading dialog each
 * time its view is created, then leaves view building to the subclass's initFragmentView.
 * checkUserIsLogin shows a not-logged-in dialog. Its cancel button only closes the dialog. Its
 * confirm button closes the dialog, finishes the host activity and opens the login route.
 */
package com.brivenex.doctor.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivenex.core.ui.layout.LoadingDialog;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    protected LoadingDialog ld = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and ld are set only here, so subclasses can use them only from onCreateView
        // onward.
        mContext = getActivity();

        ld = new LoadingDialog(mContext);
      return initFragmentView(inflater, container, savedInstanceState);
    }
    protected abstract View initFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    public void checkUserIsLogin(final Context context){
        final MyDialog dialog = new MyDialog(context);
        dialog.show();
        dialog.setAlertTitle("用户未登录，请登录后查看！");
        dialog.setCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // 页面跳转至登录页面
                getActivity().finish();
                BRouter.open(context, RouteRule.Login);
            }
        });

    }


}
