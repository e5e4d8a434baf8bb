package ro.vallanix.smscenterdeluxe.Activitati;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.CallLog;
import unnamed.CallLogAdapter;
import unnamed.LogEntryList;
import unnamed.DateUtil;
import unnamed.DentalDatabase;
import unnamed.SmsCenterUtils;

/**
 * Views and data are static so reloadLog can run without an instance. They refer to the most
 * recently created instance.
 */
public class IstoricLog extends AppCompatActivity implements View.OnClickListener {

    ImageView previousDayButton;
    ImageView nextDayButton;
    TextView dateText;
    ImageView deleteButton;
    static ListView logList;
    static LinearLayout emptyLayout;
    static Calendar selectedDate;
    static SearchView searchView;
    static CallLogAdapter logAdapter;
    static LogEntryList logEntries;
    boolean dataLoaded = false;

    /**
     * Hides the keyboard, loads entries for selectedDate, and switches between the list and the
     * empty panel. onCreate must have run first, since the static views are used.
     */
    public static void reloadLog(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // logAdapter is replaced only when entries exist. On an empty day the previous adapter
        // stays on the hidden list.
        logEntries = CallLog.getLogsByDate(context, getSelectedDate());

        if (logEntries.size() > 0) {
            logList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            searchView.setFocusable(true);

            logAdapter = new CallLogAdapter(context, logEntries);
            logList.setAdapter(logAdapter);
        } else {
            // The search box's own focus is dropped; its text field can still take focus, so the
            // query listener does no filtering while the list is hidden.
            searchView.setFocusable(false);

            logList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public static Date getSelectedDate() {
        return selectedDate.getTime();
    }

    private void configureSearch() {
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint(getApplicationContext().getString(R.string.cautare));
    }

    /**
     * Calendar.add rolls over months and years: adding 1 to the last day of a month gives day 1 of
     * the next. The title and list then refresh.
     */
    public void shiftDate(int days) {
        selectedDate.add(Calendar.DATE, days);
        dateText.setText(buildDateTitle());
        reloadLog(getApplicationContext());
    }

    public String buildDateTitle() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return getApplicationContext().getString(R.string.jurnal_apeluri, DateUtil.dayOfWeekAbbrev(getSelectedDate()), sdf.format(getSelectedDate()));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnIstoricRight:
                shiftDate(1);
                break;
            case R.id.btnIstoricLeft:
                shiftDate(-1);
                break;
            case R.id.btnSend:
                // The btnSend view opens the delete-log dialog for the date currently shown.
                SmsCenterUtils.showDeleteLogDialogFromHistory(getApplicationContext(), this, getSelectedDate());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_istoric_log);

        // Must be set before buildDateTitle and reloadLog, which both read it. Each create resets
        // it to today.
        selectedDate = Calendar.getInstance();
        previousDayButton = findViewById(R.id.btnIstoricLeft);
        nextDayButton = findViewById(R.id.btnIstoricRight);
        dateText = findViewById(R.id.lblDataIstoric);
        logList = findViewById(R.id.lstLog);
        emptyLayout = findViewById(R.id.pnlLogGoala);
        searchView = findViewById(R.id.txtCautare);
        deleteButton = findViewById(R.id.btnSend);

        dateText.setText(buildDateTitle());
        dataLoaded = false;

        reloadLog(getApplicationContext());

        DentalDatabase db = new DentalDatabase(getApplicationContext());
        db.getWritableDatabase();
        db.close();

        logList.setTextFilterEnabled(true);
        configureSearch();

        previousDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Same focus pattern as the cancel screen: filtering starts on focus, and losing focus
        // reloads the unfiltered day.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            if (logList.getVisibility() != View.VISIBLE) {
                                return false;
                            }
                            logAdapter.getFilter().filter(newText);
                            logAdapter.notifyDataSetChanged();
                            logList.invalidate();
                            return false;
                        }
                    });
                } else {
                    reloadLog(getApplicationContext());
                }
            }
        });

    }

}
