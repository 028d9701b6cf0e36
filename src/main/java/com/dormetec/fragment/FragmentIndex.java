/*
 * Home page that hosts a JViewPager with two child fragments, FragmentBanana and FragmentSpecial,
 * under a row of tab buttons. initView wires the title bar: one button opens ActivityAllProduct
 * and the left image calls the host's showMenuPop, which requires the host to be ActivityMain.
 * Both tab clicks and onPageSelected go through tabSelect, which disables and recolours the
 * current tab so it cannot be clicked again. The child list is created once and reused, so the
 * adapter and later lookups see the same instances.
 */
package com.dormetec.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormetec.R;
import com.dormetec.activity.ActivityAllProduct;
import com.dormetec.activity.ActivityMain;
import com.dormetec.adapter.AdapterViewPager;
import com.dormetec.custom.JViewPager;

import java.util.ArrayList;

//首页对应的fragemnt
public class FragmentIndex extends FragmentBase implements ViewPager.OnPageChangeListener {

	private JViewPager jViewPager;
	private Button textview_title_banana, textview_title_product,
			textview_title_product_all;
	private ArrayList<Button> button_tabs = new ArrayList<Button>();

	private ImageView imagebutton_title_left;

	private ActivityMain act;

	/**
	 * 这是viewpager的adpater的fragmentbases
	 * 
	 */
	private ArrayList<FragmentBase> fragmentBases = new ArrayList<FragmentBase>();

	@Override
	public void initView() {
		setContentView(R.layout.fragment_index);
		jViewPager = (JViewPager) contentView
				.findViewById(R.id.jviewpager_index);
		textview_title_banana = (Button) contentView
				.findViewById(R.id.textview_title_banana);
		textview_title_product = (Button) contentView
				.findViewById(R.id.textview_title_product);
		textview_title_product_all = (Button) contentView
				.findViewById(R.id.textview_title_product_all);
		// act is only assigned further down, but the listener reads it at click time, after
		// initView has finished.
		textview_title_product_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, ActivityAllProduct.class);
				startActivity(intent);
			
			}
		});
		// Throws ClassCastException if the host activity is not an ActivityMain.
		act = (ActivityMain) getActivity();
		imagebutton_title_left = (ImageView) contentView.findViewById(R.id.imagebutton_title_left);
		imagebutton_title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				act.showMenuPop();
				
			}
		});
		// The child fragment manager makes the pages children of this fragment rather than of the
		// activity.
		jViewPager.setAdapter(new AdapterViewPager(getChildFragmentManager(),
				getFragmentBases()));
		jViewPager.setOnPageChangeListener(this);
		jViewPager.setCanScroll(false);
		initTabs();
	}
	
	/**
	 * viewpager中显示的fragment列表
	 * 
	 * @return
	 */
	public ArrayList<FragmentBase> getFragmentBases() {
		// The size check fills the list only once, so every call returns the same two fragment
		// instances.
		if (fragmentBases.size() == 0) {
			fragmentBases.add(new FragmentBanana());
			fragmentBases.add(new FragmentSpecial());
		}

		return fragmentBases;
	}
	
	/**
	 * 监听事件，配置
	 */
	private void initTabs() {
		LinearLayout linearLayout = (LinearLayout) contentView
				.findViewById(R.id.linearlayout_index);
		// Only the first three children are checked; getChildAt returns null past the last child
		// and null fails instanceof, so a row with fewer children works, and non-Button children
		// are skipped, so a tab's list index can differ from its child index.
		for (int i = 0; i < 3; i++) {
			View view = linearLayout.getChildAt(i);
			if (view instanceof Button) {
				Button button = (Button) view;
				button_tabs.add(button);

			}

		}
		
		
		for (int i = 0; i < button_tabs.size(); i++) {
			// The anonymous listener needs a final copy of the loop index.
			final int j = i;
			button_tabs.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tabSelect(j);
					// Tab 0 focuses FragmentBanana's static banana_text, which therefore has to be
					// set before this tab is clicked.
					if(j==0){
//					搜索	
					FragmentBanana.banana_text.setFocusable(true);
              	    FragmentBanana.banana_text.setFocusableInTouchMode(true);
              	    FragmentBanana.banana_text.requestFocus();
					}
					// tabSelect runs before the page change, so the highlight updates even when
					// this page is already current and the pager reports no change.
					jViewPager.setCurrentItem(j);

				}
			});
		}

	}

	/**
	 * 切换tabs
	 * 
	 * @param position
	 */
	@SuppressWarnings("deprecation")
	private void tabSelect(int position) {
		// Exactly one tab, the one at position, is disabled and purple; every other tab is enabled
		// with the default text colour.
		for (int i = 0; i < button_tabs.size(); i++) {
			if (position == i) {
				button_tabs.get(i).setEnabled(false);
				button_tabs.get(i).setTextColor(
						getActivity().getResources().getColor(
								R.color.bg_purple));

			} else {
				button_tabs.get(i).setEnabled(true);
				button_tabs.get(i).setTextColor(
						getActivity().getResources().getColor(
								R.color.color343434));
			}

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight in step when the page is changed from code.
		tabSelect(position);
	}

	public void setCid(String cid) {
		((FragmentProduct) getFragmentBases().get(1)).setCid(cid);

	}
}
