/*
 * Hosts a two-tab pager with the dashboard at position 0 and sync at position 1; titles come from
 * the tabsdashboard array. The up button returns to the first tab before it closes the screen.
 * setTabFragment and getTabFragment keep one string per tab, keyed by 1 or 2, for the pages to
 * share.
 */
package com.belmerex.app.amigoinvesa.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.fragments.DashboardFragment;
import com.belmerex.app.amigoinvesa.fragments.SyncFragment;

public class DashboardSync extends AppCompatActivity {

    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    String tabDashboard, tabSincronizar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_sync);


    }

    /**
     * The page count equals the title array length, and getItem covers positions 0 and 1.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        String[] tabs;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            tabs = DashboardSync.this.getResources().getStringArray(R.array.tabsdashboard);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabs[position];
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {

                case 0:
                    return DashboardFragment.newInstance();
                case 1:
                    return SyncFragment.newInstance();
            }

            return null;
        }

        @Override
        public int getCount() {

            return tabs.length;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On the dashboard tab the up button closes the screen; on any other tab it jumps to tab
        // 0. For example, from sync, the first press shows the dashboard and the second closes.
        if (item.getItemId() == android.R.id.home) {
            int iposicion = viewPager.getCurrentItem();
            System.out.println("ITEM ************* " + iposicion + "  ---- " + viewPager.getCurrentItem());
            if (viewPager.getCurrentItem() == 0) {

                this.finish();
            } else {
                viewPager.setCurrentItem(0);
            }
        }
        // Returns true for every item without calling super.
        return true;
    }

    /**
     * Keys are 1 for dashboard and 2 for sync, unlike the 0-based pager positions; any other key
     * is ignored.
     */
    public void setTabFragment(String t, int posicion) {
        switch (posicion) {
            case 1:
                this.tabDashboard = t;
                break;
            case 2:
                this.tabSincronizar = t;
                break;
        }
    }

    public String getTabFragment(int posicion) {
        switch (posicion) {
            case 1:
                return tabDashboard;
            case 2:
                return tabSincronizar;

            // Unknown keys fall back to the dashboard value, which is null until it is set.
            default:
                return tabDashboard;


        }

    }
}
