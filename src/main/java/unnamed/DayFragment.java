package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.R;

/**
 * Per-phone call statistics (CallJournalAdapter) for the day held in calendar.
 */
public class DayFragment extends Fragment {

    public static Calendar calendar = Calendar.getInstance();
    public static TextView dateLabel;
    static ListView statsList;

    public DayFragment() {
    }

    /**
     * Rebuilds the statistics and rewrites the date label from calendar.
     */
    public static void refresh(Context context) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        dateLabel.setText(sdf.format(calendar.getTime()));

        CallJournalAdapter adapter = new CallJournalAdapter(context, calendar.getTime());
        statsList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day, container, false);

        dateLabel = view.findViewById(R.id.txtDataZi);
        statsList = view.findViewById(R.id.lstStatisticiZi);

        // A new screen starts on today.
        calendar = Calendar.getInstance();

        refresh(getActivity().getApplicationContext());

        return view;
    }
}
