package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import ro.vallanix.smscenterdeluxe.Activitati.ListaOperatori;
import ro.vallanix.smscenterdeluxe.R;

/**
 * List adapter for the operator phone list. It shares its row layout with the redirection list,
 * and that list uses the radio button this one hides.
 */
public class OperatorListAdapter extends BaseAdapter {

	Context			context;
	ContactList	items;

	public OperatorListAdapter(Context context, ContactList items) {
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
		// Ids are just positions, so they do not stay fixed when the list changes.
		return pos;
	}

	// renders the list item at the specified position
	@Override
	public android.view.View getView(final int pos, android.view.View view, ViewGroup parent) {

		// get the data item for this position
final PhoneContact item = items.get(pos);

		// get the layout for the list item
		if (view == null) {
			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.listitem_layout, null);
		}

		// get each ui control from the layout
		TextView lblName = view.findViewById(R.id.lblName);
		TextView lblPhone = view.findViewById(R.id.lblPhone);
		final ImageView btnDelete = view.findViewById(R.id.btnDelete);
		LinearLayout holder = view.findViewById(R.id.llHolder);
		RadioButton rdbSelected = view.findViewById(R.id.rdbSelected);

		// hide radio button
		rdbSelected.setVisibility(View.GONE);

		// fill the ui with data
		lblName.setText(item.getName());
		lblPhone.setText(item.getPhone());
		btnDelete.setImageResource(R.drawable.ic_delete);

		// A long press on the row and a tap on the delete icon open the same delete dialog for
		// this item. Returning true consumes the long press, so no click follows it.
		holder.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				SmsCenterUtils.showDeleteEntryDialog(context, ListaOperatori.instance, item);
				return true;
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SmsCenterUtils.showDeleteEntryDialog(context, ListaOperatori.instance, item);
			}
		});
		

		return view;
	}

}
