/*
 * Binds a MessageList to summary rows built from list_item_phoneselection. Each row shows the
 * phone, the text or a call-event description, the entry and last-sent times, and any error.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.R;

public class MessageSummaryAdapter extends BaseAdapter {

    MessageList messages;
    Context context;

    public MessageSummaryAdapter(Context context, MessageList entries) {
        super();
        this.context = context;
        this.messages = entries;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IncomingEntry entry = messages.get(position);

        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only a new row is inflated; a recycled one is refilled below.
            view = vi.inflate(R.layout.list_item_phoneselection, null);
        }

        TextView txtNume = view.findViewById(R.id.list_summary_nume);
        TextView txtMesaj = view.findViewById(R.id.list_summary_mesaj);
        TextView dataOrar = view.findViewById(R.id.list_summary_orar);
        TextView textEroare = view.findViewById(R.id.list_summary_eroare);

        // Entries with the sent flag get the "(i) " prefix; others get none, so a recycled row
        // loses an old prefix.
        String prefix;
        if (entry.isSentToVallanix()) {
            prefix = "(i) ";
        } else {
            prefix = "";
        }
        txtNume.setText(prefix + entry.getTelephone());

        // Only the SMS channel shows the message text. Any other channel shows
        // SmsCenterUtils.describeCallEvent for the status code.
        if (entry.getEntryType() == IncomingEntry.Channel.SMS.getCode())
        {
            txtMesaj.setText(entry.getMessage());
        } else {
            txtMesaj.setText(SmsCenterUtils.describeCallEvent(entry.getStatus()));
        }

        // A new formatter is built on each bind using the device locale, giving times such as
        // "2020-01-31 14:05:09".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dataOrar.setText(context.getString(R.string.text_incadrare_orar, dateFormat.format(entry.getEntryDate()), dateFormat.format(entry.getLastSentDate())));
        // A blank error is written as an empty string, so a recycled row does not keep the
        // previous error.
        textEroare.setText(!SmsCenterUtils.isNullOrBlank(entry.getError()) ? entry.getError() : "");

        return view;
    }
}
