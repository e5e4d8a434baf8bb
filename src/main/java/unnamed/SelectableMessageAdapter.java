/*
 * Shows messages with a checkbox each, records checked entries in a static list that outlives any
 * one adapter, and narrows the list by a text query. Checkbox state on each bind comes from that
 * static list, so selections made before filtering or scrolling reappear when a row is bound
 * again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ro.vallanix.smscenterdeluxe.R;

public class SelectableMessageAdapter extends BaseAdapter implements Filterable {
	Context context;
	ArrayList<IncomingEntry> messages;
	/**
	 * Shared by all instances and not cleared here; membership is tested with contains and removal
	 * uses remove on the entry object.
	 */
	public static MessageList selectedMessages = new MessageList();
	/**
	 * Copy of the starting messages that every filter pass searches.
	 */
	ArrayList<IncomingEntry> allMessages;
	MessageFilter filter;

	public SelectableMessageAdapter(Context context,
			MessageList messagesArrayList) {
		this.context = context;
		this.messages = messagesArrayList;
		this.allMessages = new ArrayList<IncomingEntry>();
		allMessages.addAll(messagesArrayList);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new MessageFilter();
		return filter;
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
	public View getView(int position, View view, ViewGroup parent) {
		final IncomingEntry entry = messages.get(position);
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.row_selectable_message, null);
		}

		final CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.checkbox_item);
		TextView tvNumber = (TextView) view
				.findViewById(R.id.textview_sup_phonenumber);
		TextView tvText = (TextView) view
				.findViewById(R.id.textview_entry_messagetext);
		TextView tvDate = view.findViewById(R.id.textview_entry_entrydate);

		tvNumber.setText(entry.getTelephone());
		tvText.setText(entry.getMessage());
		tvDate.setText("Primit pe data de " + SmsCenterUtils.formatDateTime(entry.getEntryDate()));

		// Set on every bind because a recycled row's checkbox still holds the previous entry's
		// state.
		checkBox.setChecked(selectedMessages.contains(entry));

		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking adds the entry only if absent, so repeated clicks leave one copy;
				// unchecking removes it if present.
				if (checkBox.isChecked()) {
					if (!selectedMessages.contains(entry))
						selectedMessages.add(entry);
					return;
				}
				if (selectedMessages.contains(entry)) {
					selectedMessages.remove(entry);
					return;
				}
			}
		});
		return view;
	}

	class MessageFilter extends Filter {

		private MessageFilter() {
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// If there's nothing to filter on, return the original data for
			// your list
			if (constraint == null || constraint.length() <= 0) {
				// A null or empty query restores the full copy; otherwise an entry matches when
				// its string form contains the query as typed or after lower-casing both, so "sms"
				// matches text holding "SMS".
				results.values = allMessages;
				results.count = allMessages.size();
			} else {
				List<IncomingEntry> filterList = new ArrayList<IncomingEntry>();

				for (int i = 0; i < allMessages.size(); i++) {
					if ((String.valueOf(allMessages.get(i)).contains(
							constraint.toString()))
							|| (String.valueOf(allMessages.get(i))
									.toLowerCase().contains(constraint
									.toString().toLowerCase()))) {
						filterList.add(allMessages.get(i));
					}
				}

				results.count = filterList.size();
				results.values = filterList;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Results arrive here on the UI thread and replace the shown list, which from then on
			// no longer refers to the list given to the constructor.
			messages = (ArrayList<IncomingEntry>) results.values;
			notifyDataSetChanged();
		}
	}
}
