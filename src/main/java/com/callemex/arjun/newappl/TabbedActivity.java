/*
 * Builds the app's main screen: a ViewPager whose pages come from SectionsPagerAdapter, one
 * fragment per tab, with a TabLayout that follows the pager. onCreate also schedules a broadcast
 * to Notification_reciever that repeats every day. It sets that alarm only when no matching
 * PendingIntent exists yet, so later launches leave the first schedule alone. Calls from the
 * fragments to onFragmentInteraction are only logged.
 */
package com.callemex.arjun.newappl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class TabbedActivity extends AppCompatActivity implements BlankFragment1.OnFragmentInteractionListener,
        BlankFragment2.OnFragmentInteractionListener, BlankFragment3.OnFragmentInteractionListener,
        BlankFragment4.OnFragmentInteractionListener, BlankFragment5.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        // FragmentPagerAdapter keeps each fragment it creates in the support FragmentManager, so
        // getItem is asked again only for a position whose fragment is not already there.
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per page and titles it from getPageTitle, which gives
        // five tabs here.
        tabLayout.setupWithViewPager(mViewPager);

        //To send the offer notification every day, scheduled once: opening the app again leaves it as it is
        Intent intent = new Intent(getApplicationContext(), Notification_reciever.class);
        // FLAG_NO_CREATE returns null, rather than creating anything, when no PendingIntent exists
        // with request code 100 and an intent equal to this one by filterEquals; extras are
        // ignored in that match.
        if (PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP counts in wall-clock time and wakes the device. The first firing comes
            // one day after launch, and then one every INTERVAL_DAY.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // String.valueOf lets a null uri be logged as "null".
        Log.i("fragmentInteraction", String.valueOf(uri));
    }

    // Returns the fragment of each of the five tabs
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 4 and above all fall to default, so the fifth tab gets BlankFragment5.
            // Each call returns a new instance.
            switch (position) {
                case 0: return new BlankFragment1();
                case 1: return new BlankFragment2();
                case 2: return new BlankFragment3();
                case 3: return new BlankFragment4();
                default: return new BlankFragment5();
            }
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions are zero-based, so position 0 gets the title "TAB 1".
            return "TAB " + (position + 1);
        }
    }
}
