/*
 * Shows call-log entries in a list, each row giving an entry's message and its date in
 * year-month-day and 24-hour time, and lets the list be narrowed by a text query. The constructor
 * keeps the caller's list as the shown list and copies its entries into a second list that
 * filtering searches. The filter's result then replaces the shown list and the view is refreshed.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ro.vallanix.smscenterdeluxe.R;

public class CallLogAdapter extends BaseAdapter implements Filterable {
	private Context context;
	/**
	 * Rows are read from this list, which starts as the caller's own list and is replaced by each
	 * filter result.
	 */
	private ArrayList<CallLog> calls;
	/**
	 * Copy taken at construction, so later changes to the caller's list are not seen by the
	 * filter.
	 */
	private LogEntryList allCalls;
	CallFilter filter;

	public CallLogAdapter(Context context, LogEntryList callsList) {

		this.context = context;
		this.calls = callsList;
		this.allCalls = new LogEntryList();
		this.allCalls.addAll(callsList);
	}

	/*
	 * getCount() returns size of list items
	 */
	@Override
	public int getCount() {
		return calls.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new CallFilter();
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return calls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an entry's id changes when filtering removes rows before it.
		return position;
	}

	/*
	 * In getView, inflate the layout to populate listview.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final CallLog call = calls.get(position);
		
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.row_call_log, null);
		}
		
		final TextView tvMessage = view.findViewById(R.id.textview_entry_messagetext);

		final TextView tvDate = view.findViewById(R.id.textview_last_message);
		
		// Colors are set on every bind because a recycled row keeps whatever was last applied to
		// it.
		tvMessage.setTextColor(context.getResources().getColor(R.color.white));
		tvDate.setTextColor(context.getResources().getColor(R.color.white));
		
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());

		tvDate.setText(sdf.format(call.getDate()));
		tvMessage.setText(call.getMessage());
		return view;
	}

	class CallFilter extends Filter {

		private CallFilter() {
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (constraint != null && constraint.length() > 0) {
				List<CallLog> filterList = new ArrayList<CallLog>();
				// An entry matches when its string form contains the query, either as typed or
				// with both sides lower-cased; for example the query "Ion" matches an entry whose
				// text holds "ion".
				for (int i = 0; i < allCalls.size(); i++) {
					if ((String.valueOf(allCalls.get(i)).contains(
							constraint.toString()))
							|| (String.valueOf(allCalls.get(i)).toLowerCase()
									.contains(constraint.toString()
											.toLowerCase())))
						filterList.add(allCalls.get(i));
				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = allCalls.size();
				results.values = allCalls;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			calls = (ArrayList<CallLog>) results.values;
			notifyDataSetChanged();
		}
	}
}
