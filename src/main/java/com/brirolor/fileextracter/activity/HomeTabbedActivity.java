/*
 * Sets up the home screen's pager with two tabs, files first and apps second, and reports the
 * screen's start and stop to analytics under the name "Home". The pager's adapter creates each
 * tab's fragment when the pager asks for it. It uses TITLES for both the tab count and the tab
 * titles, so the two cannot drift apart.
 */
package com.brirolor.fileextracter.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirolor.fileextracter.R;
import com.brirolor.fileextracter.fragment.AppsManagerFragment;
import com.brirolor.fileextracter.fragment.FilesManagerFragment;
import com.brirolor.fileextracter.helper.AnalyticsHelper;

/**
 * The home screen: a Files tab and an Apps tab.
 */
public class HomeTabbedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tabbed);

        ViewPager viewPager = findViewById(R.id.view_pager);
        // The adapter works through the activity's own fragment manager, which is where the tab
        // fragments are attached.
        viewPager.setAdapter(new HomeTabsAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.getInstance(this).TrackScreenStarted("Home");
    }

    @Override
    protected void onStop() {
        // The stop is reported before super.onStop, the reverse of onStart, where the report
        // follows super.
        AnalyticsHelper.getInstance(this).TrackScreenStopped("Home");
        super.onStop();
    }

    private static class HomeTabsAdapter extends FragmentPagerAdapter {

        private static final String[] TITLES = new String[]{"Files", "Apps"};

        HomeTabsAdapter(FragmentManager fragmentManager) {
            // With this behavior only the visible tab's fragment is resumed; the other tab stays
            // at started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the apps tab; with getCount at 2, only 0 and 1 are
            // asked for.
            return position == 0 ? new FilesManagerFragment() : new AppsManagerFragment();
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position of 2 or more would throw; the pager asks only for positions below
            // getCount.
            return TITLES[position];
        }
    }
}
