/*
 * Binds a list of SMS summary rows to a list view, each showing its one-based position, the phone
 * number with its count through a string template, and the message text. The adapter keeps the
 * caller's list rather than a copy, so changes to it appear once the adapter is notified.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ro.vallanix.smscenterdeluxe.R;

public class ContactListAdapter extends BaseAdapter {
	Context context;
	ArrayList<SmsRow> items;

	public ContactListAdapter(Context context, ArrayList<SmsRow> items) {

		this.context = context;
		this.items = items;
	}

	/*
	 * getCount() returns size of list items
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * In getView, inflate the layout to populate listview.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SmsRow row = items.get(position);

		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.row_contact_display, null);
		}

		TextView lblRow = view.findViewById(R.id.textview_row);
		TextView lblContact = (TextView) view
				.findViewById(R.id.textview_contact);
		TextView lblMessage = (TextView) view
				.findViewById(R.id.textview_message);

		// Positions are shown from one, so the first row reads as 1 in the label template.
		lblRow.setText(context.getString(R.string.template_position_label, position + 1));
		lblContact.setText(context.getString(R.string.template_contact_info_label, row.phoneNumber, row.count));
		lblMessage.setText(row.messageText);

		return view;
	}

}
