/*
 * Renders call and SMS history rows, choosing icon, text, colors, duration and a recording play
 * button from each entry's status and flags, and drives a multi-select mode shared with
 * CallLogFragment and HistoryFragment. A long press stores the pressed entry's id and exit date in
 * static fields and starts selection in both fragments; later binds use those fields to preselect
 * that entry and to end selection mode when a row from another day is bound. Selected entries live
 * in CallLogFragment.selectedMessages, which checkbox and row taps update along with the labels of
 * both fragments. Other taps store the entry in AppState.currentEntry and open the detail or
 * playback screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;

import ro.vallanix.smscenterdeluxe.Activitati.DetaliiIntrare;
import ro.vallanix.smscenterdeluxe.Activitati.PlayActivity;
import ro.vallanix.smscenterdeluxe.R;

public class MessageRowAdapter extends BaseAdapter {
	/**
	 * Recording file names keyed by entry id, loaded once in the constructor; an id without a name
	 * hides the play controls.
	 */
	private HashMap<Integer, String> recordingNames;
	/**
	 * Looked up with the last ten digits of each entry's number and loaded once at construction.
	 */
	private HashMap<String, String> contactNames;
	Context context;

	private MessageList messages;
	private AppEnums.HistoryType historyType;
	/**
	 * Id and exit date of the entry last long-pressed, shared by all instances; getView uses them
	 * to preselect that entry and to limit selection to its day.
	 */
	public static int selectedId;
	public static Date selectedDate;

	public MessageRowAdapter(Context context,
			MessageList messagesList, AppEnums.HistoryType hType) {

		this.context = context;
		this.messages = messagesList;
		this.historyType = hType;

		contactNames = SmsCenterUtils.getContactNameMap(context,
				"(nu exista contactul)");

		recordingNames = SmsCenterUtils.getRecordingsById(context);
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

	/*
	 * In getView, inflate the layout to populate listview.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final IncomingEntry entry = messages.get(position);

		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.row_message, null);
		}

		final ImageView ivIcon = (ImageView) view
				.findViewById(R.id.imageview_callmessage);
		TextView tvMessage = (TextView) view
				.findViewById(R.id.textview_entry_summary);
		TextView tvDuration = (TextView) view
				.findViewById(R.id.textview_entry_duration);
		final TextView tvDate = view.findViewById(R.id.textview_entry_date);
		TextView tvRow = view.findViewById(R.id.textview_position);

		final TextView tvName = (TextView) view
				.findViewById(R.id.textview_contact_name);
		final LinearLayout layoutSelection = view.findViewById(R.id.layout_selection);
		final CheckBox checkBox = view.findViewById(R.id.checkbox_entry);
		final LinearLayout layoutActions = view.findViewById(R.id.layout_actions);
		final ImageView ivPlay = view.findViewById(R.id.imageview_play);
		
		// Icon and duration start hidden on every bind and only the call branch below shows them
		// again, so a recycled call row does not carry them onto an SMS row.
		ivIcon.setVisibility(View.GONE);
		tvDuration.setVisibility(View.GONE);
		
		if (CallLogFragment.selectionMode || HistoryFragment.selectionMode) {
			if (CallLogFragment.selectionMode) {
				layoutSelection.setVisibility(View.VISIBLE);
				// For the long-pressed row an empty selection gets that entry added and labelled
				// as one selected; then, as for other rows with a non-empty selection, the
				// checkbox mirrors whether the entry's id is in the shared list.
				if (selectedId == entry.getId()) {
					if (CallLogFragment.selectedMessages.size() == 0) {
						CallLogFragment.selectedMessages.add(entry);
						CallLogFragment.selectionLabel.setText("1 Selectat");
						checkBox.setChecked(true);
					}
					if (!CallLogFragment.selectedMessages.containsId(entry.getId()))
						checkBox.setChecked(false);
					else
						checkBox.setChecked(true);
				} else {
					if (CallLogFragment.selectedMessages.size() > 0) {
						if (!CallLogFragment.selectedMessages
								.containsId(entry.getId()))
							checkBox.setChecked(false);
						else
							checkBox.setChecked(true);
					}

				}
			}

			if (HistoryFragment.selectionMode) {
				layoutSelection.setVisibility(View.VISIBLE);
				if (selectedId == entry.getId()) {
					// History mode keeps its selection in the same CallLogFragment list, so both
					// fragments see one set of selected entries.
					if (CallLogFragment.selectedMessages.size() == 0) {
						CallLogFragment.selectedMessages.add(entry);
						HistoryFragment.selectedLabel.setText("1 Selectat");
						checkBox.setChecked(true);
					} else {
						if (!CallLogFragment.selectedMessages
								.containsId(entry.getId()))
							checkBox.setChecked(false);
						else
							checkBox.setChecked(true);
					}
					if (CallLogFragment.selectedMessages.size() == 1)
						CallLogFragment.selectionLabel.setText("1 Selectat");
				} else {
					if (CallLogFragment.selectedMessages.size() > 0) {
						if (CallLogFragment.selectedMessages
								.containsId(entry.getId()))
							checkBox.setChecked(true);
						else
							checkBox.setChecked(false);

					}

				}
			}
			// Selection is limited to entries of the same day as the long-pressed one
			if (!DateUtil.isSameDay(selectedDate, entry.getExitDate())) {
				// Any bound row whose exit date falls on another day than selectedDate hides its
				// checkbox and switches off selection mode in whichever fragment has it on.
				layoutSelection.setVisibility(View.GONE);
				checkBox.setChecked(false);
				if (CallLogFragment.selectionMode)
					CallLogFragment.toggleSelectionMode();
				if (HistoryFragment.selectionMode)
					HistoryFragment.toggleSelectionMode(context);
			}
		} else {
			layoutSelection.setVisibility(View.GONE);
			checkBox.setChecked(false);
		}

		// Only the last ten digits index the name map, so numbers that differ only before those
		// digits get the same contact name.
		String number = SmsCenterUtils.lastTenDigits(entry
				.getTelephone());

		String contactName = contactNames.get(number);

		tvName.setText(SmsCenterUtils.isNullOrBlank(contactName) ? context.getString(R.string.contact_not_found_label) : contactName);

		final String dateText = SmsCenterUtils.formatDateTime(entry.getExitDate());

		// The first 16 characters of the formatted date are kept and a suffix chosen by
		// isSentToVallanix is appended; a formatted date shorter than 16 characters would make
		// substring throw.
		tvDate.setText(dateText.substring(0,16) + SmsCenterUtils.getIndicatorSuffix(entry.isSentToVallanix()));

		tvRow.setText(context.getString(R.string.template_position_label, position + 1));

		// White is applied first so that green or red set below for a previous entry does not stay
		// on a recycled row.
		tvMessage.setTextColor(context.getResources().getColor(R.color.white));
		tvDate.setTextColor(context.getResources().getColor(R.color.white));

		if ((entry.getStatus() == IncomingEntry.Status.SMSSent.getCode())
				|| (entry.getStatus() == IncomingEntry.Status.SMSTrimisDinTelefon
						.getCode())) {
			ivIcon.setVisibility(View.GONE);
			tvDuration.setVisibility(View.GONE);

			tvMessage.setText(context.getString(R.string.template_sms_summary_label, entry.getTelephone(),
					entry.getMessage()));
		}

		// Status codes from ApelPrimitFaraRaspuns to ApelPierdut inclusive are treated as calls,
		// so this test relies on those call codes being consecutive with no other status between
		// them.
		if ((IncomingEntry.Status.ApelPrimitFaraRaspuns.getCode() <= entry
				.getStatus())
				&& (entry.getStatus() <= IncomingEntry.Status.ApelPierdut
						.getCode())) {
			ivIcon.setVisibility(View.VISIBLE);
			tvDuration.setVisibility(View.VISIBLE);
			layoutActions.setVisibility(View.VISIBLE);

			tvDuration.setText(SmsCenterUtils.formatSeconds(entry
					.getDuration()));
			// Each call status picks an icon and text template; answered and finished incoming
			// calls share one pair, and a missed call hides the duration made visible above.
			if (entry.getStatus() == IncomingEntry.Status.ApelPrimitFaraRaspuns.getCode()) {
				ivIcon.setImageResource(R.drawable.ic_history_received_fail);
				tvMessage.setText(context.getString(R.string.template_call_info_unanswered, entry.getTelephone()));
			} else if (entry.getStatus() == IncomingEntry.Status.ApelPrimitRaspuns.getCode()) {
				ivIcon.setImageResource(R.drawable.ic_history_received_success);
				tvMessage.setText(context.getString(R.string.template_call_info_answered, entry.getTelephone()));
			} else if (entry.getStatus() == IncomingEntry.Status.ApelPrimitTerminat.getCode()) {
				ivIcon.setImageResource(R.drawable.ic_history_received_success);
				tvMessage.setText(context.getString(R.string.template_call_info_answered, entry.getTelephone()));
			} else if (entry.getStatus() == IncomingEntry.Status.ApelEfectuatTerminat.getCode()) {
				ivIcon.setImageResource(R.drawable.ic_history_dialed_success);
				tvMessage.setText(context.getString(R.string.template_call_info_successfully_dialed, entry.getTelephone()));
			} else if (entry.getStatus() == IncomingEntry.Status.ApelEfectuatFaraRaspuns.getCode()) {
				ivIcon.setImageResource(R.drawable.ic_history_dialed_fail);
				tvMessage.setText(context.getString(R.string.template_call_info_profittless, entry.getTelephone()));
			} else if (entry.getStatus() == IncomingEntry.Status.ApelPierdut.getCode()) {
				ivIcon.setImageResource(R.drawable.ic_history_received_fail);
				tvMessage.setText(context.getString(R.string.template_call_info_unanswered, entry.getTelephone()));
				tvDuration.setVisibility(View.GONE);
			}

			if (entry.isRecorded()) {
				// A missing id gives null from the map, which String.valueOf turns into the text
				// "null", hence the extra comparison below; either case hides the play controls.
				String filePath = String.valueOf(recordingNames.get(entry.getId()));
				if (SmsCenterUtils.isNullOrBlank(filePath) || filePath.equalsIgnoreCase("null")) {
					layoutActions.setVisibility(View.GONE);
				} else {
					layoutActions.setVisibility(View.VISIBLE);
					// Two flags pick the icon: listened and sent gives the android icon, listened
					// only the database icon, sent only the cd icon, neither the dd icon.
					ivPlay.setImageResource(entry.isListened() ? entry.isSentRecord() 
							? R.drawable.ic_history_android : R.drawable.ic_history_database 
							: entry.isSentRecord() 
							? R.drawable.ic_history_cd : R.drawable.ic_history_dd);
				}
			} else {
				layoutActions.setVisibility(View.GONE);
			}
		} else {
			ivIcon.setVisibility(View.GONE);
			tvDuration.setVisibility(View.GONE);
			layoutActions.setVisibility(View.GONE);

			tvMessage.setText(context.getString(R.string.template_sms_summary_label, entry.getTelephone(),
					entry.getMessage()));

			if (entry.getStatus() == IncomingEntry.Status.MesajPrimit.getCode()) {
				tvMessage.setTextColor(context.getResources().getColor(R.color.holo_green_light));
				tvDate.setTextColor(context.getResources().getColor(R.color.holo_green_light));
			}
		}

		// This runs after the status branches, so for a failure code with a non-blank message its
		// red colors and summary text replace whatever was set above.
		if (SmsCenterUtils.isSmsFailureCode(entry.getStatus())
				&& !SmsCenterUtils.isNullOrBlank(entry.getMessage())) {
			ivIcon.setVisibility(View.GONE);
			tvDuration.setVisibility(View.GONE);

			tvMessage.setTextColor(context.getResources().getColor(R.color.holo_red_light));
			tvDate.setTextColor(context.getResources().getColor(R.color.holo_red_light));

			tvMessage.setText(context.getString(R.string.template_sms_summary_label, entry.getTelephone(),
					entry.getMessage()));

		}
		
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only touch down is used; returning false leaves the event to the click and
				// long-click listeners.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					AppState.selectedPhone = SmsCenterUtils.lastTenDigits(entry.getTelephone());
				}
				return false;
			}
		});
	
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Both fragments are asked to start selection, and returning true consumes the
				// long press so the row's click listener does not also fire.
				selectedId = entry.getId();
				selectedDate = entry.getExitDate();
				CallLogFragment.startSelection(context);
				HistoryFragment.startSelection(context);
				return true;
			}
		});

		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox has already toggled when this runs, so its new state decides
				// between adding, with a duplicate check by id, and removing; both labels then
				// show the new count.
				if (checkBox.isChecked()) {
					if (!CallLogFragment.selectedMessages
							.containsId(entry.getId()))
						CallLogFragment.selectedMessages.add(entry);
				} else {
					CallLogFragment.selectedMessages.remove(entry);
				}
				CallLogFragment.selectionLabel
						.setText(CallLogFragment.selectedMessages.size()
								+ " Selectate");
				if(HistoryFragment.selectedLabel!=null)
					HistoryFragment.selectedLabel
							.setText(CallLogFragment.selectedMessages.size()
									+ " Selectate");

			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before branching, so it is set even when the tap only toggles selection.
				AppState.currentEntry = entry;
				// In selection mode a tap toggles the entry, otherwise it opens the details
				if (layoutSelection.getVisibility() == View.VISIBLE) {
					// The row is unchecked only if the entry was actually removed from the shared
					// list; otherwise it is checked and added unless its id is already present.
					if (checkBox.isChecked()) {
						if (CallLogFragment.selectedMessages.remove(entry))
							checkBox.setChecked(false);
					} else {
						checkBox.setChecked(true);
						if (!CallLogFragment.selectedMessages
								.containsId(entry.getId()))
							CallLogFragment.selectedMessages.add(entry);
					}
					CallLogFragment.selectionLabel
							.setText(CallLogFragment.selectedMessages.size()
									+ " Selectate");
					if(HistoryFragment.selectedLabel!=null)
						HistoryFragment.selectedLabel
								.setText(CallLogFragment.selectedMessages.size()
										+ " Selectate");
					return;
				}
				else {
					Intent intent = new Intent(context,
							DetaliiIntrare.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}

			}
		});
		
		ivPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// As with the row tap, the entry is passed through AppState.currentEntry rather
				// than the intent, which carries only the new-task flag.
				AppState.currentEntry = entry;
				Intent intent = new Intent(context, PlayActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		return view;
	}
}
