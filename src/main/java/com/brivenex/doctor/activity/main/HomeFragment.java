/*
 * Tab fragment that inflates tab_home and loads the H5 home page into its LemonWeb view each time
 * the view is created.
 */
package com.brivenex.doctor.activity.main;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivenex.doctor.R;
import com.brivenex.doctor.conf.H5Url;

import edu.dorreria.utils.data.HHProfile;
import edu.dorreria.utils.webview.LemonWeb;

// 首页：整页是服务器上的H5首页
public class HomeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_home, container, false);
		LemonWeb main_wv = (LemonWeb) view.findViewById(R.id.main_wv);

		// The address is a plain concatenation, so URL_Root and H5Url.Home must already join into
		// a full URL.
		main_wv.loadUrl(HHProfile.URL_Root + H5Url.Home);

		return view;
	}

}
