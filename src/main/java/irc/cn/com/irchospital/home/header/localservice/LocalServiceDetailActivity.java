/*
 * Shows one tab per service passed in through the launching intent, and each tab hosts a
 * LocalServiceFragment for that service. initView reads the parcelable service list and finds the
 * tab and pager views. initData then builds the pages and titles, binds them through
 * LearningFragmentPagerAdapter, opens the requested tab and styles every tab. One helper applies
 * the tab styling, both at setup and on each selection change.
 */
package irc.cn.com.irchospital.home.header.localservice;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocalServiceDetailActivity extends BaseActivity2 {

    private TabLayout tabContent;
    private MyViewPager vpContent;
    private List<String> titles;
    private List<Fragment> fragments;
    private List<LocalServiceTabBean> tabBeans;
    private LearningFragmentPagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_local_service_detail);
        initToolBar("");
    }

    @Override
    protected void initView() {
        super.initView();
        // This may be null if the extra is absent, and initData then builds no pages at all.
        tabBeans = getIntent().getParcelableArrayListExtra("tabBeans");
        initTab();
    }

    private void initTab() {
        tabContent = findViewById(R.id.tab_content);
        tabContent.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabTextView(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabTextView(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        vpContent = findViewById(R.id.vp_content);
    }

    /**
     * Relies on initView having already filled tabBeans and found vpContent and tabContent.
     */
    @Override
    protected void initData() {
        super.initData();

        if (tabBeans == null) {
            return;
        }
        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        // Entries with the sentinel service name are skipped, so titles and fragments keep the
        // same length and selectedTab indexes the filtered list: beans A, sentinel, B give page A
        // at 0 and page B at 1.
        for (LocalServiceTabBean item : tabBeans) {
            if (item != null && !"敬请期待".equals(item.getServiceName())) {
                titles.add(item.getSubName());
                fragments.add(LocalServiceFragment.newInstance(item));
            }
        }

        adapter = new LearningFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        adapter.setTitles(titles);
        vpContent.setAdapter(adapter);
        int selectedTab = getIntent().getIntExtra("selectedTab", 0);
        // Set before setupWithViewPager so the tab layout takes this page as its selected tab;
        // false jumps there without scrolling.
        vpContent.setCurrentItem(selectedTab, false);
        // With n pages, a limit of n minus one keeps every created page alive, e.g. 3 pages give a
        // limit of 2.
        vpContent.setOffscreenPageLimit(fragments.size() - 1);
        tabContent.setupWithViewPager(vpContent);
        for (int i = 0; i < tabContent.getTabCount(); i++) {
            changeTabTextView(Objects.requireNonNull(tabContent.getTabAt(i)));
        }
    }

    /**
     * Puts in the custom tab view on first use and copies the adapter title into it. Selected tabs
     * get the first colour at size 18 in bold, others the second colour at 16 in normal weight.
     */
    private void changeTabTextView(TabLayout.Tab tab) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_item_learning_content);
        }
        TextView tv = tab.getCustomView().findViewById(R.id.tv_title);
        tv.setText(tab.getText().toString());
        if (tab.isSelected()) {
            tv.setTextColor(Color.parseColor("#15A5FE"));
            tv.setTextSize(18);
            tv.setTypeface(null, Typeface.BOLD);
        } else {
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setTextSize(16);
            tv.setTypeface(null, Typeface.NORMAL);
        }
    }
}
