package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ro.vallanix.smscenterdeluxe.R;

/**
 * The SMS still waiting to be sent, in MessageAdapter2 rows.
 */
public class SentMessagesFragment extends Fragment {

    static ListView messagesList;

    public SentMessagesFragment() {
    }

    public static void loadList(Context context) {

        MessageList messages = IncomingEntry.getPendingByScheduledDate(context);
        MessageAdapter2 adapter = new MessageAdapter2(context, messages);
        messagesList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sent_messages, container, false);

        messagesList = view.findViewById(R.id.lstMesajeInAsteptare);

        return view;
    }

    /**
     * Reloads each time the screen comes back, since the queue changes while other screens are
     * shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadList(getActivity().getApplicationContext());
    }
}
