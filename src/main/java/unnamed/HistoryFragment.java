package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.R;

/**
 * The day's received and failed SMS in MessageRowAdapter rows. The selection itself is kept in
 * CallLogFragment.selectedMessages, shared with CallLogFragment.
 */
public class HistoryFragment extends Fragment {

    public static Calendar currentDate = Calendar.getInstance();
    public static boolean selectionMode;
    public static TextView dateLabel;
    public static TextView selectedLabel;
    static MessageList messages;
    static LinearLayout selectionBar;
    static ListView messagesList;
    static MessageRowAdapter messageAdapter;

    public HistoryFragment() {
    }

    /**
     * Reloads the day held in currentDate and rewrites the date label.
     */
    public static void refreshList(Context context) {

        // 2 GenericFailure, 3 NoService, 4 NullPDU, 5 RadioOff, 6 MesajPrimit
        messages = IncomingEntry.getEntriesByDateAndStatuses(context, currentDate.getTime(), "2,3,4,5,6");

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        dateLabel.setText(sdf.format(currentDate.getTime()));

        messageAdapter = new MessageRowAdapter(context, messages, AppEnums.HistoryType.SMSTrimis);
        messagesList.setAdapter(messageAdapter);
    }

    /**
     * Called on every long press of a MessageRowAdapter row. Selection mode starts here only when
     * the pressed entry is one of this list's.
     */
    public static void startSelection(Context context) {

        if (messages != null && messages.containsId(MessageRowAdapter.selectedId)) {
            selectionMode = true;
            CallLogFragment.selectedMessages.clear();
            selectionBar.setVisibility(View.VISIBLE);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves selection mode (or enters it again) and empties the shared selection.
     */
    public static void toggleSelectionMode(Context context) {

        selectionMode = !selectionMode;
        CallLogFragment.selectedMessages.clear();
        selectionBar.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        dateLabel = view.findViewById(R.id.txtDataIstoric);
        selectionBar = view.findViewById(R.id.llSelectieIstoric);
        selectedLabel = view.findViewById(R.id.txtSelectieIstoric);
        messagesList = view.findViewById(R.id.lstIstoric);

        // A new screen starts on today, outside selection mode.
        currentDate = Calendar.getInstance();
        selectionMode = false;

        refreshList(getActivity().getApplicationContext());

        return view;
    }

    /**
     * A long press elsewhere must not find this list once its screen is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        messages = null;
    }
}
