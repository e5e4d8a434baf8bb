/*
 * Lists the StatusServicii log entries from CallLog.getLogsByTypeAndDate for the selected day.
 * statusList and selectedDate are static, so the static loadStatus can redraw the list from any
 * context, but only after onCreate has bound the list and set the date. The arrows move the day
 * and reload, refresh reloads and spins its icon, and the exportButton id hands the date to
 * SmsCenterUtils.showDeleteLogDialogFromHistory.
 */
package ro.vallanix.smscenterdeluxe.Activitati;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.CallLog;
import unnamed.LogEntryList;
import unnamed.FilterableListAdapter;
import unnamed.SmsCenterUtils;
import unnamed.DateUtil;

/**
 * Shows the StatusServicii log entries for one selected day, with refresh and delete buttons.
 */
public class RaportConexiuneCuVallanix extends AppCompatActivity implements View.OnClickListener {
    ImageView nextButton, prevButton, refreshButton, deleteButton;
    TextView dateText, titleText, headerText;
    /**
     * Static so that the static loadStatus can reach it; it holds the view of the most recently
     * created instance.
     */
    static ListView statusList;
    static Calendar selectedDate;

    /**
     * A non-empty day gets a fresh FilterableListAdapter. An empty day hides the list and leaves
     * the earlier adapter set.
     */
    public static void loadStatus(Context context) {
        LogEntryList entries = CallLog.getLogsByTypeAndDate(context,
                CallLog.OptionKey.StatusServicii, getSelectedDate());

        if(entries.size() > 0) {
            statusList.setVisibility(View.VISIBLE);

            FilterableListAdapter adapter = new FilterableListAdapter(context, entries);
            statusList.setAdapter(adapter);
        } else {
            statusList.setVisibility(View.GONE);
        }
    }

    public static Date getSelectedDate() {
        return  selectedDate.getTime();
    }

    public void shiftDate(int deltaDays) {
        selectedDate.add(Calendar.DATE, deltaDays);
        dateText.setText(formatDateLabel());

        loadStatus(getApplicationContext());
    }

    public String formatDateLabel() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "dd.MM.yyyy", Locale.getDefault());

        return getApplicationContext().getString(R.string.weeks_day,
                DateUtil.dayOfWeekAbbrev(getSelectedDate()), formatter.format(getSelectedDate()));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.backButton:
                shiftDate(-1);
                break;

            case R.id.nextButton:
                shiftDate(1);
                break;

            case R.id.refreshButton:
                loadStatus(getApplicationContext());
                SmsCenterUtils.spinImage(refreshButton);
                break;

            // The button stored as deleteButton carries the id exportButton; this handler passes
            // the selected date and this activity to the dialog helper.
            case R.id.exportButton:
                SmsCenterUtils.showDeleteLogDialogFromHistory(getApplicationContext(), this, getSelectedDate());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_ccu);

        // Resetting this on every creation also changes what the static getSelectedDate returns to
        // other callers.
        selectedDate = Calendar.getInstance();

        headerText = findViewById(R.id.reportHeaderText);
        titleText = findViewById(R.id.reportTitleText);
        prevButton = findViewById(R.id.backButton);
        dateText = findViewById(R.id.dateText);
        nextButton = findViewById(R.id.nextButton);

        statusList = findViewById(R.id.statusList);
        refreshButton = findViewById(R.id.refreshButton);
        deleteButton = findViewById(R.id.exportButton);

        dateText.setText(formatDateLabel());

        loadStatus(getApplicationContext());

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }
}
