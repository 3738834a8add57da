package app.kink.nl.kink.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.kink.nl.kink.Fragments.BaseFragment;
import app.kink.nl.kink.Fragments.NewsFragment;

import java.util.ArrayList;

/**
 * Serves a fixed count of pages; positions past the end of the supplied fragment list get a fresh
 * NewsFragment instead of failing.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> _fragments;

    public static final int
            NUM_ITEMS = 4;

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setupFragments(ArrayList<BaseFragment> fragments) {
        this._fragments = fragments;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for a particular page.
    @Override
    public Fragment getItem(int position) {
        // Throws NullPointerException if setupFragments was not called before the pager asks for a
        // page.
        if(position < _fragments.size()) {
            return _fragments.get(position);
        } else {
            // If we can't find a list fragment, show the news one
            return new NewsFragment();
        }
    }
}
