/*
 * Shows the CallLog entries with key LogCRM for one day at a time, starting at the current day.
 * Arrows step the day, and a search box filters the shown list through FilterableListAdapter. The
 * day lives in the static calendar and is read through the static getDate, so both depend on
 * onCreate having created it. The search listener is attached when the box gains focus. Losing
 * focus reloads the day's entries, which drops any filter.
 */
package ro.vallanix.smscenterdeluxe.Activitati;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.CallLog;
import unnamed.DateUtil;
import unnamed.FilterableListAdapter;
import unnamed.LogEntryList;

public class LogCRM extends AppCompatActivity implements View.OnClickListener {

    ImageView previousButton;
    ImageView nextButton;
    TextView dateText;
    ListView listView;
    static SearchView searchView;
    FilterableListAdapter adapter;
    /**
     * Holds the shown day with the time of day included, because it starts from
     * Calendar.getInstance.
     */
    static Calendar calendar;

    public static Date getDate() {
        return calendar.getTime();
    }

    private void setupSearch() {
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint(getApplicationContext().getString(R.string.SmsCenterDeluxe_lista_promovare_mesaje_cauta));
    }

    /**
     * Calendar.add carries into month and year, so one day past a month's last day gives the next
     * month's first day. The label and the list are then refreshed for the new day.
     */
    public void shiftDay(int dayCount) {
        calendar.add(Calendar.DAY_OF_MONTH, dayCount);
        dateText.setText(formatDate());
        loadEntries();
    }

    /**
     * A fresh adapter is built on every load, which discards any active filter. An empty day hides
     * the list but leaves the previous adapter attached.
     */
    public void loadEntries() {

        LogEntryList list = CallLog.getLogsByTypeAndDate(getApplicationContext(), CallLog.OptionKey.LogCRM, getDate());

        if(list.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            adapter = new FilterableListAdapter(getApplicationContext(), list);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    public String formatDate() {
        // Two-digit day and month and a four-digit year, separated by dots. This is combined with
        // DateUtil's weekday abbreviation in a two-argument string resource.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return getApplicationContext().getString(R.string.SmsCenterDeluxe_lista_promovare_format_calendar, DateUtil.dayOfWeekAbbrev(getDate()), dateFormat.format(getDate()));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.nextDay:
                shiftDay(1);
                break;
            case R.id.prevDay:
                shiftDay(-1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_crm_deluxe);

        // Created before formatDate and loadEntries, because both read it through getDate.
        calendar = Calendar.getInstance();
        previousButton = this.findViewById(R.id.prevDay);
        dateText = this.findViewById(R.id.calendarDate);
        nextButton = this.findViewById(R.id.nextDay);
        listView = this.findViewById(R.id.listDeRecanaliz);
        searchView = this.findViewById(R.id.search);

        dateText.setText(formatDate());
        loadEntries();
        // Enables the ListView's own text filtering; the search box itself filters through the
        // adapter.
        listView.setTextFilterEnabled(true);
        setupSearch();

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A new query listener is installed each time the box gains focus. Losing focus
                // reloads the entries, which resets the list to the whole day.
                if (hasFocus) {
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // Filters on every keystroke, but not on an empty day, whose list is
                            // hidden. Returning false from submit leaves default handling in place.
                            if (listView.getVisibility() != View.VISIBLE) {
                                return false;
                            }
                            adapter.getFilter().filter(newText);
                            adapter.notifyDataSetChanged();
                            listView.invalidate();
                            return false;
                        }
                    });
                } else {
                    loadEntries();
                }
            }
        });

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }
}
