/*
 * Holds EntryRef items. getPhones collects each identifier in list order, and resetAll calls
 * EntryRef.clearRefs without changing this list's items.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class PhoneList extends ArrayList<EntryRef> {
    public ArrayList<String> getPhones() {
        ArrayList<String> phones = new ArrayList<>();

        for (EntryRef ref : this) {
            phones.add(ref.getIdentifier());
        }

        return phones;
    }

    public void resetAll(Context context) {
        EntryRef.clearRefs(context);
    }

}
