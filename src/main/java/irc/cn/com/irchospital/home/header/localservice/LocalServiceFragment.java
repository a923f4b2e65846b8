/*
 * One page per service in the detail screen, with two inner tabs: a stores page and a packages
 * page, both built from the service's store type. A category filter serves the packages page. The
 * service arrives as a parcelable argument, read in onCreate before initView builds the views.
 * Picking a filter entry only marks it; submit shows it in the condition label, hides the panel
 * and passes it to the packages page. The filter bar is visible only while the second tab is
 * selected.
 */
package irc.cn.com.irchospital.home.header.localservice;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.tabs.TabLayout;

import irc.cn.com.irchospital.R;
import irc.cn.com.irchospital.common.fragment.LazyFragment;
import irc.cn.com.irchospital.common.utils.DensityUtils;
import irc.cn.com.irchospital.common.view.MyViewPager;
import irc.cn.com.irchospital.home.header.localservice.offlinepackage.OfflinePackageFragment;
import irc.cn.com.irchospital.home.header.localservice.store.OfflineStoreFragment;
import irc.cn.com.irchospital.me.cameraclaims.filter.OtherConditionsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocalServiceFragment extends LazyFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private TabLayout tabContent;
    private MyViewPager vpContent;
    /**
     * The service this page shows; it is null when no arguments were set, and then no inner tabs
     * are built.
     */
    private LocalServiceTabBean mParam1;
    private List<Fragment> fragments;
    private LearningFragmentPagerAdapter fragmentAdapter;
    private TextView tvCondition2;
    /**
     * The filter panel, opened by tapping the filter bar and closed by submit.
     */
    private ConstraintLayout clConditionOther;
    /**
     * The filter bar, hidden at start and shown only while the packages tab is selected.
     */
    private LinearLayout llFilterCondition;
    private RecyclerView rvCategory;
    private OtherConditionsAdapter categoryAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment LocalServiceFragment.
     */
    public static LocalServiceFragment newInstance(LocalServiceTabBean param1) {
        LocalServiceFragment fragment = new LocalServiceFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    protected void initView(View view) {
        tvCondition2 = view.findViewById(R.id.tv_condition2);
        clConditionOther = view.findViewById(R.id.cl_condition_other);
        rvCategory = view.findViewById(R.id.rv_category);
        // Must run before the listeners below, since they read categoryAdapter.
        initConditionOther();

        view.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 holds the fixed first label, so reset goes back to it; like any pick,
                // it is applied only on submit.
                categoryAdapter.setSelectedPosition(0);
            }
        });
        // Reads the marked entry, shows it, hides the panel and hands it to the packages page.
        // instantiateItem at position 1 returns the page the adapter already holds, or creates it,
        // and relies on initTab having built fragmentAdapter.
        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确认的时候，刷新下面的
                tvCondition2.setText(categoryAdapter.getData().get(categoryAdapter.getSelectedPosition()));
                // 隐藏选中框
                clConditionOther.setVisibility(View.GONE);
                ((OfflinePackageFragment) fragmentAdapter.instantiateItem(vpContent, 1)).updateData(categoryAdapter.getData().get(categoryAdapter.getSelectedPosition()));
            }
        });

        llFilterCondition = view.findViewById(R.id.ll_filter_condition);
        // Starts hidden because the stores tab at position 0 is selected first.
        llFilterCondition.setVisibility(View.GONE);

        view.findViewById(R.id.cl_condition_other).setOnClickListener(this);
        llFilterCondition.setOnClickListener(this);
        // Without a service, no inner tabs or pager are set up.
        if (mParam1 != null) {
            initTab(view);
        }
    }

    private void initConditionOther() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
        rvCategory.setLayoutManager(flexboxLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // Both branches give the same offsets, so every chip gets 4 on the left and right
                // and 6 on the top and bottom.
                if (childAdapterPosition == 0) {
                    outRect.left = DensityUtils.dp2px(4); // 4f 为需要设置的间距，float类型
                    outRect.right = DensityUtils.dp2px(4);
                    outRect.top = DensityUtils.dp2px(6);
                    outRect.bottom = DensityUtils.dp2px(6);
                } else {
                    outRect.left = DensityUtils.dp2px(4); // 4f 为需要设置的间距，float类型
                    outRect.right = DensityUtils.dp2px(4);
                    outRect.top = DensityUtils.dp2px(6);
                    outRect.bottom = DensityUtils.dp2px(6);
                }
            }
        };
        rvCategory.addItemDecoration(itemDecoration);
        List<String> categoryList = new ArrayList<>();
        // The adapter starts on an empty list and receives the filled list through setNewData
        // below.
        categoryAdapter = new OtherConditionsAdapter(categoryList);
        categoryAdapter.setOnItemClickListener(this);
        rvCategory.setAdapter(categoryAdapter);
        if (mParam1 != null) {
            // The fixed first label always sits at position 0, ahead of the service's own options;
            // those may be null and are then skipped. Options X and Y, for example, give three
            // entries.
            categoryList.add("全部");
            if (this.mParam1.getFilterOption() != null) {
                categoryList.addAll(this.mParam1.getFilterOption());
            }
            categoryAdapter.setNewData(categoryList);
        }

    }

    private void initTab(View view) {
        tabContent = view.findViewById(R.id.tab_content);
        tabContent.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabTextView(tab);
                // Only the packages tab uses the filter bar, so the bar shows for any position
                // other than 0.
                if (tab.getPosition() == 0) {
                    llFilterCondition.setVisibility(View.GONE);
                } else {
                    llFilterCondition.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabTextView(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        vpContent = view.findViewById(R.id.vp_content);
        List<String> titles = new ArrayList<>();
        // Both titles prefix the service's short name, and both pages get the store type as a
        // string, so the lists line up by position: 0 is stores and 1 is packages.
        titles.add(mParam1.getSubName() + "门店");
        titles.add(mParam1.getSubName() + "套餐");
        fragments = new ArrayList<>();
        fragments.add(OfflineStoreFragment.newInstance(mParam1.getStoreType() + "", ""));
        fragments.add(OfflinePackageFragment.newInstance(mParam1.getStoreType() + "", ""));
        fragmentAdapter = new LearningFragmentPagerAdapter(getChildFragmentManager(), fragments);
        fragmentAdapter.setTitles(titles);
        vpContent.setAdapter(fragmentAdapter);
        tabContent.setupWithViewPager(vpContent);
        vpContent.setCurrentItem(0);
        // Styles every tab, including unselected ones that no listener call has reached.
        for (int i = 0; i < tabContent.getTabCount(); i++) {
            changeTabTextView(Objects.requireNonNull(tabContent.getTabAt(i)));
        }
    }
    /**
     * Gives each tab the shared custom view with its adapter title. Selected tabs are bold in the
     * darker colour and the others normal in the lighter one, both at size 16.
     */
    private void changeTabTextView(TabLayout.Tab tab) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_item_learning_content);
        }
        TextView tv = tab.getCustomView().findViewById(R.id.tv_title);
        tv.setText(tab.getText().toString());
        if (tab.isSelected()) {
            tv.setTextColor(Color.parseColor("#222222"));
            tv.setTextSize(16);
            tv.setTypeface(null, Typeface.BOLD);
        } else {
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setTextSize(16);
            tv.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_service;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the category list is handled here; the click marks the entry, and nothing is
        // applied until submit.
        if (adapter == categoryAdapter) {
            ((OtherConditionsAdapter)adapter).setSelectedPosition(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the panel and the filter bar use this listener, but only the bar acts. Taps on the
        // panel itself are taken by it and have no effect.
        if (v.getId() == R.id.ll_filter_condition) {
            clConditionOther.setVisibility(View.VISIBLE);
        }
    }
}
