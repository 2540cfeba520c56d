/*
 * Pager adapter serving caller-supplied fragments and tab titles, both replaced wholesale by
 * setData. Each data change rebuilds every page, and instantiateItem swaps out any fragment the
 * state adapter kept that is not the list's own instance.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragmentadpter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragmentList = new ArrayList<>();
    List<String> titleList = new ArrayList<>();

    String serieNo, deviceName;

    /**
     * Copies into the adapter's own lists, so later edits to the caller's lists have no effect.
     */
    public void setData(List<Fragment> fragmentList, List<String> titleList,
                        String serieNo, String deviceName) {
        this.serieNo = serieNo;
        this.deviceName = deviceName;
        this.fragmentList.clear();
        this.fragmentList.addAll(fragmentList);
        this.titleList.clear();
        this.titleList.addAll(titleList);
        notifyDataSetChanged();
    }

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int getCount() {
        // Count follows the titles, so fragmentList needs at least as many entries or getItem
        // throws.
        return titleList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        if (fragment == fragmentList.get(position)) return fragment;

        // Destroying the stale fragment empties its slot, so the second super call builds the page
        // from getItem.
        destroyItem(container, position, fragment);

        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // 强制在数据变化时重建所有页面
        return POSITION_NONE;
    }

}
