/*
 * Shows a swipeable onboarding pager of three guide images. Only the last page reveals a button,
 * which opens the main route and closes this screen.
 */
package com.brivenex.doctor.activity.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenex.core.base.BaseActivity;
import com.brivenex.doctor.R;
import com.brivenex.doctor.adapter.AbstractViewPagerAdapter;
import com.brivenex.doctor.conf.BRouter;
import com.brivenex.doctor.conf.RouteRule;
import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 引导界面
 */
@ContentView(R.layout.guide_layout)
@Router("app/guide")
public class GuideActivity extends BaseActivity {
	@ViewInject(R.id.guide_vp)
	private ViewPager guideVp;

	private int[] imgs = {
			R.mipmap.guide1,
			R.mipmap.guide2,
			R.mipmap.guide3
	};

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		
		// The adapter gets its own list of the three drawable ids, and page order follows the
		// order in which they are added.
		List<Integer> lists = new ArrayList<Integer>();
		lists.add(R.mipmap.guide1);
		lists.add(R.mipmap.guide2);
		lists.add(R.mipmap.guide3);
		guideVp.setAdapter(new GuideAdapter(lists));		
	}

	class GuideAdapter extends AbstractViewPagerAdapter{

		public GuideAdapter(List data) {
			super(data);
		}

		@Override
		public View newView(final int position) {
			View view = View.inflate(context, R.layout.guide_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.guide_iv);
			// getItem returns Object, so this cast relies on the list holding only Integer
			// resource ids.
			iv.setImageResource((Integer) getItem(position));
			// Position 2 is the third and last page, so only that page shows the experience
			// button; with fewer than three items it would never appear.
			if (position == 2) {
				TextView experience = (TextView) view.findViewById(R.id.experience);
				experience.setVisibility(View.VISIBLE);
				experience.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BRouter.open(context, RouteRule.Main);
						// Finishing after opening Main takes the guide off the back stack, so Back
						// from the main screen does not return here.
						finish();
					}
				});
			}
			return view;
		}
		
	}

}
