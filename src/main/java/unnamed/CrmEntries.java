/*
 * Stores and reads call and SMS entries in the Crm_TD table, handing column names and values to
 * the generic CrmQueries helpers through a ParamList. Each column name is taken from a Column
 * constant, so the CREATE statement, the inserts, the filters and the updates all spell the
 * columns the same way. insertCall and insertSms route through insertEntry, which puts every
 * column. Updates pick rows by nIdIntrare, and updateStatus also matches nStareIntrare.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.Date;

public class CrmEntries {

	/**
	 * Each constant's toString() is its name, and that name is the SQL column name, so renaming a
	 * constant renames the column everywhere in this class.
	 */
	public enum Column{
		nIdIntrare,
		nTipIntrare,
		nStareIntrare,
		tTelefon,
		tMesaj,
		nDurata,
		tNumeFisier,
		nStatusTrimitere,
		dDataIntrare,
		dDataTrimitere,
		tEroare;
	}
	
	/**
	 * The dates are TEXT columns, because CrmQueries writes them as yyyy-MM-dd HH:mm:ss strings
	 * and its day filters compare those strings with between.
	 */
	public static final String createTableSql = "CREATE TABLE Crm_TD ( " +
			Column.nIdIntrare.toString() + " INTEGER,"+
			Column.nTipIntrare.toString() + " INTEGER,"+
			Column.nStareIntrare.toString() + " INTEGER,"+
			Column.tTelefon.toString() + " TEXT," +
			Column.tMesaj.toString() + " TEXT," +
			Column.nDurata.toString() + " INTEGER," +
			Column.tNumeFisier.toString() + " TEXT," + 
			Column.nStatusTrimitere.toString() + " INTEGER," + 
			Column.dDataIntrare.toString() + " TEXT," +
			Column.dDataTrimitere.toString() + " TEXT," +
			Column.tEroare.toString() + " TEXT)";
	
	/**
	 * Returns the rows whose dDataTrimitere falls within the calendar day of date, sorted by
	 * nIdIntrare in ascending order.
	 */
	public static Cursor queryBySentDate(Context c, Date date) {
		return CrmQueries.queryBetweenDates(c, "Crm_TD", null, Column.dDataTrimitere.toString(), date, Column.nIdIntrare.toString(), true);
	}
	
	/**
	 * When filterByStatus is false, the ParamList stays empty, so no where clause is built and
	 * every row is returned.
	 */
	public static Cursor queryErrors(Context c, boolean filterByStatus){
		ParamList sqlParams = new ParamList();
		if(filterByStatus){
			sqlParams.putInt(Column.nStatusTrimitere.toString(), Entry.Status.Eroare.getCode());
		}
		return CrmQueries.queryOrdered(c, "Crm_TD", sqlParams, Column.nIdIntrare.toString(), true);
	}
	
	/**
	 * Only rows that have both this id and the current state modelStatus change; sqlParams holds
	 * the new column values.
	 */
	public static void updateStatus(Context c, int entryId, int modelStatus, ParamList sqlParams){
		CrmQueries.updateWhereTwo(c, "Crm_TD", Column.nIdIntrare.toString(), entryId, Column.nStareIntrare.toString(), modelStatus, sqlParams);
	}
	
	/**
	 * A call has an empty message, file name and error text. Its send status starts as Nedefinit
	 * and its send date as DateUtil.MIN_DATE.
	 */
	public static void insertCall(Context context, int id, IncomingEntry.Status incomingModelStatus, String pNumar, int pDuration, Date callTime ){
		insertEntry(context, id, IncomingEntry.Channel.Apel, incomingModelStatus, pNumar, "", pDuration, "", Entry.Status.Nedefinit, callTime, SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE), "");
	}
	
	public static void insertSms(Context context, int id, IncomingEntry.Status incomingModelStatus, String pNumar, String pMesaj, Date smsTime ){
		insertEntry(context, id, IncomingEntry.Channel.SMS, incomingModelStatus, pNumar, pMesaj, 0, "", Entry.Status.Nedefinit, smsTime, SmsCenterUtils.dateFromMillis(DateUtil.MIN_DATE), "");
	}
	
	/**
	 * Every column is put, so a new row has no unset column. Each value must be non-null, because
	 * CrmQueries chooses how to store it from its class.
	 */
	public static void insertEntry(Context context, int id, IncomingEntry.Channel entryTip, IncomingEntry.Status entryStatus, String pNumar, String pMesaj, int pDuration, String pNumeFisier, Entry.Status entryStatusTrimitere, Date dDataIntrare, Date dDataTrimitere, String eroare){
		ParamList sqlParams = new ParamList();
		sqlParams.putInt(Column.nIdIntrare.toString(), id);
		sqlParams.putInt(Column.nTipIntrare.toString(), entryTip.getCode());
		sqlParams.putInt(Column.nStareIntrare.toString(), entryStatus.getCode());
		sqlParams.putString(Column.tTelefon.toString(), pNumar);
		sqlParams.putString(Column.tMesaj.toString(), pMesaj);
		sqlParams.putInt(Column.nDurata.toString(), pDuration);
		sqlParams.putString(Column.tNumeFisier.toString(), pNumeFisier);
		sqlParams.putInt(Column.nStatusTrimitere.toString(), entryStatusTrimitere.getCode());
		sqlParams.putDate(Column.dDataIntrare.toString(), dDataIntrare);
		sqlParams.putDate(Column.dDataTrimitere.toString(), dDataTrimitere);
		sqlParams.putString(Column.tEroare.toString(), eroare);
		CrmQueries.insertRow(context, "Crm_TD", sqlParams);
	}
	
	public static void updateEntry(Context context, int entryId, ParamList sqlParams){
		CrmQueries.updateWhere(context, "Crm_TD", Column.nIdIntrare.toString(), entryId, sqlParams);
	}
}
