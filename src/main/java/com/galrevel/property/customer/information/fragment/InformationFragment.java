/*
 * Builds the information screen: the title bar, four child pages in a ViewPager with custom tab
 * labels, and a popup for picking the sort. Picking a popup entry stores "time" or "hot" in
 * MyRepairApp.information and posts a UserInfoEvent, so a subscribed page such as InforFragment4
 * reloads from page 0 with that value. initData and initListener use the views that initView looks
 * up.
 */
package com.galrevel.property.customer.information.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseFragment;
import com.galrevel.property.customer.base.MyRepairApp;
import com.galrevel.property.customer.my.event.UserInfoEvent;
import com.galrevel.property.customer.tool.StatusBarUtils;
import com.example.zhouwei.library.CustomPopWindow;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the four information pages under a tab bar. The title-bar icon opens a popup that picks
 * the sort order for every page.
 */
public class InformationFragment extends BaseFragment {

    private RelativeLayout mTitle_layout;

    private TextView mName;

    private ImageView mTitle_screen;

    private CustomPopWindow customPopWindow;

    private TabLayout mInfo_title;

    /**
     * Tab labels indexed by page position; the order and count must match arrayList, since
     * getTabView looks up this array with each tab position.
     */
    private String[] names = {"全部专题", "修修动态", "维修常识", "行业动态"};

    /**
     * Raw list of the four page fragments, filled in initData; the adapter casts each item back to
     * Fragment.
     */
    private ArrayList arrayList;

    private ViewPager mInfor_pager;

    private FragmentManager supportFragmentManager;

    private WindowManager.LayoutParams lp;


    @Override
    public int getContentView() {
        return R.layout.fragment_main_information;
    }

    @Override
    public void initView() {
        mTitle_layout = contentView.findViewById(R.id.rl_title_layout);
        mName = contentView.findViewById(R.id.tv_titel_name);
        mTitle_screen = contentView.findViewById(R.id.iv_title_screen);
        mInfo_title = contentView.findViewById(R.id.tl_main_information_title);
        mInfor_pager = contentView.findViewById(R.id.vp_main_infor_pager);

        mName.setText("资讯");
        mName.setTextColor(Color.parseColor("#FFFFFF"));
        mTitle_layout.setBackgroundColor(Color.parseColor("#429AFA"));
        mTitle_screen.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        StatusBarUtils.with(getActivity()).setColor(getResources().getColor(R.color.view_background_3)).init();

        arrayList = new ArrayList();
        arrayList.add(new InforFragment1());
        arrayList.add(new InforFragment2());
        arrayList.add(new InforFragment3());
        arrayList.add(new InforFragment4());

        // Uses the child fragment manager so the pages are nested under this fragment.
        MyAdapter adapter = new MyAdapter(getChildFragmentManager(), getActivity());
        mInfor_pager.setAdapter(adapter);
        // A limit equal to the page count (4) keeps every page fragment and its view alive instead
        // of recreating them when they scroll off screen.
        mInfor_pager.setOffscreenPageLimit(arrayList.size());
        // setupWithViewPager creates one tab per adapter page, so the custom label views can only
        // be set after it; the loop replaces each default tab with an inflated label.
        mInfo_title.setupWithViewPager(mInfor_pager);
        for (int i = 0; i < mInfo_title.getTabCount(); i++) {
            TabLayout.Tab tab = mInfo_title.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }

    }

    @Override
    public void initListener() {
        mTitle_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mTitle_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopMenu();
            }
        });
    }


    private void showPopMenu() {
        // The popup layout is inflated fresh on every tap, and its click listeners are attached
        // before the window is built.
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_window, null);
        handleLogic(contentView);
        // The popup is kept in a field so the click listener can close it; it drops below the icon
        // with a 10 px vertical offset and dims the background at 0.7 alpha.
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(contentView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(mTitle_screen, 0, 10);
    }


    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customPopWindow != null) {
                    customPopWindow.dissmiss();
                }

                switch (v.getId()) {
                    case R.id.tv_popup_window_time:
                        // Stored globally before posting, because subscribers read
                        // MyRepairApp.information when they rebuild their request.
                        MyRepairApp.information = "time";
                        EventBus.getDefault().post((new UserInfoEvent("通知列表按照时间查询！")));
                        break;
                    case R.id.tv_popup_window_amount:
                        MyRepairApp.information = "hot";
                        EventBus.getDefault().post((new UserInfoEvent("通知列表按照热度查询！")));
                        break;
                }
            }
        };
        contentView.findViewById(R.id.tv_popup_window_amount).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_popup_window_time).setOnClickListener(listener);
    }


    /**
     * Pager adapter that returns the fragments prebuilt in arrayList and builds tab label views
     * from names.
     */
    class MyAdapter extends FragmentPagerAdapter {

        private Context context;

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) arrayList.get(position);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        public View getTabView(int position) {
            // Inflated without a parent; the position must be 0 to 3 to stay within names.
            View view = LayoutInflater.from(context).inflate(R.layout.item_info_title_name, null);
            TextView mName = view.findViewById(R.id.tv_infor_title_text);
            mName.setText(names[position]);
            return view;
        }
    }
}
