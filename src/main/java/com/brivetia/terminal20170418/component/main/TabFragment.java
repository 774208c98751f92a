/*
 * Drives the main screen's bottom bar of four tabs. Each tab's layout area is a click target. A
 * click first resets every icon and label to the unselected look, then marks the clicked tab as
 * pressed. The selected index (0 to 3) is kept in a field, and an EventBus string event is posted
 * only when a click changes that index. The starting tab is passed to the constructor and stored
 * in the fragment arguments; onCreateView reads it back and simulates a click on that tab.
 */
package com.brivetia.terminal20170418.component.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetia.terminal20170418.BaseFragment;

import droid.app.hp.work.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: 主界面底部Tab栏所在的Fragment，包括首页、消息、应用、更多
 */
public class TabFragment extends BaseFragment implements View.OnClickListener {

    //主界面Tab所在的布局，分别是“首页”、“消息”、“应用”、“更多”
    ViewGroup tabHomePageLayout;
    ViewGroup tabMsgLayout;
    ViewGroup tabAppLayout;
    ViewGroup tabMoreLayout;

    //Tab默认选项对应的索引。0：首页、1：消息、2：应用、3：更多
    int defaultSelectedTabIndex = -1;

    ImageView ivHomePage;
    TextView tvHome;
    ImageView ivMsgPage;
    TextView tvMsg;
    ImageView ivAppPage;
    TextView tvApp;
    ImageView ivMorePage;
    TextView tvMore;

    //当前选中的Tab对应的索引
    int selectedTabIndex = -1;

    public TabFragment() {

    }

    /**
     * The index goes into the arguments Bundle as well as the field, because Android recreates
     * fragments through the no-argument constructor and restores only the arguments.
     */
    public TabFragment(int defaultSelectedTabIndex) {
        this.defaultSelectedTabIndex = defaultSelectedTabIndex;
        Bundle args = new Bundle();
        args.putInt("defaultSelectedTabIndex", defaultSelectedTabIndex);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_maintab, container, false);
        tabHomePageLayout = fragmentView.findViewById(R.id.homePageLayout);
        tabMsgLayout = fragmentView.findViewById(R.id.msgLayout);
        tabAppLayout = fragmentView.findViewById(R.id.appLayout);
        tabMoreLayout = fragmentView.findViewById(R.id.moreLayout);
        ivHomePage = (ImageView) fragmentView.findViewById(R.id.ivHomePage);
        tvHome = (TextView) fragmentView.findViewById(R.id.tvHomePage);
        ivMsgPage = (ImageView) fragmentView.findViewById(R.id.ivMsgPage);
        tvMsg = (TextView) fragmentView.findViewById(R.id.tvMsgPage);
        ivAppPage = (ImageView) fragmentView.findViewById(R.id.ivAppPage);
        tvApp = (TextView) fragmentView.findViewById(R.id.tvAppPage);
        ivMorePage = (ImageView) fragmentView.findViewById(R.id.ivMorePage);
        tvMore = (TextView) fragmentView.findViewById(R.id.tvMorePage);
        tabHomePageLayout.setOnClickListener(this);
        tabMsgLayout.setOnClickListener(this);
        tabAppLayout.setOnClickListener(this);
        tabMoreLayout.setOnClickListener(this);

        // The stored argument overrides the field. A missing key yields -1, which means no default
        // tab.
        if (getArguments() != null) {
            defaultSelectedTabIndex = getArguments().getInt("defaultSelectedTabIndex", -1); // recreated by the system
        }
        // This must run after the click listeners are set above, because callOnClick only reaches
        // onClick through the registered listener.
        defaultTabSelect(defaultSelectedTabIndex);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Resetting all four tabs before highlighting one keeps exactly one tab in the pressed
        // look after each click.
        tabReset();
        switch (v.getId()) {
            case R.id.homePageLayout:
                ivHomePage.setImageResource(R.drawable.tab_home_pressed);
                tvHome.setTextColor(getResources().getColor(R.color.platform_color_second));
                // Tapping the tab that is already selected (index 0 here) repaints it but posts
                // nothing. Moving from -1, 1, 2 or 3 to 0 posts the event once.
                if (selectedTabIndex != 0) {
                    EventBus.getDefault().post("event_tag_on_main_tab_selected_changed");
                }
                selectedTabIndex = 0;
                break;
            case R.id.msgLayout:
                ivMsgPage.setImageResource(R.drawable.tab_msg_pressed);
                tvMsg.setTextColor(getResources().getColor(R.color.platform_color_second));
                if (selectedTabIndex != 1) {
                    EventBus.getDefault().post("event_tag_on_main_tab_selected_changed");
                }
                selectedTabIndex = 1;
                break;
            case R.id.appLayout:
                ivAppPage.setImageResource(R.drawable.tab_app_pressed);
                tvApp.setTextColor(getResources().getColor(R.color.platform_color_second));
                if (selectedTabIndex != 2) {
                    EventBus.getDefault().post("event_tag_on_main_tab_selected_changed");
                }
                selectedTabIndex = 2;
                break;
            case R.id.moreLayout:
                ivMorePage.setImageResource(R.drawable.tab_more_pressed);
                tvMore.setTextColor(getResources().getColor(R.color.platform_color_second));
                if (selectedTabIndex != 3) {
                    EventBus.getDefault().post("event_tag_on_main_tab_selected_changed");
                }
                selectedTabIndex = 3;
                break;
        }
    }

    /***
     * 设置默认的Tab页面为初始页面
     *
     * @param defaultSelectedIndex Tab编号
     */
    private void defaultTabSelect(int defaultSelectedIndex) {
        // callOnClick runs onClick synchronously. On first creation selectedTabIndex is still -1,
        // so the simulated click posts the change event. If the view is rebuilt in the same
        // instance, the index keeps its old value, and reselecting that same tab posts nothing.
        if (defaultSelectedIndex == 0) {
            tabHomePageLayout.callOnClick();
            selectedTabIndex = 0;
        } else if (defaultSelectedIndex == 1) {
            tabMsgLayout.callOnClick();
            selectedTabIndex = 1;
        } else if (defaultSelectedIndex == 2) {
            tabAppLayout.callOnClick();
            selectedTabIndex = 2;
        } else if (defaultSelectedIndex == 3) {
            tabMoreLayout.callOnClick();
            selectedTabIndex = 3;
        }
    }

    /**
     * 重置Tab布局状态
     */
    private void tabReset() {
        // Every tab reverts to its plain drawable and the secondary text color, whichever tab was
        // clicked.
        ivHomePage.setImageResource(R.drawable.tab_home);
        tvHome.setTextColor(getResources().getColor(R.color.platform_color_text_second));
        ivMsgPage.setImageResource(R.drawable.tab_msg);
        tvMsg.setTextColor(getResources().getColor(R.color.platform_color_text_second));
        ivAppPage.setImageResource(R.drawable.tab_app);
        tvApp.setTextColor(getResources().getColor(R.color.platform_color_text_second));
        ivMorePage.setImageResource(R.drawable.tab_more);
        tvMore.setTextColor(getResources().getColor(R.color.platform_color_text_second));
    }
}
