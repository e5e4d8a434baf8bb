package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ro.vallanix.smscenterdeluxe.Activitati.JurnalTotalIntrare;
import ro.vallanix.smscenterdeluxe.R;

/*
 * Custom adapter for populating the logged message event list
 */
public class JournalAdapter2 extends BaseAdapter {

	Context context;
	LogEntryList entries;

	public JournalAdapter2(Context context, LogEntryList entries) {
		this.context = context;
		this.entries = entries;
	}

	// returns the number of elements in the list
	@Override
	public int getCount()
	{
		return entries.size();
	}

	// returns the item at the specified position
	@Override
	public Object getItem(int pos)
	{
		return entries.get(pos);
	}

	// returns the id of the item at the specified position
	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	// renders the list item at the specified position
	@Override
	public android.view.View getView(int pos, android.view.View view, ViewGroup parent) {

		// get the data item for this position
		final CallLog entry = entries.get(pos);

		// get the layout for the list item
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.listitem_layout_totalincoming, null);
		}

		// get each ui control from the layout
		TextView txtDate = view.findViewById(R.id.lblDate);
		TextView txtInfo = view.findViewById(R.id.lblInfo);
		final ImageView imgWarning = view.findViewById(R.id.imgWarning);

		// fill the ui with data
		txtDate.setText(SmsCenterUtils.formatDateTime(entry.getDate()));

		// Only entries of type NrInvalide show the warning icon. The else branch resets rows that
		// are reused from other items.
		if (entry.getType() == CallLog.OptionKey.NrInvalide.getValue()) {
			imgWarning.setVisibility(View.VISIBLE);
		}
		else {
			imgWarning.setVisibility(View.GONE);
		}

		// make the text more user-friendly
		txtInfo.setText(SmsCenterUtils.describeSettingChange(entry.getType(), entry.getMessage()));

		// Tapping the icon stores the entry's trimmed message in JurnalTotalIntrare's static
		// fields, which the service reads, then confirms with a toast. The tap is only possible on
		// rows where the icon is visible.
		imgWarning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JurnalTotalIntrare.invalidNumbersSelected = true;
				JurnalTotalIntrare.invalidNumbersText = entry.getMessage().trim();
				Toast.makeText(context, context.getString(R.string.msg_screenshot_ready), Toast.LENGTH_SHORT).show();
			}
		});

		return view;
	}

}
