package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ro.vallanix.smscenterdeluxe.Activitati.MainActivity;
import ro.vallanix.smscenterdeluxe.R;

/*
 * Custom adapter for populating list of incoming messages
 */
public class MessageAdapter2 extends BaseAdapter {

	Context context;
	/**
	 * Holds the message the user chose to cancel. It is static so the next adapter, built for the
	 * reloaded list, can leave it out.
	 */
	public static IncomingEntry pendingMessage;
	private MessageList messages;

	public MessageAdapter2(Context context, MessageList messages) {
		this.context = context;
		this.messages = messages;

		// Removes the cancelled message from the list the caller passed in, not from a copy.
		if (pendingMessage != null) {
			messages.remove(pendingMessage);
		}

	}

	// returns the number of elements in the list
	@Override
	public int getCount()
	{
		return messages.size();
	}

	// returns the item at the specified position
	@Override
	public Object getItem(int pos)
	{
		return messages.get(pos);
	}

	// returns the id of the item at the specified position
	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	// renders the list item at the specified position
	@Override
	public android.view.View getView(final int pos, android.view.View view, ViewGroup parent) {

		// get the data item for this position
		final IncomingEntry entry = messages.get(pos);

		// get the layout for the list item
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.listitem_layout_sentmessages, null);
		}

		// get each ui control from the layout
		TextView lblPosition = view.findViewById(R.id.lblPosition);
		TextView lblPhone = view.findViewById(R.id.lblPhone);
		TextView lblMessage = view.findViewById(R.id.lblMessage);
		TextView lblEntryDate = view.findViewById(R.id.lblEntryDate);
		TextView lblSentDate = view.findViewById(R.id.lblSentDate);

		// show or hide urgent icon
		final ImageView imgUrgent = view.findViewById(R.id.imgUrgent);
		// Both branches are needed because a recycled row keeps the icon visibility of the item it
		// showed before.
		if (entry.isUrgent()) {
			imgUrgent.setVisibility(View.VISIBLE);
		} else {
			imgUrgent.setVisibility(View.GONE);
		}

		// fill the ui with data
		lblPosition.setText(context.getString(R.string.list_idx, (pos + 1)));
		lblPhone.setText(entry.getTelephone());
		lblMessage.setText(entry.getMessage());
		lblEntryDate.setText(context.getString(R.string.label_date, SmsCenterUtils.formatDateMinutes(entry.getEntryDate())));

		String sentDate;
	    // A sent date that isPast accepts is labelled not sent. Otherwise it shows hour and minute
	    // only when isSameDay holds, and the date with minutes for any other day.
	    if (!DateUtil.isPast((entry.getSentDate()))) {

			if (SmsCenterUtils.isSameDay(entry.getSentDate())) {
				sentDate = context.getString(R.string.label_senttime,
						SmsCenterUtils.formatHourMinute(entry.getSentDate()));
			} else {
				sentDate = context.getString(R.string.label_senttime,
						SmsCenterUtils.formatDateMinutes(entry.getSentDate()));
			}

		} else {
			sentDate = context.getString(R.string.label_not_sent);
		}

		lblSentDate.setText(sentDate);

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

                new AlertDialog.Builder(MainActivity.instance.getCurrentContext())
                        .setMessage("Dori\u021bi anularea acestui mesaj?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Cancels the entry, so the sender loop leaves it, and reloads
                                // the list without it.
                                pendingMessage = entry;
                                entry.cancelByUser(context);
                                SentMessagesFragment.loadList(context);
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        }).show();
                return true;
            }
		});

		return view;
	}

}
