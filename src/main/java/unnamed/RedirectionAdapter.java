package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ro.vallanix.smscenterdeluxe.Activitati.Redirectionari;
import ro.vallanix.smscenterdeluxe.R;

/**
 * Adapter for choosing a phone to redirect to, or to use as the app's own number, depending on
 * AppState.forwardMode.
 */
public class RedirectionAdapter extends BaseAdapter {

	Context context;
	ArrayList<PhoneContact> items;
	/**
	 * Selection state is static so it outlives this adapter when the list is reloaded. A
	 * selectedId of 0 means nothing has been picked yet.
	 */
	public static int selectedId;
	public static String selectedContact;
	/**
	 * selectedPhone is the missed-call number being redirected. Both redirect handlers do nothing
	 * while it is blank.
	 */
	public static String selectedPhone;

	public RedirectionAdapter(Context context, ArrayList<PhoneContact> items) {
		this.context = context;
		this.items = items;
	}

	// returns the number of elements in the list
	@Override
	public int getCount()
	{
		return items.size();
	}

	// returns the item at the specified position
	@Override
	public Object getItem(int pos)
	{
		return items.get(pos);
	}

	// returns the id of the item at the specified position
	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public android.view.View getView(final int pos, android.view.View view, ViewGroup parent) {

// get the data item for this position
final PhoneContact phone = items.get(pos);

// get the layout for the list item
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.listitem_layout, null);
		}

		TextView lblName = view.findViewById(R.id.lblName);
		TextView lblPhone = view.findViewById(R.id.lblPhone);
		ImageView btnDelete = view.findViewById(R.id.btnDelete);
		LinearLayout holder = view.findViewById(R.id.llHolder);
		RadioButton rdbSelected = view.findViewById(R.id.rdbSelected);
		// A recycled row still has its previous phone's listener: drop it before the check is set.
		rdbSelected.setOnCheckedChangeListener(null);

		lblName.setText(phone.getName());
		lblPhone.setText(phone.getPhone());

		// show/hide radio button based on current mode
		if (AppState.forwardMode == AppEnums.ForwardMode.RedirectionareManuala) {

			rdbSelected.setVisibility(View.GONE);

		}
		else if (AppState.forwardMode == AppEnums.ForwardMode.RedirectionareAutomata) {

			rdbSelected.setVisibility(View.VISIBLE);

			// highlight the currently selected number
			if (selectedId != 0) {

				if (phone.getId() == selectedId) {
					rdbSelected.setChecked(true);
				}
				else {
					rdbSelected.setChecked(false);
				}

			} else { // if none is selected

				// if current phone does not equal redirection telephone... deselect it
				if (phone.getId() != Setting.getAllSettings(context).getInt(Setting.SettingKey.IdTelefonRedirectionare)) {

					rdbSelected.setChecked(false);

				} else { // highlight the phone

					selectedId = phone.getId();
					rdbSelected.setChecked(true);

				}

			}

		} else if (AppState.forwardMode == AppEnums.ForwardMode.ModAway) {

			rdbSelected.setVisibility(View.VISIBLE);

			// highlight the currently selected number
			if (selectedId != 0) {

				if (phone.getId() == selectedId) {
					rdbSelected.setChecked(true);
				}
				else {
					rdbSelected.setChecked(false);
				}

			} else { // if none is selected

				// if current phone does not equal mod away telephone... deselect it
				if (phone.getId() != Setting.getAllSettings(context).getInt(Setting.SettingKey.IdTelefonModAway)) {
					rdbSelected.setChecked(false);

				} else { // highlight the phone

					selectedId = phone.getId();
					rdbSelected.setChecked(true);

				}

			}

		} else if (AppState.forwardMode == AppEnums.ForwardMode.SchimbaNumarPropriu) {

			rdbSelected.setVisibility(View.VISIBLE);
			// In own-number mode phones are matched by number, ignoring case, not by id, and the
			// delete icon is hidden.
			btnDelete.setVisibility(View.GONE);

			// highlight the stored number

			// if user just selected a phone...
			if (!SmsCenterUtils.isNullOrBlank(selectedContact)) {

				if (phone.getPhone().equalsIgnoreCase(selectedContact)) {
					rdbSelected.setChecked(true);
				}
				else {
					rdbSelected.setChecked(false);
				}

			} else { // if user has not yet selected a phone...

				// if current phone equals the stored phone... highlight
				if (phone.getPhone().equalsIgnoreCase(SmsCenterUtils.getCurrentCallPhone(context))) {

					selectedContact = phone.getPhone();
					rdbSelected.setChecked(true);

				}
				// ... otherwise, deselect any phone
				else {
					rdbSelected.setChecked(false);
				}

			}
		}

		// The delete icon here redirects rather than deletes. It texts the redirect message to
		// this phone, records it, and marks the latest missed call from selectedPhone as
		// redirected to this phone. Unlike a row tap, its report carries the redirect message
		// itself.
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!SmsCenterUtils.isNullOrBlank(selectedPhone)) {
					if (!SmsCenterUtils.isNullOrBlank(SmsCenterUtils.getRedirectMessage(context))) {

						SmsCenterUtils.sendSmsMessage(context, phone.getPhone(),
								SmsCenterUtils.getRedirectMessage(context));

						long entryId = IncomingEntry.insertEntry(context, phone.getPhone(), SmsCenterUtils.getRedirectMessage(context));

						// save message used for redirection
						SmsCenterUtils.saveAppMessage(context, SmsCenterUtils.getRedirectMessage(context));

						// save phone used for redirection
						SmsCenterUtils.savePhoneFromApp(context, phone.getPhone());

						SmsDispatcher.queueSmsReport(context, (int)entryId, IncomingEntry.Status.SMSSent, phone.getPhone(), SmsCenterUtils.getRedirectMessage(context));

						IncomingEntry.setRedirected(context, IncomingEntry.getLatestEntry(context, IncomingEntry.Status.ApelPierdut, selectedPhone).getId(), phone.getId());

						Toast.makeText(context, context.getString(R.string.msg_redirected), Toast.LENGTH_SHORT).show();
						Redirectionari.closeActivity();
					}
				}
			}
		});

		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (AppState.forwardMode != AppEnums.ForwardMode.SchimbaNumarPropriu) {

					if (!SmsCenterUtils.isNullOrBlank(selectedPhone)) {
						if (!SmsCenterUtils.isNullOrBlank(SmsCenterUtils.getRedirectMessage(context))) {

							SmsCenterUtils.sendSmsMessage(context, phone.getPhone(),
									SmsCenterUtils.getRedirectMessage(context));

							long entryId = IncomingEntry.insertEntry(context, phone.getPhone(), SmsCenterUtils.getRedirectMessage(context));

							// save message used for redirection
							SmsCenterUtils.saveAppMessage(context, SmsCenterUtils.getRedirectMessage(context));

							// save phone used for redirection
							SmsCenterUtils.savePhoneFromApp(context, phone.getPhone());

							// This report is filed under selectedPhone and states that the number
							// was redirected to this phone.
							SmsDispatcher.queueSmsReport(context, (int)entryId, IncomingEntry.Status.SMSSent, selectedPhone,
									("Num\u0103rul de telefon " + selectedPhone + SmsCenterUtils.formatContactSuffix(context, selectedPhone)
									+ " a fost redirec\u021bionat c\u0103tre " + phone.getPhone()));

							IncomingEntry.setRedirected(context, IncomingEntry.getLatestEntry(context, IncomingEntry.Status.ApelPierdut, selectedPhone).getId(), phone.getId());

							Toast.makeText(context, context.getString(R.string.msg_redirected), Toast.LENGTH_SHORT).show();
							Redirectionari.closeActivity();

						}
					}
				} else if (AppState.forwardMode == AppEnums.ForwardMode.SchimbaNumarPropriu) {
                    // In own-number mode a tap only records the number and reloads the contacts,
                    // so the rows redraw against the new choice.
                    selectedContact = phone.getPhone();
                    Redirectionari.loadContacts(context);
                }
			}
		});

		holder.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				SmsCenterUtils.showDeleteEntryDialog(context, Redirectionari.activity, phone);
				return true;
			}
		});

		rdbSelected.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Any change to the check stores this row as the selection and reloads the
				// contacts, so the rows redraw against it.
				selectedId = phone.getId();
				selectedContact = phone.getPhone();
				Redirectionari.loadContacts(context);
			}
		});
		

		return view;
	}

}
