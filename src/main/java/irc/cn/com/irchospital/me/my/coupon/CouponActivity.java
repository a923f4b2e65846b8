/*
 * Shows a two-page coupon screen: a ViewPager holds two CouponFragment pages, and two title
 * TextViews with two indicator views act as the tabs above it. Tapping a title and swiping to a
 * page both go through onClick, which selects the page and restyles both titles and indicators, so
 * the tab state and the visible page stay in step. onClick relies on vpCoupon and all four tab
 * views, so initView must have run both init steps before any click or page change arrives.
 */
package irc.cn.com.irchospital.me.my.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.activity.BaseActivity2;
import irc.cn.com.irchospital.common.adapter.TabFragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 优惠券/卡券页
 */
public class CouponActivity extends BaseActivity2 implements View.OnClickListener {

    private ViewPager vpCoupon;
    private TabFragmentPageAdapter fragmentAdapter;
    private TextView tvTabTitle1, tvTabTitle2;
    private View vwIndicator1, vwIndicator2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_coupon);
        initToolBar("团购卡券");
    }

    @Override
    protected void initView() {
        super.initView();
        initTabView();
        initViewPager();
    }

    private void initTabView() {
        tvTabTitle1 = findViewById(R.id.tv_1);
        tvTabTitle2 = findViewById(R.id.tv_2);

        tvTabTitle1.setOnClickListener(this);
        tvTabTitle2.setOnClickListener(this);

        vwIndicator1 = findViewById(R.id.vw_indicator_1);
        vwIndicator2 = findViewById(R.id.vw_indicator_2);
        // Only the first indicator is left visible so the screen opens matching page 0; the title
        // sizes and colors come from the layout until the first selection.
        vwIndicator2.setVisibility(View.GONE);
    }

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        // The first argument becomes the gcStatus filter of each page's request, so page 0 lists
        // status "0" coupons and page 1 lists status "1".
        fragments.add(CouponFragment.newInstance("0", "0"));
        fragments.add(CouponFragment.newInstance("1", "1"));

        List<String> titles = new ArrayList<>();
        // These titles go only to the pager adapter; the tabs the user taps are the tv_1 and tv_2
        // views.
        titles.add("理赔进度");
        titles.add("待处理问题");

        vpCoupon = findViewById(R.id.vp_coupon);
        fragmentAdapter = new TabFragmentPageAdapter(getSupportFragmentManager(), fragments);
        fragmentAdapter.setTitles(titles);
        // With two pages the limit is 2 - 1 = 1, which keeps both fragments alive, so switching
        // tabs does not recreate the other page or repeat its first load.
        vpCoupon.setOffscreenPageLimit(fragments.size() - 1);
        vpCoupon.setAdapter(fragmentAdapter);
        // 滑动翻页时标题与指示器跟随当前页
        vpCoupon.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reusing onClick gives swipes the same styling as taps; its setCurrentItem call
                // targets the page already selected, so ViewPager does not report a new selection
                // and no loop starts.
                onClick(position == 0 ? tvTabTitle1 : tvTabTitle2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_1) {
            vpCoupon.setCurrentItem(0);
            tvTabTitle1.setTextSize(18);
            tvTabTitle1.setTextColor(Color.parseColor("#222222"));
            tvTabTitle2.setTextSize(16);
            tvTabTitle2.setTextColor(Color.parseColor("#666666"));

            vwIndicator1.setVisibility(View.VISIBLE);
            vwIndicator2.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_2) {
            vpCoupon.setCurrentItem(1);
            tvTabTitle2.setTextSize(18);
            tvTabTitle2.setTextColor(Color.parseColor("#222222"));
            tvTabTitle1.setTextSize(16);
            tvTabTitle1.setTextColor(Color.parseColor("#666666"));

            vwIndicator1.setVisibility(View.GONE);
            vwIndicator2.setVisibility(View.VISIBLE);
        }
    }
}
