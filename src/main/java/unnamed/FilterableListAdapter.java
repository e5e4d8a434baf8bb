package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ro.vallanix.smscenterdeluxe.R;

/*
 * Custom adapter for populating the logged message event list
 */
public class FilterableListAdapter extends BaseAdapter implements Filterable {

    Context context;
    ArrayList<CallLog> items;
    SearchFilter filter;
    /**
     * This copy of the list is taken at construction, and every search runs over it. Later changes
     * to the passed list are not seen by the filter.
     */
    private LogEntryList allItems;

    public FilterableListAdapter(Context context, LogEntryList items) {
        this.context = context;
        this.items = items;

        this.allItems = new LogEntryList();
        allItems.addAll(items);
    }

    // returns the number of elements in the list
    @Override
    public int getCount() {
        return items.size();
    }

    // returns the filter object used for searches
    @Override
    public Filter getFilter() {
        // The filter is created once and reused for all searches.
        if (filter == null) {
            filter = new SearchFilter();
        }

        return filter;
    }

    // returns the item at the specified position
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    // returns the id of the item at the specified position
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    // renders the list item at the specified position
    @Override
    public android.view.View getView(int pos, android.view.View view, ViewGroup parent) {

        // get the data item for this position
        final CallLog item = items.get(pos);

        // get the layout for the list item
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.listitem_layout_notificare, null);
        }

        // get each ui control from the layout
        TextView lblDate = view.findViewById(R.id.lblTime);
        TextView lblNotification = view.findViewById(R.id.lblText);

        // fill the ui with data
        lblDate.setText(SmsCenterUtils.formatHourMinute(item.getDate()));
        lblNotification.setText(item.getMessage());

        return view;
    }

    // perform the actual filter work, matching the search term to each result
    class SearchFilter extends Filter {
        private SearchFilter() {}

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // A null or empty term restores the full list.
            if (constraint != null && constraint.length() > 0) {

                List<CallLog> tempList = new ArrayList<CallLog>();
                // search content in the full list
                for (int i = 0; i < allItems.size(); i++) {
                    // A message matches if it contains the term as typed, or if both are
                    // lower-cased, which ignores case. String.valueOf turns a null message into
                    // "null", so no entry throws here.
                    if (String.valueOf(allItems.get(i).getMessage()).contains(constraint.toString())
                            || String.valueOf(allItems.get(i).getMessage()).toLowerCase()
                            .contains(constraint.toString().toLowerCase())) {

                        tempList.add(allItems.get(i));

                    }
                }
                results.count = tempList.size();
                results.values = tempList;
            } else {
                results.count = allItems.size();
                // After an empty search, items is the same object as allItems.
                results.values = allItems;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // performFiltering runs off the UI thread, and this method runs on it. The cast holds
            // because values is always either the list built above or allItems.
            items = (ArrayList<CallLog>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
