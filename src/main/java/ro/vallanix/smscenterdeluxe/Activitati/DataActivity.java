package ro.vallanix.smscenterdeluxe.Activitati;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.CallLogFragment;
import unnamed.DayFragment;
import unnamed.HistoryFragment;

/**
 * Lets the user pick a date for the journal screen flagged in preferences. The result is written
 * into the fragments' static calendars.
 */
public class DataActivity extends AppCompatActivity {

    DatePicker datePicker;

    public void anulareData(View view) {
        finish();
    }

    /**
     * CallLogFragment always resets to now. DayFragment or HistoryFragment also resets, depending
     * on the screen flags, with the calls flag checked first.
     */
    public void arataAstazi(View view) {
        CallLogFragment.calendar = Calendar.getInstance();
        CallLogFragment.refreshList(getApplicationContext());

        if (JurnalApeluri.isCallsScreen(getApplicationContext())) {
            DayFragment.calendar = Calendar.getInstance();
            DayFragment.refresh(getApplicationContext());
        } else if (JurnalMesajeTrimise.isSentScreen(getApplicationContext())) {
            HistoryFragment.currentDate = Calendar.getInstance();
            HistoryFragment.refreshList(getApplicationContext());
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);

        datePicker = findViewById(R.id.dpData);

        int year;
        int month;
        int day;

        // The calls flag is tested first, so if both flags are set the picker starts from
        // DayFragment. With neither flag set, it starts from CallLogFragment.
        if (JurnalApeluri.isCallsScreen(getApplicationContext())) {
            year = DayFragment.calendar.get(Calendar.YEAR);
            month = DayFragment.calendar.get(Calendar.MONTH);
            day = DayFragment.calendar.get(Calendar.DAY_OF_MONTH);
        } else if (JurnalMesajeTrimise.isSentScreen(getApplicationContext())) {
            year = HistoryFragment.currentDate.get(Calendar.YEAR);
            month = HistoryFragment.currentDate.get(Calendar.MONTH);
            day = HistoryFragment.currentDate.get(Calendar.DAY_OF_MONTH);
        } else {
            year = CallLogFragment.calendar.get(Calendar.YEAR);
            month = CallLogFragment.calendar.get(Calendar.MONTH);
            day = CallLogFragment.calendar.get(Calendar.DAY_OF_MONTH);
        }

        // No change listener: the picked value is read only in salvareData.
        datePicker.init(year, month, day, null);
    }

    public void salvareData(View view) {
        // CallLogFragment's calendar is always updated, whichever screen opened the picker.
        CallLogFragment.calendar.set(Calendar.YEAR, datePicker.getYear());
        // DatePicker.getMonth and Calendar.MONTH are both zero-based, so the value passes through
        // unchanged.
        CallLogFragment.calendar.set(Calendar.MONTH, datePicker.getMonth());
        CallLogFragment.calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        CallLogFragment.dateLabel.setText(sdf.format(CallLogFragment.currentDate()));
        CallLogFragment.refreshList(getApplicationContext());

        if (JurnalApeluri.isCallsScreen(getApplicationContext())) {
            DayFragment.calendar.set(Calendar.YEAR, datePicker.getYear());
            DayFragment.calendar.set(Calendar.MONTH, datePicker.getMonth());
            DayFragment.calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            // Formats CallLogFragment.currentDate(), which was set to the picked day just above.
            // dd.MM.yyyy gives two-digit day and month and a four-digit year.
            DayFragment.dateLabel.setText(sdf2.format(CallLogFragment.currentDate()));
            DayFragment.refresh(getApplicationContext());
        } else if (JurnalMesajeTrimise.isSentScreen(getApplicationContext())) {
            HistoryFragment.currentDate.set(Calendar.YEAR, datePicker.getYear());
            HistoryFragment.currentDate.set(Calendar.MONTH, datePicker.getMonth());
            HistoryFragment.currentDate.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            HistoryFragment.dateLabel.setText(sdf2.format(CallLogFragment.currentDate()));
            HistoryFragment.refreshList(getApplicationContext());
        }

        finish();
    }
}
