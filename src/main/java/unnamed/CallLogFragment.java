package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.Activitati.DataActivity;
import ro.vallanix.smscenterdeluxe.R;

/**
 * The day's calls (viewMode Apeluri) or the day's sent SMS (viewMode SMSTrimis) in MessageRowAdapter
 * rows. The state is static: DataActivity, MessageRowAdapter and the two journal screens reach it
 * without a reference to the fragment.
 */
public class CallLogFragment extends Fragment implements View.OnClickListener {

    public static AppEnums.HistoryType viewMode;
    public static boolean showAddButton;
    public static Calendar calendar = Calendar.getInstance();
    public static MessageList messages;
    public static MessageList selectedMessages = new MessageList();
    public static boolean selectionMode;
    public static TextView dateLabel;
    public static TextView selectionLabel;
    static LinearLayout selectionBar;
    static ListView messagesList;
    static MessageRowAdapter messageAdapter;
    Button deleteButton;
    Button resendButton;

    public CallLogFragment() {
    }

    public static Date currentDate() {
        return calendar.getTime();
    }

    /**
     * Reloads the day held in calendar and rewrites the date label, since DataActivity's "today"
     * button resets the calendar without touching the label.
     */
    public static void refreshList(Context context) {

        if (viewMode == AppEnums.HistoryType.Apeluri) {
            messages = IncomingEntry.getEntriesSince(context, currentDate());
        } else {
            // 1 SMSSent, 14 SMSTrimisDinEcranJurnal, 15 SMSTrimisDinTelefon
            messages = IncomingEntry.getEntriesByDateAndStatuses(context, currentDate(), "1,14,15");
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        dateLabel.setText(sdf.format(currentDate()));

        messageAdapter = new MessageRowAdapter(context, messages, viewMode);
        messagesList.setAdapter(messageAdapter);
    }

    /**
     * Called on every long press of a MessageRowAdapter row, whichever list holds it. Selection
     * mode starts here only when the pressed entry is one of this list's; the adapter then adds it
     * to selectedMessages when it rebinds the row.
     */
    public static void startSelection(Context context) {

        if (messages != null && messages.containsId(MessageRowAdapter.selectedId)) {
            selectionMode = true;
            selectedMessages.clear();
            selectionBar.setVisibility(View.VISIBLE);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves selection mode (or enters it again) and empties the selection.
     */
    public static void toggleSelectionMode() {

        selectionMode = !selectionMode;
        selectedMessages.clear();
        selectionBar.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Context context = getActivity().getApplicationContext();

        switch (v.getId()) {
            case R.id.txtDataJurnal:
                startActivity(new Intent(getActivity(), DataActivity.class));
                break;
            case R.id.btnStergeSelectia:
                selectedMessages.purgeAll(context);
                toggleSelectionMode();
                refreshList(context);
                break;
            case R.id.btnRetrimiteSelectia:
                selectedMessages.resendAll(context);
                toggleSelectionMode();
                refreshList(context);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_log, container, false);

        dateLabel = view.findViewById(R.id.txtDataJurnal);
        selectionBar = view.findViewById(R.id.llSelectie);
        selectionLabel = view.findViewById(R.id.txtSelectie);
        deleteButton = view.findViewById(R.id.btnStergeSelectia);
        resendButton = view.findViewById(R.id.btnRetrimiteSelectia);
        // Resending is for SMS: the calls view offers delete only
        resendButton.setVisibility(viewMode == AppEnums.HistoryType.SMSTrimis ? View.VISIBLE : View.GONE);
        messagesList = view.findViewById(R.id.lstJurnal);

        // A new screen starts on today, outside selection mode.
        calendar = Calendar.getInstance();
        selectionMode = false;
        selectedMessages.clear();

        dateLabel.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);

        refreshList(getActivity().getApplicationContext());

        return view;
    }

    /**
     * CallJournalAdapter reuses messages only while a log list is shown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        messages = null;
    }
}
