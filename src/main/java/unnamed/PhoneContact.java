/*
 * Holds a contact's id, name and phone and reads and writes them through RedirectTable.
 * getAllContacts builds a ContactList from every row the query returns and getContactById returns
 * a single contact; both walk the cursor first to last and close it. The other static helpers
 * forward their arguments straight to RedirectTable.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.io.Serializable;

import unnamed.RedirectTable.RedirectColumn;

public class PhoneContact implements Serializable {
    int id;
    String name;
    String phone;

    public PhoneContact() {
    }

    public PhoneContact(Cursor cursor) {
        // The id is read with cursor.getInt directly, not through CursorUtil.getIntOrZero as
        // CallLog and Setting do.
        this.setId(cursor.getInt(cursor.getColumnIndex(RedirectColumn.nId.toString())));
        this.setName(cursor.getString(cursor.getColumnIndex(RedirectColumn.tDenumire.toString())));
        this.setPhone(cursor.getString(cursor.getColumnIndex(RedirectColumn.tTelefon.toString())));
    }

    public static ContactList getAllContacts(Context context) {
        ContactList list = new ContactList();
        Cursor cursor = RedirectTable.queryAllRedirects(context);
        // Without this count check the do-while would read a row from an empty cursor.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                list.add(new PhoneContact(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static PhoneContact getContactById(Context context, int id) {
        // Returned as is, with id 0 and null name and phone, when no row matches.
        PhoneContact result = new PhoneContact();
        Cursor cursor = RedirectTable.queryRedirectById(context, id);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // If the query returns several rows, each replaces the one before and the final
                // one is returned.
                result = new PhoneContact(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public static void updateContact(Context context, int id, String name, String phone) {
        RedirectTable.updateRedirect(context, id, name, phone);
    }

    public static void addOwnNumber(Context context, String phone) {
        // Stores the number under the fixed name "Număr propriu".
        RedirectTable.insertRedirect(context, "Număr propriu", phone);
    }

    public static void addContact(Context context, String name, String phone) {
        RedirectTable.insertRedirect(context, name, phone);
    }

    public static void deleteContact(Context context, int id) {
        RedirectTable.deleteRedirect(context, id);
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return this.phone;
    }
}
