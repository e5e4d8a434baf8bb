package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Utility class to perform DB calls related to the application's logs
 */
public class LogTable {
	/**
	 * The constant names are used verbatim as column names through toString(), so renaming one
	 * changes the SQL column and no longer matches Log_TD tables already created on a device.
	 */
	public enum LogColumn{
		/* Database column names */
		nId,
		tMesajLog,
		dDataLog,
		nTipMesajLog
	}
	
	/**
	 * The table name Log_TD is repeated as a literal in every call below; it must change in all
	 * places together with this statement.
	 */
	public static final String logTableSql = "CREATE TABLE Log_TD ( " +
				LogColumn.nId.toString()				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"	+
				LogColumn.tMesajLog.toString()			+ " TEXT,"								+
				LogColumn.dDataLog.toString()			+ " TEXT,"								+
				LogColumn.nTipMesajLog.toString()		+ " INTEGER)";
	//-----
	/**
	 * Returns the logs of the important alert types
	 * @return The query's cursor
	 */
	public static Cursor queryAlertLogs(Context context)
	{
		ParamList queryBuilder = new ParamList();
		
		// The type values are turned into strings because putStringList takes strings; a new alert
		// type only reaches this query if it is added to this list.
		List<String> alertIntegerConstants = new ArrayList<String>();
		//add important alert constants to the list
		alertIntegerConstants.add(String.valueOf(CallLog.OptionKey.ModAvion.getValue()));
		alertIntegerConstants.add(String.valueOf(CallLog.OptionKey.StareCartelaSim.getValue()));
		alertIntegerConstants.add(String.valueOf(CallLog.OptionKey.TelefonOpritPornit.getValue()));
		alertIntegerConstants.add(String.valueOf(CallLog.OptionKey.DataSchimbata.getValue()));
		//add list to values
		queryBuilder.putStringList(LogColumn.nTipMesajLog.toString(), alertIntegerConstants);

		//query
		return CrmQueries.queryOrdered(context, "Log_TD", queryBuilder, LogColumn.nId.toString(), true);
	}
	//-----
	/**
	 * Returns the general logs filtered by the specified date
	 * @param context The current application context
	 * @param upperDate The date by which the logs are selected
	 * @return The query's cursor
	 */
	public static Cursor queryGeneralLogsSince(Context context, Date upperDate)
	{
		ParamList values = new ParamList();
		values.putInt(LogColumn.nTipMesajLog.toString(), CallLog.OptionKey.LogGeneral.getValue());
		// The date limit is applied to dDataLog, which is stored as TEXT, so the comparison works
		// on the stored text.
		return CrmQueries.queryBetweenDates(context, "Log_TD", values, LogColumn.dDataLog.toString(), upperDate, LogColumn.nId.toString(), true);
	}
	//-----
	/**
	 * Queries the database for logs of the specified type
	 * @param logType The log type specific constant
	 * @return The query's cursor
	 */
	public static Cursor queryLogsByType(Context context, CallLog.OptionKey logType)
	{
		ParamList values = new ParamList();
		values.putInt(LogColumn.nTipMesajLog.toString(), logType.getValue());
		return CrmQueries.queryOrdered(context, "Log_TD", values, LogColumn.nId.toString(), true);
	}
	//-----
	/**
	 * Queries the database for logs of the specified type
	 * @param logType The log type specific constant
	 * @param upperDate The date by which the logs are queried
	 * @return The query's cursor
	 */
	public static Cursor queryLogsByTypeSince(Context context, CallLog.OptionKey logType, Date upperDate)
	{
		ParamList values = new ParamList();
		values.putInt(LogColumn.nTipMesajLog.toString(), logType.getValue());
		return CrmQueries.queryBetweenDates(context, "Log_TD", values, LogColumn.dDataLog.toString(), upperDate, LogColumn.nId.toString(), true);
	}
	//-----
	/**
	 * Inserts a new item in the Log_TD table
	 * @param context The current application context
	 * @param logMessage The message to insert as a String
	 * @param logDate The date the message was created
	 * @param logType The log type specific constant
	 */
	public static void insertLog(Context context, String logMessage, Date logDate, CallLog.OptionKey logType)
	{
		// nId is not set, so SQLite assigns it through AUTOINCREMENT.
		ParamList values = new ParamList();
		values.putString(LogColumn.tMesajLog.toString(), logMessage);
		values.putDate(LogColumn.dDataLog.toString(), logDate);
		values.putInt(LogColumn.nTipMesajLog.toString(), logType.getValue());
		
		CrmQueries.insertRow(context, "Log_TD", values);
	}
	//-----
	/**
	 * Inserts the given log entry; for message type 2 the phone is stored instead of the message
	 */
	public static void insertLogEntry(Context context, SmsLog log)
	{
		// For message type 2 the phone number takes the place of the message text in tMesajLog;
		// every other type stores the message.
		ParamList values = new ParamList();
		//create message
		if (log.getMessageType() == CallLog.OptionKey.NrInvalide.getValue())
		{
			values.putString(LogColumn.tMesajLog.toString(), log.getPhone());
		}
		else{
			values.putString(LogColumn.tMesajLog.toString(), log.getMessage());
		}
		values.putDate(LogColumn.dDataLog.toString(), log.getDate());
		// The raw integer is stored as given and is not checked against CallLog.OptionKey.
		values.putInt(LogColumn.nTipMesajLog.toString(), log.getMessageType());
		
		CrmQueries.insertRow(context, "Log_TD", values);
	}
	//-----
	/**
	 * Returns the application install logs
	 * @param context The current application context
	 * @return The query's cursor
	 */
	public static Cursor queryInstallLogs(Context context)
	{
		ParamList queryBuilder = new ParamList();
		queryBuilder.putInt(LogColumn.nTipMesajLog.toString(), CallLog.OptionKey.DataInstalare.getValue());
		// Unlike the other type lookups, this goes through queryAllOrdered instead of queryOrdered.
		return CrmQueries.queryAllOrdered(context, "Log_TD", queryBuilder, LogColumn.nId.toString(), true);
	}
	//-----
	/**
	 * Deletes the DB items filtered by the specified date
	 * @param context The current application context
	 * @param upperDate The date limit
	 */
	public static void deleteLogsBefore(Context context, Date upperDate)
	{
		CrmQueries.deleteBetweenDates(context, "Log_TD", LogColumn.dDataLog.toString(), upperDate);
	}
	//-----
	/**
	 * Deletes all the data in the DB table
	 */
	public static void deleteAllLogs(Context context)
	{
		// Removes rows of every type and date.
		CrmQueries.deleteAll(context, "Log_TD");
	}
	//-----
	/**
	 * Deletes the service status logs filtered by the specified date
	 * @param context The current application context
	 * @param logDate The date used for the deletion
	 */
	public static void deleteStatusLogsBefore(Context context, Date logDate)
	{
		// Only StatusServicii rows are removed by the date limit; rows of every other type stay.
		CrmQueries.deleteByDateAndInt(context, "Log_TD", 
									  LogColumn.nTipMesajLog.toString(), CallLog.OptionKey.StatusServicii.getValue(), 
									  LogColumn.dDataLog.toString(), logDate);
	}
	//-----
	/**
	 * Delete all status logs in the DB
	 * @param context The current application context
	 */
	public static void deleteStatusLogs(Context context)
	{
		// The type value is passed as a string here, whereas deleteStatusLogsBefore passes the
		// same value as an int.
		CrmQueries.deleteWhereEquals(context, "Log_TD", LogColumn.nTipMesajLog.toString(), String.valueOf(CallLog.OptionKey.StatusServicii.getValue()));
	}
	//-----
}
