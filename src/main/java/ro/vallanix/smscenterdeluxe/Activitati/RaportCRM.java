/*
 * Lists the entries that Entry.loadByDate returns for one selected day, with arrow buttons that
 * move the day back or forward. selectedDate is static and reset to the current moment in every
 * onCreate, so the static getSelectedDate returns the date of the most recently created instance.
 * It must not be called before any onCreate has run, because selectedDate is null until then.
 */
package ro.vallanix.smscenterdeluxe.Activitati;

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
import unnamed.CallDetailAdapter;
import unnamed.Entry;
import unnamed.EntryList;
import unnamed.DateUtil;

public class RaportCRM extends AppCompatActivity implements View.OnClickListener {
    ImageView nextButton, prevButton;
    TextView dateText;
    ListView list;
    static Calendar selectedDate;

    public static Date getSelectedDate() {
        return  selectedDate.getTime();
    }

    /**
     * A day with entries gets a fresh CallDetailAdapter. An empty day hides the list and leaves
     * the previous adapter set but out of view.
     */
    private void loadEntries() {
        EntryList messages = Entry.loadByDate(getApplicationContext(), getSelectedDate());

        if(messages.size() > 0) {
            list.setVisibility(View.VISIBLE);
            CallDetailAdapter adapter = new CallDetailAdapter(getApplicationContext(), messages);
            list.setAdapter(adapter);
        } else {
            list.setVisibility(View.GONE);
        }
    }

    /**
     * Moves by whole calendar days, updates the label, then reloads, so the label and the list
     * always follow the same date.
     */
    public void shiftDate(int deltaDays) {
        selectedDate.add(Calendar.DATE, deltaDays);
        dateText.setText(formatDateLabel());

        loadEntries();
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

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_crm);

        selectedDate = Calendar.getInstance();
        list = findViewById(R.id.crmList);

        prevButton = findViewById(R.id.backButton);
        dateText = findViewById(R.id.dateText);
        nextButton = findViewById(R.id.nextButton);

        dateText.setText(formatDateLabel());

        loadEntries();

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }
}
