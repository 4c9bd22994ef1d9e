/*
 * Builds a horizontal bottom bar of tab views from a BottomInfo and switches the activity's
 * content between one web-view fragment per tab. setTabData must run first. It stores the menu
 * list, takes one fragment tag per tab from the menu id and adds one TabView child per menu entry,
 * so child index, list index and tag index line up. A tap on a child reports its MenuInfo to the
 * listener and calls changeTab. changeTab restyles every child, then, through the activity's
 * fragment manager, hides the tab fragments and shows or creates the chosen one. The fragments
 * array is refilled from the fragment manager by tag on each switch.
 */
package com.calradex.android.speakout.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.zalverex.DataManager;
import app.ui.fragment.MainWebViewFragment;
import app.util.LogUtil;
import api.ImageLoader;
import com.calradex.android.speakout.Activity.MainActivity;
import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.navigationbar.BottomInfo;
import com.calradex.android.speakout.model.navigationbar.MenuInfo;

import java.util.ArrayList;
import java.util.List;

import app.DisplayOptions;

public class TabLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "TabLayout";

    /**
     * Parallel to fragmentTags and mMenuInfoList; setTabData sets every entry to the same fragment
     * class, so tabs differ only by tag and WEB_URL argument.
     */
    private Class[] fragmentClasses = new Class[]{};

    /**
     * Filled from the fragment manager in changeTab; an entry stays null until that tab's fragment
     * has been added.
     */
    private Fragment[] fragments;

    private int currentPosition;

    private OnTabClickListener listener;

    private String[] fragmentTags = new String[]{};

    private View selectView;
    private Context mContext;
    List<MenuInfo> mMenuInfoList;

    /**
     * Can still return null when the current tab's fragment was never created, because entries are
     * only set during changeTab.
     */
    public Fragment getCurrentFragment() {
        if(fragments!=null&&fragments.length>0){
            return fragments[currentPosition];
        }
        return null;
    }

    public interface OnTabClickListener {
        void onTabClick(MenuInfo info);
    }

    @Override
    public void onClick(View v) {
        // Tapping the already selected tab does nothing, so neither the listener nor a fragment
        // transaction runs again.
        if (selectView == v)
            return;
        // The tag set in setTabData is this child's MenuInfo, so the listener learns which menu
        // was tapped before the switch happens.
        listener.onTabClick((MenuInfo)v.getTag());
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (v == getChildAt(i)) {
                changeTab(i);
            }
        }
        selectView = v;

    }

    public void setTabData(BottomInfo bottomInfo,OnTabClickListener listener) {
        LogUtil.info(TAG,"setTabData test XXX-->"+bottomInfo);
        if(bottomInfo==null||bottomInfo.tabs==null||bottomInfo.tabs.size()==0){
            return;
        }
        // Copies the tabs into a new list, so later changes to bottomInfo.tabs do not alter the
        // stored menu list.
        List<MenuInfo> data = new ArrayList<>();
        for(int i=0;i<bottomInfo.tabs.size();i++){
            data.add(bottomInfo.tabs.get(i));
        }
        mMenuInfoList =  data;

        if (data.size() <= 0)
            throw new IllegalArgumentException("tabs can't be empty");

        LogUtil.info(TAG, "setTabData-->" + data.size());
        this.listener = listener;
        fragmentTags = new String[data.size()];
        fragmentClasses = new Class[data.size()];
        for (int i = 0; i < data.size(); i++) {
            // The menu id doubles as the fragment tag, so changeTab can find a tab's fragment
            // again with findFragmentByTag; two tabs with the same id would share one fragment.
            fragmentTags[i] = mMenuInfoList.get(i).id;
            fragmentClasses[i] = MainWebViewFragment.class;
        }


        fragments = new Fragment[data.size()];

        float density = getContext().getResources().getDisplayMetrics().density;
        // Zero width with weight 1 makes the visible tabs split the bar width equally; the height
        // is 45 dp, e.g. 90 px at density 2.0.
        LayoutParams layoutParams = new LayoutParams(0, (int) (45 * density));

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.weight = 1;

        // Children are only added when the bar is empty, so a second call replaces the data and
        // tags but keeps the existing tab views.
        if (getChildCount() < 1) {

            for (int i = 0; i < data.size(); i++) {
                TabView tabView = new TabView(getContext());
                tabView.setTag(data.get(i));
                // Draws the tab at index 1 with its selected icon until changeTab restyles all
                // children.
                tabView.setTabItemData(data.get(i), i == 1);
                tabView.setOnClickListener(this);
                // Hidden tabs are GONE but still added, so child indexes keep matching list
                // indexes.
                if (!bottomInfo.tabs.get(i).isShow) {
                    tabView.setVisibility(View.GONE);
                }
                addView(tabView, layoutParams);
            }
        }


        LogUtil.info(TAG, "setTabData--> end" + fragmentTags.length);
    }


    private void setUpView(Context context) {
        mContext = context;

        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.bottom_tabbar_bg));
    }

    public void changeTab(int position) {
        changeTab(position, null);
    }

    public void changeTab(int position, Bundle bundle) {
        LogUtil.info(TAG, "changeTab index-->" + position);
        // Before setTabData has stored menus there is nothing to switch to.
        if (mMenuInfoList == null || mMenuInfoList.size() <= 0) {
            return;
        }
        // An out-of-range index falls back to the first tab, e.g. position 5 with three tabs
        // becomes 0.
        if (position < 0 || position >= mMenuInfoList.size()) {
            position = 0;
        }
        changeTabBarStyle(position);
        // The context given to the constructor must be a MainActivity, or this cast throws
        // ClassCastException.
        FragmentManager fm = ((MainActivity) mContext).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hides every tab fragment the fragment manager already holds, the target included, so
        // only the chosen one is shown after this transaction.
        for (int i = 0; i < fragmentTags.length; i++) {
            fragments[i] = fm.findFragmentByTag(fragmentTags[i]);
            if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (mMenuInfoList != null && mMenuInfoList.size() > 0) {
            MenuInfo menuInfo = mMenuInfoList.get(position);

            if (fragments[position] == null) {
                // A caller's bundle becomes the fragment arguments, and any WEB_URL already in it
                // is overwritten with the menu link.
                if (bundle != null) {

                    bundle.putString("WEB_URL", menuInfo.link);
                    fragments[position] = Fragment.instantiate(mContext, fragmentClasses[position].getName(), bundle);
                } else {
                    Bundle args = new Bundle();
                    args.putString("WEB_URL", menuInfo.link);
                    fragments[position] = Fragment.instantiate(mContext, fragmentClasses[position].getName(), args);
                }
                // Adding under the tab's tag lets later switches find this fragment instead of
                // creating a new one.
                transaction.add(R.id.container_fl, fragments[position], fragmentTags[position]);
            } else {
                transaction.show(fragments[position]);
            }
        }
        currentPosition = position;

        transaction.commit();
    }

    /**
     * Marks the child at position selected and all others unselected, redrawing each from
     * mMenuInfoList at the same index; every child must be a TabView and the child count must not
     * exceed the list size.
     */
    private void changeTabBarStyle(int position) {
        if (fragmentTags == null || position >= fragmentTags.length || position < 0)
            return;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (position == i) {
                // Keeps onClick's same-tab check in step when tabs are switched from code rather
                // than by a tap.
                selectView = childView;
                childView.setSelected(true);
                TabView tabView = (TabView) childView;
                tabView.setTabItemData(mMenuInfoList.get(i), true);

            } else {
                childView.setSelected(false);
                TabView tabView = (TabView) childView;
                tabView.setTabItemData(mMenuInfoList.get(i), false);
            }
        }
    }

    public TabLayout(Context context) {
        super(context);
        setUpView(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView(context);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView(context);
    }


    /**
     * One tab cell: an icon and a label inflated from widget_tab_view over a selector background.
     */
    public class TabView extends RelativeLayout {
        private ImageView mTabImg;
        private TextView mTabLabelTv;

        public TabView(Context context) {
            super(context);
            setUpView();
        }


        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setUpView();
        }

        public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setUpView();
        }


        private void setUpView() {
            LayoutInflater.from(getContext()).inflate(R.layout.widget_tab_view, this, true);
            setBackgroundResource(R.drawable.md_selector_transparent);
            mTabImg = findViewById(R.id.mTabImg);
            mTabLabelTv = findViewById(R.id.mTabLabel);
        }

        public void setTabItemData(MenuInfo menuInfo, boolean isSelected) {
            // For local icons the icon strings hold drawable resource ids as decimal text, so a
            // non-numeric value throws NumberFormatException; otherwise the strings go to
            // ImageLoader as image sources.
            if (menuInfo.isLocalIcon) {
                if (isSelected) {
                    mTabImg.setImageResource(Integer.parseInt(menuInfo.iconSelected));
                } else {
                    mTabImg.setImageResource(Integer.parseInt(menuInfo.iconNormal));
                }
            } else {
                if (isSelected) {
                    ImageLoader.getInstance().displayImageWithOptions(menuInfo.iconSelected, mTabImg, DisplayOptions.defaultOptions(), 0, false, true);
                } else {
                    ImageLoader.getInstance().displayImageWithOptions(menuInfo.iconNormal, mTabImg, DisplayOptions.defaultOptions(), 0, false, true);
                }
            }

            // The label comes from DataManager's isLoading flag: zhName while it is true, name
            // otherwise.
            if (DataManager.getInstance().isLoading()) {
                mTabLabelTv.setText(menuInfo.zhName);
            } else {
                mTabLabelTv.setText(menuInfo.name);
            }

        }

    }
}
