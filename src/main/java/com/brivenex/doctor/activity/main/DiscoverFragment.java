/*
 * Fragment for the discover tab. It inflates tab_discover, hides its title text and loads a fixed
 * web page into the embedded LemonWeb view.
 */
package com.brivenex.doctor.activity.main;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivenex.doctor.R;

import edu.dorreria.utils.webview.LemonWeb;

public class DiscoverFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		// The view is not attached to container here; the fragment manager attaches it.
		View view = inflater.inflate(R.layout.tab_discover, container, 
				false);
		TextView dlTv = (TextView) view.findViewById(R.id.dl_tv);
		dlTv.setText("发现");
		// The text is set and then hidden at once, so this label never shows.
		dlTv.setVisibility(View.GONE);
		LemonWeb main_wv = (LemonWeb) view.findViewById(R.id.main_wv);

		// The page loads each time the view is created, for example when MainActivity puts a new
		// instance of this fragment in its container.
		main_wv.loadUrl("http://q.eqxiu.com/s/hHQh68T4?eqrcode=1");
		
		return view;
	}

}
