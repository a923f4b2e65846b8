/*
 * Supplies a ViewPager with a list of fragment pages and a parallel list of tab titles that share
 * the same positions. The title list is set separately after construction and must exist before
 * any title is read. The page count follows the fragment list alone, so the title list needs at
 * least as many entries.
 */
package irc.cn.com.irchospital.home.header.localservice;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class LearningFragmentPagerAdapter extends FragmentStatePagerAdapter {


    private List<String> titles;
    private List<Fragment> fragments;

    public LearningFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    public List<Fragment> getFragments() {
        return fragments;
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
    public void setPageTitle(int position, String title) {
        if (position >= 0 && position < titles.size()) {
            titles.set(position, title);
            notifyDataSetChanged();
        }
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged, as called by setPageTitle, destroy
     * and rebuild all pages instead of keeping them in place.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
