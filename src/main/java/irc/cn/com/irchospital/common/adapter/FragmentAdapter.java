/*
 * Serves a fixed list of Fragments to a ViewPager. It uses the resume-only-current behaviour, so
 * pages off screen stop at STARTED and only the selected page reaches onResume.
 */
package irc.cn.com.irchospital.common.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器；只有当前页处于resume状态（配合LazyFragment的可见判断）
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour, LazyFragment.onResume fires for the selected page only, not for
        // pages loaded next to it.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
