package unnamed;

import android.database.Cursor;

public class CursorUtil {

    // 0 when the column is missing (index -1) or its value is null
    public static int getIntOrZero(Cursor cursor, int index) {
        if (index == -1 || cursor.isNull(index)) {
            return 0;
        }
        return cursor.getInt(index);
    }
}
