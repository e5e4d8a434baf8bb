/*
 * Shows a daily report made of a date label, a summary text and a list that switches between
 * several adapters. selectedDate starts at the current moment and moves one day at a time with the
 * arrow buttons, and each move reloads the summary through refreshSummary. refreshSummary also
 * reloads recordList, and clearRecords cancels that list while toggleView shows it in detail mode,
 * so both act on the list from the latest refresh. listMode records whether the toggle shows
 * summary or detail, and every refresh resets it to summary.
 */
package ro.vallanix.smscenterdeluxe.Activitati;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.CallLog;
import unnamed.ContactListAdapter;
import unnamed.SmsRow;
import unnamed.MessageList;
import unnamed.LogEntryList;
import unnamed.IncomingEntry;
import unnamed.MessageDetailAdapter;
import unnamed.MessageSummaryAdapter;
import unnamed.DateUtil;

public class RaportAplicatie extends AppCompatActivity implements View.OnClickListener {
    ImageView nextDayButton, prevDayButton;
    TextView dateText, summaryText, unusedText;
    ListView list;
    /**
     * Reloaded from getUnsentNotifications on every refresh; its size decides whether the toggle
     * button is shown.
     */
    MessageList recordList;
    LogEntryList statusSummary;
    Button clearButton, entriesButton, toggleButton;

    /**
     * Set to the current moment in onCreate; shiftDate moves it by whole days and keeps the time
     * of day.
     */
    Calendar selectedDate;
    boolean listMode = false;

    /**
     * The summary uses the valid and sent log counts for the day, the total of outgoing entries
     * (not filtered by date) and the incoming entries for the day. An empty incoming list hides
     * the list view. The screen is back in summary mode afterwards.
     */
    private void refreshSummary() {
        listMode = false;
        toggleButton.setText(getApplicationContext().getString(R.string.summary_text));
        statusSummary = CallLog.getLogsByDate(getApplicationContext(),getSelectedDate());
        recordList = IncomingEntry.getUnsentNotifications(getApplicationContext());

        // Hiding the toggle when the list is empty keeps the detail view from opening on an empty
        // list.
        if(recordList.size() > 0) {
            toggleButton.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setVisibility(View.GONE);
        }

        // The incoming entries for the selected date feed both the last count in the summary and
        // the list below it.
        MessageList incomingList = IncomingEntry.getErrorFreeSince(getApplicationContext(), getSelectedDate());

        String content = getApplicationContext().getString(R.string.log_fragment_summary,
                statusSummary.countValid(), statusSummary.countSent(), recordList.size(), incomingList.size());
        summaryText.setText(content);

        if(incomingList.size() > 0) {
            list.setVisibility(View.VISIBLE);
            MessageSummaryAdapter adapter = new MessageSummaryAdapter(getApplicationContext(), incomingList);
            list.setAdapter(adapter);
        } else {
            list.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the entries in recordList as it was loaded by the last refreshSummary, then reloads
     * the summary.
     */
    private void clearRecords() {
        recordList.cancelAll(getApplicationContext());
        refreshSummary();
    }

    /**
     * Lists per-contact duplicate counts for the selected day. When there are none, it leaves the
     * list as it was and only shows a toast.
     */
    private void showEntries() {
        ArrayList<SmsRow> statList = IncomingEntry.getDuplicateCountsSince(getApplicationContext(), getSelectedDate());

        if(statList.size() > 0) {
            list.setVisibility(View.VISIBLE);
            ContactListAdapter adapter = new ContactListAdapter(getApplicationContext(), statList);
            list.setAdapter(adapter);
        } else {
            Toast.makeText(getApplicationContext(),
                    getApplicationContext().getString(R.string.no_entries_of_day), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Detail mode shows the recordList already loaded, through MessageDetailAdapter, without
     * reloading it. Going back to summary reloads everything through refreshSummary, which also
     * resets listMode to false.
     */
    private void toggleView() {
        listMode = !listMode;

        if(listMode) {
            toggleButton.setText(getApplicationContext().getString(R.string.list_entries_text));
            list.setVisibility(View.VISIBLE);
            MessageDetailAdapter detailAdapter = new MessageDetailAdapter(getApplicationContext(), recordList);
            list.setAdapter(detailAdapter);
        } else {
            toggleButton.setText(getApplicationContext().getString(R.string.summary_text));
            refreshSummary();
        }
    }

    /**
     * Calendar.add carries across month and year ends, so stepping back from the first of a month
     * lands on the last day of the previous month.
     */
    public void shiftDate(int deltaDays) {
        selectedDate.add(Calendar.DATE, deltaDays);
        dateText.setText(formatDateLabel());

        refreshSummary();
    }

    public Date getSelectedDate() {
        return  selectedDate.getTime();
    }

    /**
     * Fills the weeks_day string with the weekday abbreviation and the date as dd.MM.yyyy in the
     * default locale.
     */
    public String formatDateLabel() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "dd.MM.yyyy", Locale.getDefault());

        return getApplicationContext().getString(R.string.weeks_day,
                DateUtil.dayOfWeekAbbrev(getSelectedDate()), formatter.format(getSelectedDate()));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // The previous-day arrow uses the id backButton.
            case R.id.backButton:
                shiftDate(-1);
                break;

            case R.id.nextButton:
                shiftDate(1);
                break;

            case R.id.clearButton:
                clearRecords();
                break;

            case R.id.entriesButton:
                showEntries();
                break;

            case R.id.toggleButton:
                toggleView();
                break;

            default:
                break;
        }
    }

    /**
     * Views are bound before the first refreshSummary, which writes to them; the click listeners
     * are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_log);

        selectedDate = Calendar.getInstance();

        list = findViewById(R.id.list);
        unusedText = findViewById(R.id.unusedText);
        prevDayButton = findViewById(R.id.backButton);
        nextDayButton = findViewById(R.id.nextButton);
        dateText = findViewById(R.id.dateText);
        summaryText = findViewById(R.id.summaryText);
        toggleButton = findViewById(R.id.toggleButton);
        clearButton = findViewById(R.id.clearButton);
        entriesButton = findViewById(R.id.entriesButton);

        dateText.setText(formatDateLabel());
        refreshSummary();

        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        entriesButton.setOnClickListener(this);
    }
}
