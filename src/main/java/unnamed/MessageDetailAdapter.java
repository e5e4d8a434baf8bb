/*
 * Binds message-history entries to detail rows showing phone number, text, exit date and, when
 * present, a last-sent date. SMS-channel entries show their message text, while other entries show
 * a description derived from their status.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ro.vallanix.smscenterdeluxe.R;

public class MessageDetailAdapter extends BaseAdapter {
	Context context;
	/**
	 * Shared with the caller, not copied; size and items are read from it on each call.
	 */
	MessageList messages;

	public MessageDetailAdapter(Context context,
			MessageList messagesArrayList) {
		this.context = context;
		this.messages = messagesArrayList;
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
	public View getView(int position, View view, ViewGroup parent) {
		IncomingEntry entry = messages.get(position);
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.row_message_detail,
					null);
		}

		TextView tvNumber = (TextView) view
				.findViewById(R.id.textview_entry_phonenumber);
		TextView tvText = (TextView) view
				.findViewById(R.id.textview_detail_messagetext);
		TextView tvDate = (TextView) view
				.findViewById(R.id.textview_detail_date);
		TextView tvLastSent = (TextView) view
				.findViewById(R.id.textview_last_sent_date);

		tvNumber.setText(entry.getTelephone());
		// SMS entries show their text, calls show a description of the call event
		tvText.setText(entry.getEntryType() == IncomingEntry.Channel.SMS.getCode() ? entry
				.getMessage() : SmsCenterUtils.describeCallEvent(entry.getStatus()));
		tvDate.setText(SmsCenterUtils.formatDateTime(entry.getExitDate()));
		// A last-sent date for which DateUtil.isYearOne holds is not shown, and the method returns
		// early with that field hidden.
		if (DateUtil.isYearOne(entry.getLastSentDate())) {
			tvLastSent.setVisibility(View.GONE);
			return view;
		}
		// Visibility is restored here because a recycled row may have been hidden for a previous
		// entry.
		tvLastSent.setVisibility(View.VISIBLE);
		tvLastSent.setText(SmsCenterUtils.formatDateTime(entry.getLastSentDate()));

		return view;
	}
}
