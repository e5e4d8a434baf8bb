/*
 * Holds one row of the resend queue kept by ResendQueueDao: an id, a numeric entry type and a text
 * identifier. getAllRefs turns every queued row into an EntryRef in cursor order, and clearRefs
 * empties the queue through the same DAO.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

public class EntryRef {

    int id;
    int entryType;
    String identifier;

    public EntryRef() {

    }

    public EntryRef(Cursor cursor) {
        this.setId(cursor.getInt(cursor.getColumnIndex(ResendQueueDao.ResendColumn.nId.toString())));
        this.setEntryType(cursor.getInt(cursor.getColumnIndex(ResendQueueDao.ResendColumn.nTipIntrare.toString())));
        this.setIdentifier(cursor.getString(cursor.getColumnIndex(ResendQueueDao.ResendColumn.tIdIntrare.toString())));
    }

    public static PhoneList getAllRefs(Context context) {
        PhoneList refs = new PhoneList();
        Cursor cursor = ResendQueueDao.getAllQueued(context);
        // The count check keeps an empty queue from reading a row; the do-while reads the first
        // row before advancing, so a one-row cursor still yields one ref.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                refs.add(new EntryRef(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return refs;
    }

    public static void clearRefs(Context context) {
        ResendQueueDao.clearQueue(context);
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    @Override
    public String toString() {
        return "Id=" + this.id + ", " + this.entryType + ", " + this.identifier + "'";
    }
}
