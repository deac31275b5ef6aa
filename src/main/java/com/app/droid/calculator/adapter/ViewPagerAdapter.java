/*
 * Pager adapter over a fixed list of prebuilt page views.
 */
package com.app.droid.calculator.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public ViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // The page view itself is returned as the key object, which isViewFromObject then matches
        // by identity.
        View view = pages.get(position);
        viewGroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list and is re-added when the page is
        // instantiated again.
        container.removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }
}
