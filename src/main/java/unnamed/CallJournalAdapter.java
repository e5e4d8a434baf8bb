package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import ro.vallanix.smscenterdeluxe.Activitati.JurnalTotalIntrare;
import ro.vallanix.smscenterdeluxe.R;

/*
 * Custom adapter for populating the duration statistics per phone call list
 */
public class CallJournalAdapter extends BaseAdapter {

	Context context;
	private HashMap<String, String> contactNames;
	private ArrayList<CallDurationStats> records = new ArrayList<CallDurationStats>();
	private MessageList summary = new MessageList();

	/**
	 * Builds per-phone call statistics from startDate onward and sorts them with CountComparator.
	 */
	public CallJournalAdapter(Context context, Date startDate) {

		this.context = context;
		AppState.callStatsShown = true;

		contactNames = SmsCenterUtils.getContactNameMap(context, "(nu exista contactul)");

		// reuse the entries already loaded by the log screen, if any
		MessageList loadedEntries = CallLogFragment.messages;
		// Reuses entries the log screen has already loaded. Only when none are held is storage
		// queried from startDate.
		if (loadedEntries == null)
			loadedEntries = IncomingEntry.getEntriesSince(context, startDate);

		// get a list of unique phones
		ArrayList<String> phones = loadedEntries.getDistinctPhones();

		// get all entries for calls that came from these phones
		MessageList entries = IncomingEntry.getEntriesByPhones(context, phones);

		// get the subset of the list above that comes after the given date
		summary = entries.filterByDate(startDate);

		// Entries are fetched for those phones over all dates, while summary and the stats are
		// limited by startDate.
		this.records.clear();

		// condense the entries into single-line stats, using the list above
		this.records = entries.summarizeByPhone(startDate);

		// sort the stats
		Collections.sort(this.records, new CallDurationStats.CountComparator());

	}

	/**
	 * Returns the date-filtered subset computed in the constructor.
	 */
	public MessageList getSummary () {

		return summary;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	// returns the item at the specified position
	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	// returns the id of the item at the specified position
	@Override
	public long getItemId(int position) {
		return position;
	}

	// renders the list item at the specified position
	@Override
	public android.view.View getView(final int position, android.view.View view, ViewGroup parent) {

		// get the data item for this position
		final CallDurationStats r = records.get(position);

		// get the layout for the list item
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.listitem_layout_phoneduration, null);
		}

		// get each ui control from the layout
		TextView lblPosition = view.findViewById(R.id.lblIndex);
		TextView lblNrTelefon = view.findViewById(R.id.lblNrTelefon);
		TextView lblTotalDuration = view.findViewById(R.id.lblTotalDuration);
		TextView lblCallCount = view.findViewById(R.id.lblCallCount);
		TextView lblAverageDuration = view.findViewById(R.id.lblAverageDuration);
		TextView lblFailedCount = view.findViewById(R.id.lblFailedCount);
		TextView lblTotalDelay = view.findViewById(R.id.lblTotalDelay);
		TextView lblDelayCount = view.findViewById(R.id.lblDelayCount);
		TextView lblAverageDelay = view.findViewById(R.id.lblAverageDelay);
		TextView lblTransferCount = view.findViewById(R.id.lblTransferCount);


		// fill the ui with data
		lblPosition.setText(context.getString(R.string.list_idx, (position+1)));
		String name = contactNames.get(r.phone);
		// The contact name is shown next to the number only when it is non-blank and not the text
		// "null". Otherwise only the number is shown.
		lblNrTelefon.setText(!SmsCenterUtils.isNullOrBlank(name) && !name.equalsIgnoreCase("null") ?
				context.getString(R.string.messages_label_caller, r.phone, name) :
                r.phone);
		lblTotalDuration.setText(context.getString(R.string.label_totalt, r.totalDuration));
		lblCallCount.setText(context.getString(R.string.label_intrari, r.callCount));
		lblAverageDuration.setText(context.getString(R.string.label_media, r.averageDuration));
		lblFailedCount.setText(context.getString(R.string.label_apeluri_pierdute, r.failedCount));
		// Counts above zero are drawn red and zero is black. The transfer count below follows the
		// same rule.
		lblFailedCount.setTextColor((r.failedCount > 0) ?
				(context.getResources().getColor(android.R.color.holo_red_dark)) :
				(context.getResources().getColor(android.R.color.black)));
		lblTotalDelay.setText(context.getString(R.string.label_totalt, r.totalDelayLabel));
		lblDelayCount.setText(context.getString(R.string.label_intrari, r.delayCount));
        lblAverageDelay.setText(context.getString(R.string.label_media, r.averageDelay));
		lblTransferCount.setText(context.getString(R.string.label_apeluri_pierdute, r.transferCount));
		lblTransferCount.setTextColor((r.transferCount > 0) ?
				(context.getResources().getColor(android.R.color.holo_red_dark)) :
				(context.getResources().getColor(android.R.color.black)));
		// A phone with no talk time at all (totalSeconds 0) gets its number drawn in red.
		lblNrTelefon.setTextColor((r.totalSeconds == 0) ?
				(context.getResources().getColor(android.R.color.holo_red_dark)) :
				(context.getResources().getColor(android.R.color.black)));

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(context, JurnalTotalIntrare.class);
                // The chosen phone is passed through AppState, set before the activity starts, not
                // as an intent extra. NEW_TASK is needed because the context need not be an
                // Activity.
                AppState.selectedPhone = r.phone;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		

		return view;
	}

}
