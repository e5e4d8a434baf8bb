package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ro.vallanix.smscenterdeluxe.R;

/*
 * Custom adapter for populating list with detailed information about each call
 */
public class CallDetailAdapter extends BaseAdapter {

	Context context;
	EntryList details;

	public CallDetailAdapter(Context context, EntryList details) {
		this.context = context;
		this.details = details;
	}

	// returns the number of elements in the list
	@Override
	public int getCount()
	{
		return details.size();
	}

	// returns the item at the specified position
	@Override
	public Object getItem(int pos)
	{
		return details.get(pos);
	}

	// returns the id of the item at the specified position
	@Override
	public long getItemId(int pos)
	{
		// Ids are list positions, not entry ids.
		return pos;
	}

	// renders the list item at the specified position
	@Override
	public android.view.View getView(int pos, android.view.View view, ViewGroup parent) {

		// get the data item for this position
		Entry entry = details.get(pos);

		// get the layout for the list item
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.listitem_layout_jurnalcall, null);
		}

		// get each ui control from the layout
		TextView lblPosition = view.findViewById(R.id.lblEntryNumber);
		TextView lblState = view.findViewById(R.id.lblState);
		TextView lblPhone = view.findViewById(R.id.lblPhone);
		TextView lblMessage = view.findViewById(R.id.lblMessage);
		TextView lblDuration = view.findViewById(R.id.lblDuration);
		TextView lblFileName = view.findViewById(R.id.lblFileName);
		TextView lblSendStatus = view.findViewById(R.id.lblSendStatus);
		TextView lblEntryDate = view.findViewById(R.id.lblCreatedDate);
		TextView lblSendDate = view.findViewById(R.id.lblSendDate);
		TextView lblError = view.findViewById(R.id.lblText);

		// fill the ui with data
		lblPosition.setText(entry.getEntryId() + ".");

		lblState.setText(IncomingEntry.StatusMapper.statusLabel(entry.getState()));
		lblPhone.setText(entry.getPhone());
		lblMessage.setText(entry.getMessage());
		// Appending "" turns the duration into text, because TextView.setText(int) would treat an
		// int as a string resource id.
		lblDuration.setText(entry.getDuration() + "");
		lblFileName.setText(entry.getFileName());
		lblSendStatus.setText(Entry.StatusLabels.getLabel(entry.getSendStatus()));
		// Both dates go through the same date-time formatter, so the created and sent times read
		// alike.
		lblEntryDate.setText(SmsCenterUtils.formatDateTime(entry.getEntryDate()));
		lblSendDate.setText(SmsCenterUtils.formatDateTime(entry.getSendDate()));
		lblError.setText(entry.getError());

		return view;
	}

}
