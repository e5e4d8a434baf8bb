package unnamed;

import android.database.Cursor;

/**
 * One row of IntrariDao.getDuplicateCountsSince: a phone, how many times the same text went to it,
 * and the text.
 */
public class SmsRow {

    public String phoneNumber;
    public int count;
    public String messageText;

    /**
     * Reads the three selected columns by position (tTelefon, COUNT(*), tMesaj). The cursor must
     * already be on a row and is not moved or closed here.
     */
    public SmsRow(Cursor cursor) {
        this.phoneNumber = cursor.getString(0);
        this.count = cursor.getInt(1);
        this.messageText = cursor.getString(2);
    }
}
