/*
 * Defines the IntrariDeRetrimis_TD table, whose rows pair an entry type with an entry id kept as
 * text. The methods either read the whole table in nId order or delete every row in it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

public class ResendQueueDao {

    public enum ResendColumn {
        nId, nTipIntrare, tIdIntrare
    }

    public final static String CREATE_RESEND_TABLE =
            "CREATE TABLE IntrariDeRetrimis_TD ( " +
                    ResendColumn.nId + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    ResendColumn.nTipIntrare + " INTEGER," +
                    ResendColumn.tIdIntrare + " TEXT)";

    public static Cursor getAllQueued(Context context) {
        return CrmQueries.queryOrdered(context, "IntrariDeRetrimis_TD", null,
                ResendColumn.nId.toString(), true);
    }

    public static void clearQueue(Context context) {
        CrmQueries.deleteAll(context, "IntrariDeRetrimis_TD");
    }
}
