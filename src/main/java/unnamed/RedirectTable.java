package unnamed;

import android.content.Context;
import android.database.Cursor;

/**
 * Utility class to perform DB operations on the Redirectionari_TP table
 *
 */
public class RedirectTable {
	/**
	 * The constant names become column names through toString(); renaming one breaks the match
	 * with existing Redirectionari_TP tables.
	 */
	public enum RedirectColumn{
		nId,			/** Unique ID */
		tDenumire,		/** Displayed redirect name */
		tTelefon		/** Phone number to redirect to */
	}
	
	public static final String redirectTableSql = "CREATE TABLE Redirectionari_TP ( " +
			RedirectColumn.nId.toString()			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"	+
			RedirectColumn.tDenumire.toString()		+ " TEXT,"								+
			RedirectColumn.tTelefon.toString()		+ " TEXT)";
	
	/**
	 * Select all redirection in the Redirectionari_TP table
	 * @param context The current application context
	 * @return the query's cursor
	 */
	public static Cursor queryAllRedirects(Context context){
		// No values builder is passed, unlike queryRedirectById, which filters on nId.
		return CrmQueries.queryOrdered(context, "Redirectionari_TP", null, RedirectColumn.nId.toString(), true);
	}
	//-----
	/**
	 * Selects the redirection with the specified id
	 * @param context The current application context
	 * @param idParameter The redirection ID
	 * @return The query's cursor
	 */
	public static Cursor queryRedirectById(Context context, int idParameter)
	{
		ParamList valuesBuilder = new ParamList();
		valuesBuilder.putInt(RedirectColumn.nId.toString(), idParameter);
		
		// nId is the primary key, so this cursor holds at most one row and the ordering has no
		// effect.
		return CrmQueries.queryOrdered(context, "Redirectionari_TP", valuesBuilder, RedirectColumn.nId.toString(), true);
	}
	//-----
	/**
	 * Updates the redirection with the specified ID
	 * @param context The current application context
	 * @param idUpdate The ID of the redirect to be updated
	 * @param tDenumire  The new redirect label
	 * @param tTelefon  The new redirect phone
	 */
	public static void updateRedirect(Context context, int idUpdate, String tDenumire, String tTelefon)
	{
		// Both columns are always written, so a caller must pass the current value of any field it
		// does not mean to change.
		ParamList values = new ParamList();
		values.putString(RedirectColumn.tDenumire.toString(), tDenumire);
		values.putString(RedirectColumn.tTelefon.toString(), tTelefon);
		
		CrmQueries.updateWhere(context, "Redirectionari_TP", RedirectColumn.nId.toString(), idUpdate, values);
	}
	//-----
	/**
	 * Inserts a new redirection
	 * @param context The current application context
	 * @param tDenumire The new redirect label
	 * @param tTelefon The new redirect phone
	 */
	public static void insertRedirect(Context context, String tDenumire, String tTelefon)
	{
		// nId is not set, so SQLite assigns it through AUTOINCREMENT.
		ParamList values = new ParamList();
		values.putString(RedirectColumn.tDenumire.toString(), tDenumire);
		values.putString(RedirectColumn.tTelefon.toString(), tTelefon);
		
		CrmQueries.insertRow(context, "Redirectionari_TP", values);
	}
	//-----
	/**
	 * Deletes a redirection from the database
	 * @param context The current application context
	 * @param idDelete The ID of the redirection to be deleted
	 */
	public static void deleteRedirect(Context context, int idDelete)
	{
		// With AUTOINCREMENT, SQLite does not hand a deleted id to later inserts.
		CrmQueries.deleteByInt(context, "Redirectionari_TP", RedirectColumn.nId.toString(), idDelete);
	}
	//-----
}
