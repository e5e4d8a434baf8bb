package ro.vallanix.smscenterdeluxe.Activitati;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.AppEnums;
import unnamed.CallLogFragment;
import unnamed.DayFragment;
import unnamed.HistoryFragment;

/**
 * Two tabs: DayFragment for today, then CallLogFragment.
 */
public class JurnalApeluri extends AppCompatActivity {

    /**
     * Reassigned in onCreate and onResume, so it points at the latest shown instance.
     */
    public static JurnalApeluri instance;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * DataActivity reads this flag from "pref_ecrane" through isCallsScreen to choose which
     * fragment calendars it changes.
     */
    public static void saveCallsScreenFlag(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("pref_ecrane", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("este_ecran_apeluri", value);
        editor.apply();
    }

    private void setupPager(ViewPager pager) {
        CallsPagerAdapter adapter = new CallsPagerAdapter(getSupportFragmentManager());

        adapter.addPage(new DayFragment(), getApplicationContext().getString(R.string.azi));

        adapter.addPage(new CallLogFragment(), getApplicationContext().getString(R.string.tab_apeluri));
        // The flag is static and shared with JurnalMesajeTrimise, which sets it false. Whichever
        // screen set it last decides.
        CallLogFragment.showAddButton = true;

        pager.setAdapter(adapter);
    }

    /**
     * Returns false when the key was never written.
     */
    public static boolean isCallsScreen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pref_ecrane", Context.MODE_PRIVATE);
        return preferences.getBoolean("este_ecran_apeluri", false);
    }

    @Override
    public void onBackPressed() {
        // daca se afla in modul de selectie, se abandoneaza modul selectie
        // daca nu se afla in modul de selectie, se ocupa de back button clasic
        if (CallLogFragment.selectionMode || HistoryFragment.selectionMode) {
            // If both selection modes are active, one back press leaves both.
            if (CallLogFragment.selectionMode) {
                CallLogFragment.toggleSelectionMode();
            }

            if (HistoryFragment.selectionMode) {
                HistoryFragment.toggleSelectionMode(getApplicationContext());
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jurnal_apeluri);

        instance = this;
        // Static mode shared with JurnalMesajeTrimise, which sets SMSTrimis instead. The last
        // screen created decides it.
        CallLogFragment.viewMode = AppEnums.HistoryType.Apeluri;
        // JurnalMesajeTrimise clears it, so DataActivity follows the journal opened last.
        saveCallsScreenFlag(getApplicationContext(), true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        viewPager = findViewById(R.id.view_pager);
        setupPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();

        instance = this;
    }

    /**
     * Pages appear in add order. Fragments and titles are parallel lists sharing the same index.
     */
    class CallsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public CallsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
