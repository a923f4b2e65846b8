/*
 * Adds page titles to FragmentAdapter so a TabLayout linked to the ViewPager can label its tabs.
 * Titles are set separately from the fragments and matched to them by index.
 */
package irc.cn.com.irchospital.common.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 带标题的ViewPager的Fragment适配器（供TabLayout显示标题）
 */
public class TabFragmentPageAdapter extends FragmentAdapter {

    private List<String> titles;

    public TabFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null when no titles are set or the list is shorter than the page count; for
        // example, 2 titles with 3 pages leave page 2 unlabeled.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
