/*
 * Lists contacts by name with an optional action label, and lets the list be narrowed by a
 * case-insensitive text query. Touching a row stores its displayed name in a static field before a
 * tap opens the journal screen, which this adapter starts without extras. Creating an adapter also
 * loads two static filter labels from resources.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ro.vallanix.smscenterdeluxe.Activitati.JurnalTotalIntrare;
import ro.vallanix.smscenterdeluxe.R;

public class JournalAdapter extends BaseAdapter implements Filterable {
	Context context;
	ArrayList<Contact> items;
	/**
	 * Copy of the initial items that every filter pass searches, unaffected by later filtering of
	 * items.
	 */
	ArrayList<Contact> allItems;
	JournalFilter filter;
	/**
	 * Shared by every instance; holds the name text of the row last touched down.
	 */
	public static String touchedText;
	public static String labelIncoming, labelOutgoing;

	public JournalAdapter(Context context, ArrayList<Contact> items) {

		this.context = context;
		this.items = items;
		this.allItems = new ArrayList<Contact>();
		allItems.addAll(items);
		// These static labels are overwritten by each new adapter with the strings from that
		// adapter's context.
		JournalAdapter.labelIncoming = context.getString(R.string.label_filter_incoming);
		JournalAdapter.labelOutgoing = context.getString(R.string.label_filter_outgoing);
	}

	/*
	 * getCount() returns size of list items
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new JournalFilter();
		}
		return filter;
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
		final Contact item = items.get(position);

		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.row_contact, null);
		}

		final TextView tvContact = (TextView) view
				.findViewById(R.id.textview_sup_phonenumber);
		final TextView lblAction = (TextView) view
				.findViewById(R.id.textview_action);
		// Visibility is set in both branches because a recycled row may still show the label of
		// the entry it held before.
		if(!SmsCenterUtils.isNullOrBlank(item.label)){
			lblAction.setVisibility(View.VISIBLE);
			lblAction.setText(item.label);
		}	
		else
			lblAction.setVisibility(View.GONE);
		tvContact.setText(item.name);

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					touchedText = tvContact.getText().toString();
				// Returning false leaves the event unconsumed, so the row's click listener still
				// runs after the name is captured.
				return false;
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						JurnalTotalIntrare.class);
				// The new-task flag lets the activity start from a context that need not be an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			}
		});
		return view;
	}

	class JournalFilter extends Filter {

		private JournalFilter() {
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// If there's nothing to filter on, return the original data for
			// your list
			if (SmsCenterUtils.isNullOrBlank(constraint.toString())) {
				// A query that SmsCenterUtils.isNullOrBlank reports as blank restores the full
				// copy.
				results.values = allItems;
				results.count = allItems.size();
			} else {
				List<Contact> filterList = new ArrayList<Contact>();

				for (int i = 0; i < allItems.size(); i++) {
						// Both sides are lower-cased before comparing, so the query "ANA" matches
						// an item whose string form contains "ana".
						if (String.valueOf(allItems.get(i)).toLowerCase()
								.contains(constraint.toString().toLowerCase()))
						filterList.add(allItems.get(i));
				}

				results.count = filterList.size();
				results.values = filterList;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			items = (ArrayList<Contact>) results.values;
			notifyDataSetChanged();
		}
	}
}
