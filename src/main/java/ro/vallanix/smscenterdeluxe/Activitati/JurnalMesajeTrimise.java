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
import unnamed.HistoryFragment;

/**
 * Two tabs: CallLogFragment in sent-message mode, then HistoryFragment.
 */
public class JurnalMesajeTrimise extends AppCompatActivity {

    public static JurnalMesajeTrimise instance;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Same "pref_ecrane" file as the calls flag, under its own key. DataActivity checks the calls
     * flag first, so onCreate clears it.
     */
    public static void saveSentScreenFlag(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("pref_ecrane", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("este_ecran_mesaje", value);
        editor.apply();
    }

    private void setupPager(ViewPager pager) {
        SentPagerAdapter adapter = new SentPagerAdapter(getSupportFragmentManager());
        // CallLogFragment is the first tab here but the second in JurnalApeluri.
        adapter.addPage(new CallLogFragment(), getApplicationContext().getString(R.string.a_fost_trimis));
        adapter.addPage(new HistoryFragment(), getApplicationContext().getString(R.string.istoric_mesaje));
        pager.setAdapter(adapter);
    }

    public static boolean isSentScreen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pref_ecrane", Context.MODE_PRIVATE);
        return preferences.getBoolean("este_ecran_mesaje", false);
    }

    /**
     * Back first leaves any active selection mode. Only when none is active does it close the
     * screen.
     */
    @Override
    public void onBackPressed() {
        // daca se afla in modul de selectie, se abandoneaza modul selectie
        // daca nu se afla in modul de selectie, se ocupa de back button clasic
        if (CallLogFragment.selectionMode || HistoryFragment.selectionMode) {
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
        setContentView(R.layout.activity_jurnal_mesaje_trimise);

        instance = this;
        // Shared static mode; JurnalApeluri sets Apeluri. The last screen created decides how
        // CallLogFragment behaves.
        CallLogFragment.viewMode = AppEnums.HistoryType.SMSTrimis;
        saveSentScreenFlag(getApplicationContext(), true);
        JurnalApeluri.saveCallsScreenFlag(getApplicationContext(), false);
        // JurnalApeluri sets this true when building its pager, so the value depends on which
        // screen was created last.
        CallLogFragment.showAddButton = false;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        viewPager = findViewById(R.id.view_pager);
        setupPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Restores the static reference when returning to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    /**
     * Fragments and titles are parallel lists; index i in each belongs to the same page.
     */
    class SentPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SentPagerAdapter(FragmentManager fm) {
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
