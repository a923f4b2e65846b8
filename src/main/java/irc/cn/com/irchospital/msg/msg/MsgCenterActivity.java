/*
 * Hosts the notification centre: four MsgContentFragment pages in a ViewPager, linked to a
 * TabLayout. Each page lists messages filtered by one message type. The BaseActivity2 hooks set
 * the layout and toolbar, a white status bar, and then the views.
 */
package irc.cn.com.irchospital.msg.msg;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.adapter.TabFragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterActivity extends BaseActivity2 {

    private TabLayout tlMsgCenter;
    private ViewPager vpMsgCenter;

    private TabFragmentPageAdapter fragmentAdapter;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_msg_center);
        initToolBar("通知中心");
    }

    @Override
    protected void initImmersionBar() {
        initWhiteImmersionBar();
    }

    @Override
    protected void initView() {
        super.initView();
        tlMsgCenter = findViewById(R.id.tl_msg_center);
        vpMsgCenter = findViewById(R.id.vp_msg_center);

        fragments = new ArrayList<>();
        // The first argument is the message-type filter. An empty string makes the fragment leave
        // the type out of its request, which gives the "all" tab.
        fragments.add(MsgContentFragment.newInstance("", "1"));
        fragments.add(MsgContentFragment.newInstance("shopOrder", "1"));
        fragments.add(MsgContentFragment.newInstance("afterSale", "1"));
        fragments.add(MsgContentFragment.newInstance("service", "1"));
        fragmentAdapter = new TabFragmentPageAdapter(getSupportFragmentManager(), fragments);
        List<String> titles = new ArrayList<>();
        // Titles are matched to fragments by position, so this list must keep the same order as
        // the fragments above.
        titles.add("全部");
        titles.add("订单");
        titles.add("售后");
        titles.add("服务");
        fragmentAdapter.setTitles(titles);

        // With four pages the limit is 3, so every tab stays loaded and switching tabs does not
        // rebuild or reload it.
        vpMsgCenter.setOffscreenPageLimit(fragments.size() - 1);
        vpMsgCenter.setAdapter(fragmentAdapter);
        // Linking the tabs after the adapter is set lets the tabs be built from the adapter's
        // pages.
        tlMsgCenter.setupWithViewPager(vpMsgCenter);
    }
}
