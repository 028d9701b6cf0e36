/*
 * Builds the user-center screen: a header showing the nickname, a row of tabs and a pager holding
 * two child fragments that getFragmentBases creates the first time it is called. A tab click calls
 * tabSelect and moves the pager, and onPageSelected calls tabSelect again, so the marked tab
 * follows the pager whichever side changes first. setUserInfo runs at the end of initView and
 * again from onRefresh once isLoad is set. When a user is logged in, it shows the nickname and
 * forwards onRefresh to every child fragment.
 */
package com.dormetec.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.R;
import com.dormetec.adapter.AdapterViewPager;
import com.dormetec.custom.JViewPager;
import com.dormetec.entity.EntityUserInfo;
import com.dormetec.utile.Utils;

import java.util.ArrayList;

public class FragmentUCenter extends FragmentBase implements ViewPager.OnPageChangeListener {
    private JViewPager jViewPager;
    private TextView textView_uname;
    private ImageButton imageButton_uheader;
    /**
     * tab_txs and tab_imgs are filled in step from each LinearLayout child of the tab row, so
     * index i in both lists always refers to the same tab; tabSelect loops over tab_imgs and reads
     * tab_txs at the same index.
     */
    private ArrayList<TextView> tab_txs = new ArrayList<>();
    private ArrayList<ImageView> tab_imgs = new ArrayList<>();
    private ArrayList<FragmentBase> fragmentBases =new ArrayList<>();
    @Override
    public void initView() {
        setContentView(R.layout.fragment_ucenter);
        jViewPager = (JViewPager) contentView.findViewById(R.id.jviewpager_ucenter);
        textView_uname = (TextView) contentView.findViewById(R.id.textview_ucenter_uname);
        imageButton_uheader = (ImageButton) contentView.findViewById(R.id.imagebutton_ucenter_uheader);
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.linearlayout_ucenter);
        // The click index j is the child's position in the row, while the tab lists only count
        // LinearLayout children, so a tab's click position and list position agree only when every
        // child of the row is a LinearLayout.
        for (int i=0;i<linearLayout.getChildCount();i++) {
            // The anonymous listener needs a final copy of the loop index, and each tab captures
            // its own value.
            final int j = i;
            View v = linearLayout.getChildAt(i);
            if (v instanceof LinearLayout) {
                // Each tab layout must hold its icon at child 0 and its label at child 1, or these
                // casts fail.
                tab_txs.add((TextView) ((LinearLayout) v).getChildAt(1));
                tab_imgs.add((ImageView) ((LinearLayout) v).getChildAt(0));
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabSelect(j);
                    jViewPager.setCurrentItem(j);
                }
            });
        }
        jViewPager.setCanScroll(false);
        // The adapter gets the same list instance that setUserInfo later walks, so refreshes reach
        // the fragments the pager actually shows.
        jViewPager.setAdapter(new AdapterViewPager(getChildFragmentManager(), getFragmentBases()));
        jViewPager.setOnPageChangeListener(this);
        imageButton_uheader.setOnClickListener(this);
        // Tab 0 is marked to match the pager's first page, since no page-change callback fires for
        // the initial item.
        tabSelect(0);
        setUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public ArrayList<FragmentBase> getFragmentBases() {
        // The two fragments are created only when the list is empty, so the repeated calls inside
        // setUserInfo's loop return the same instances.
        if (fragmentBases.size()==0) {
            fragmentBases.add(new FragmentUCenterCollect());
            fragmentBases.add(new FragmentUCenterOrderD());
        }
        return fragmentBases;
    }

    @Override
    public void onRefresh() {
        if (isLoad) setUserInfo();
    }

    private void setUserInfo() {
        // When no user is logged in, the previous name stays and the child fragments are not
        // refreshed.
        if (Utils.isLogin(getActivity())) {
            EntityUserInfo entityUserInfo = Utils.getUserInfo(getActivity());
            textView_uname.setText(entityUserInfo.nickname);
            for (int i=0;i<getFragmentBases().size();i++) getFragmentBases().get(i).onRefresh();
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
        tabSelect(position);
    }

    /**
     * The selected tab is shown by disabling its label and icon, and every other tab is enabled.
     * A position outside the tab range leaves all tabs enabled.
     */
    private void tabSelect(int position) {
        for (int i=0;i<tab_imgs.size();i++) {
            if (position==i) {
                tab_txs.get(i).setEnabled(false);
                tab_imgs.get(i).setEnabled(false);
            }
            else {
                tab_txs.get(i).setEnabled(true);
                tab_imgs.get(i).setEnabled(true);
            }
        }
    }
}
