/*
 * Puts table-independent insert, update, delete, count and select helpers over the shared
 * DentalDatabase instance. Writes turn a ParamList into ContentValues through toContentValues.
 * Selects build raw SQL text and take their where clause from buildDateFilter, appendDateRange or
 * appendWhere; these differ in how they match string and list parameters. The day filters get the
 * start and end of a date's day from DateUtil and compare text date columns against them with
 * between. The caller owns each returned Cursor and must close it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class CrmQueries {

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	public static long insertRow(Context c, String tableName, ParamList sqlParams){
		DentalDatabase thisDb = DentalDatabase.getInstance(c);
		SQLiteDatabase writableDb = thisDb.getWritableDatabase();
		ContentValues values = toContentValues(sqlParams);
		long id = writableDb.insert(tableName, null, values);
		return id;
	}

	/**
	 * Converts each pair by its exact runtime class. String and Integer values go in unchanged, a
	 * Boolean becomes 1 or 0, and a Date becomes yyyy-MM-dd HH:mm:ss text in the default locale.
	 * Any other class, including lists, arrays and Date subclasses, is skipped. A null value
	 * throws on getClass. Example: (flag, true) is stored as flag=1.
	 */
	private static ContentValues toContentValues(ParamList sqlParams){
		ContentValues values = new ContentValues();
		SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		if(sqlParams.size()>0){
			for(Pair<String, Object> column : sqlParams){
				if(column.second.getClass()==String.class){
					values.put(column.first, String.valueOf(column.second));
				} else if(column.second.getClass()==Integer.class){
					values.put(column.first, (Integer)(column.second));
				} else if(column.second.getClass()==Boolean.class){
					values.put(column.first, Boolean.valueOf(column.second.toString())?1:0);
				} else if(column.second.getClass()==Date.class){
					values.put(column.first, sqlDateFormat.format((Date)(column.second)));
				} else {
					continue;
				}
			}
		}
		return values;
	}

	/**
	 * The cursor has one column, with each distinct value of groupByColumn listed once.
	 */
	public static Cursor queryDistinct(Context context, String tableName, String groupByColumn){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase readableDb = thisDb.getWritableDatabase();
		String queryStr = " SELECT DISTINCT " + groupByColumn + " FROM " + tableName;
		return readableDb.rawQuery(queryStr,null);
	}

	/**
	 * Each cursor row holds a whatToCount value and the number of rows in its group. The where
	 * clause comes from buildWhere, so string parameters match as substrings.
	 */
	public static Cursor queryCountGrouped(Context context, String tableName, String whatToCount, String groupByColumn, ParamList colValues){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase readableDb = thisDb.getWritableDatabase();
		StringBuilder queryString = new StringBuilder("SELECT " + whatToCount + ", COUNT(*) FROM " + tableName + buildWhere(colValues) + " group by " + groupByColumn);
		return readableDb.rawQuery(queryString.toString(),null);
	}

	/**
	 * Same as queryCountGrouped, but it counts only rows whose dateColumn falls on the day of
	 * date.
	 */
	public static Cursor queryCountGroupedByDate(Context context, String tableName, String whatToCount, String groupByColumn, ParamList colValues, String dateColumn, Date date){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase readableDb = thisDb.getWritableDatabase();
		StringBuilder queryString = new StringBuilder("SELECT " + whatToCount + ", COUNT(*) FROM " + tableName + buildDateFilter(colValues, dateColumn , date, true) + " group by " + groupByColumn);
		return readableDb.rawQuery(queryString.toString(),null);
	}

	/**
	 * Returns rows whose dateColumn is at or before dateString, compared as text. Stored dates use
	 * the fixed-width yyyy-MM-dd HH:mm:ss layout, so text order follows time order when dateString
	 * has the same layout.
	 */
	public static Cursor queryBeforeDateOrdered(Context context, String tableName, ParamList colValues, String dateColumn, String dateString, String orderingColumn, boolean isAsc){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase readableDb = thisDb.getWritableDatabase();
		String ascOrDesc = isAsc ? " asc" : " desc";
		Formatter formatter = new Formatter();
		StringBuilder whereString = new StringBuilder(buildWhere(colValues));
		// Starts with " where " when the parameters gave no clause and joins with AND otherwise.
		// Single quotes in dateString are doubled so it stays one SQL literal.
		whereString.append(SmsCenterUtils.isNullOrBlank(whereString.toString()) ? " where " : " AND ").append(formatter.format("%1$s <= '%2$s'", dateColumn, dateString == null ? null : dateString.replace("'", "''")));
		String queryString = "SELECT * FROM " + tableName + whereString + " order by " + orderingColumn + ascOrDesc;
		return readableDb.rawQuery(queryString,null);
	}

	/**
	 * Lists each distinct groupByColumn value among the rows on the day of date, starting with the
	 * largest orderByColumn value.
	 */
	public static Cursor queryDistinctByDate(Context context, String tableName, ParamList colValues, String groupByColumn, String dateColumn, Date date, String orderByColumn){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase readableDb = thisDb.getWritableDatabase();
		StringBuilder queryString = new StringBuilder(" SELECT DISTINCT " + groupByColumn + " FROM " + tableName);
		queryString.append(buildDateFilter(colValues, dateColumn, date, true)).append(" order by " + orderByColumn + " desc");
		return readableDb.rawQuery(queryString.toString(),null);
	}

	/**
	 * The where clause comes from appendDateRange, so a string parameter is used as a LIKE pattern
	 * with no % added, unlike the substring match in queryBetweenDates.
	 */
	public static Cursor queryBetweenDatesOrdered(Context context, String tableName, ParamList colValues, String dateColumn, Date date, String secondColumn, String orderBy, boolean isAsc){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase readableDb = thisDb.getWritableDatabase();
		String ascOrDesc = isAsc ? " asc" : " desc";
		StringBuilder queryString = new StringBuilder();
		queryString.append(appendDateRange("", colValues, dateColumn, secondColumn, date, true));
		queryString.append(" order by " + orderBy + ascOrDesc);
		// The SELECT prefix is inserted at position 0 because the where and order parts were
		// appended to the builder first.
		queryString.insert(0,"SELECT * FROM " + tableName);
		return readableDb.rawQuery(queryString.toString(),null);
	}

	/**
	 * Example: params {nTipIntrare=2} give SELECT * FROM t where nTipIntrare = 2 AND col  between
	 * 'start' AND 'end' order by c asc, with start and end taken from DateUtil for that day.
	 */
	public static Cursor queryBetweenDates(Context context, String tableName, ParamList colValues, String dateColumn, Date date, String orderingColumn, boolean isAsc){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase readableDb = thisDb.getWritableDatabase();
		String ascOrDesc = isAsc ? " asc" : " desc";
		StringBuilder queryString = new StringBuilder();
		queryString.append(buildDateFilter(colValues, dateColumn, date, true));
		queryString.append(" order by " + orderingColumn + ascOrDesc);
		queryString.insert(0, "SELECT * FROM " + tableName);
		return readableDb.rawQuery(queryString.toString(),null);
	}

	/**
	 * limit 1 keeps only the first row in the ordering. With isAsc false, that is the row with the
	 * largest orderingColumn value.
	 */
	public static Cursor queryLatest(Context context, String tableName, ParamList colValues, String orderingColumn, boolean isAsc){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase readableDb = thisDb.getWritableDatabase();
		String ascOrDesc = isAsc ? " asc" : " desc";
		StringBuilder queryString = new StringBuilder("SELECT * FROM " + tableName + buildWhere(colValues));
		queryString.append(" order by " + orderingColumn + ascOrDesc + " limit 1");
		return readableDb.rawQuery(queryString.toString(),null);
	}

	/**
	 * Builds the where clause for queryAllOrdered with appendLikeConditions, so strings match as
	 * substrings and a string list becomes an OR of suffix matches. With null or empty parameters,
	 * the passed queryString comes back unchanged.
	 */
	private static String appendWhere(String queryString, ParamList sqlParams){
		if(sqlParams!=null && sqlParams.size()>0){
			StringBuilder queryBuilder= new StringBuilder();
			queryBuilder.append(" where ");
			sqlParams.appendLikeConditions(queryBuilder);
			queryString = ParamList.trimTrailingAnd(queryBuilder);
			for(Pair<String,Object> param : sqlParams){
				queryBuilder.append(param.first+ " = " + param.second);
			}	
			//The result is not used: only the trimmed conditions are returned
			queryString.concat(queryBuilder.toString());
		}
		return queryString;
	}

	//Builds a where clause from the parameters and the day of the given date on the given column
	private static String appendDateRange(String queryString, ParamList sqlParams, String dateColumn, String secondColumn, Date date, boolean include){
		String notString = "";
		// With include false, not is placed before between, so the filter selects the rows outside
		// the day.
		if(!include) notString = " not";
		if(sqlParams!=null && sqlParams.size()>0){
			StringBuilder queryBuilder= new StringBuilder();
			queryBuilder.append(" where ");
			sqlParams.appendFormattedConditions(queryBuilder);
			// Drops the trailing " AND " so the date condition below can be joined with its own
			// AND.
			queryString = ParamList.trimTrailingAnd(queryBuilder);
			for(Pair<String,Object> param : sqlParams){
				queryBuilder.append(param.first+ " = " + param.second);
			}	
			//The result is not used: only the trimmed conditions are returned
			queryString.concat(queryBuilder.toString());
		}
		if(!SmsCenterUtils.isNullOrBlank(dateColumn)){
			if(!SmsCenterUtils.isNullOrBlank(queryString)){
				return queryString.concat(" AND "+ dateColumn + notString + " between '" + DateUtil.formatStartOfDay(date) + "' and '" + DateUtil.formatEndOfDay(date) +"'");
			} else {
				queryString = " where " + dateColumn + notString + " between '" + DateUtil.formatStartOfDay(date) + "' and '" + DateUtil.formatEndOfDay(date) +"'";
			}

		}
		return queryString;
	}

	//Builds a where clause from the parameters, limited to the day of the given date when a date column is given
	private static String buildDateFilter(ParamList sqlParams, String dateColumn, Date date, boolean include){
		String notString = "";
		StringBuilder returnStr = new StringBuilder();
		if(!include) notString = "not";
		// This one Formatter serves the single format call below. Appending it to returnStr
		// appends its formatted text.
		Formatter stringFormatter = new Formatter();
		if(sqlParams!=null && sqlParams.size()>0){
			StringBuilder queryBuilder= new StringBuilder();
			queryBuilder.append(" where ");
			sqlParams.appendConditions(queryBuilder);
			// Trims the last " AND " left by appendConditions. Example: " where a = 1 AND "
			// becomes " where a = 1".
			returnStr.append(ParamList.trimTrailingAnd(queryBuilder));
		}
		// With no date column, as buildWhere and countFiltered pass, only the parameter conditions
		// are returned, or an empty string when there are none.
		if(!SmsCenterUtils.isNullOrBlank(dateColumn)){
			if(!SmsCenterUtils.isNullOrBlank(returnStr.toString())){
				returnStr.append(stringFormatter.format(" AND %1$s %2$s between '%3$s' AND '%4$s'", dateColumn, notString, DateUtil.formatStartOfDay(date), DateUtil.formatEndOfDay(date)));
			} else {
				returnStr.append(stringFormatter.format(" where %1$s %2$s between '%3$s' AND '%4$s'", dateColumn, notString, DateUtil.formatStartOfDay(date), DateUtil.formatEndOfDay(date)));
			}

		}
		return returnStr.toString();
	}

	public static void deleteAll(Context context, String tableName){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase writableDb = thisDb.getWritableDatabase();
		writableDb.delete(tableName, null, null);
	}

	public static void deleteByInt(Context context, String tableName, String columnName, int value){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase writableDb = thisDb.getWritableDatabase();
		// The value is bound through ? as a string argument instead of being written into the SQL
		// text.
		writableDb.delete(tableName, columnName + "=?", new String[]{Integer.toString(value)});
	}

	public static void updateWhereTwo(Context context, String tableName, String columnName1, int value1, String columnName2, int value2, ParamList sqlParams){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase sqlDatabase = thisDb.getWritableDatabase();
		ContentValues values = toContentValues(sqlParams);
		// Sets the columns in sqlParams on every row that matches both values, which are bound as
		// ? arguments.
		sqlDatabase.update(tableName, values, columnName1 + "= ? AND " + columnName2 + "= ? ", new String[] { String.valueOf(value1), String.valueOf(value2)});
	}

	public static void deleteByDateAndInt(Context context, String tableName, String firstColumn, int value, String dateColumn, Date date){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase writableDb = thisDb.getWritableDatabase();
		// Deletes rows that fall on the day of date and whose firstColumn equals value; the value
		// is written into the clause as a number.
		String clause = dateColumn + " between '" + DateUtil.formatStartOfDay(date) + "' and '" + DateUtil.formatEndOfDay(date) +"' and " + firstColumn + " = " + value;
		writableDb.delete(tableName, clause, null);
	}

	public static void updateWhere(Context context, String tableName,String columnName, int value, ParamList sqlParams){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase sqlDatabase = thisDb.getWritableDatabase();
		ContentValues values = toContentValues(sqlParams);
		sqlDatabase.update(tableName, values, columnName + "= ? " , new String[] { String.valueOf(value) });
	}

	public static void deleteWhereEquals(Context context, String tableName, String columnName, String value){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase writableDb = thisDb.getWritableDatabase();
		// The value goes into the clause exactly as written, so a text value must carry its own
		// quotes.
		writableDb.delete(tableName, columnName + " = " + value, null);
	}

	public static void deleteBetweenDates(Context context, String tableName, String dateColumn, Date date){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase writableDb = thisDb.getWritableDatabase();
		// Between includes both ends, so rows at the exact start or end of the day are deleted
		// too.
		String clause = dateColumn + " between '" + DateUtil.formatStartOfDay(date) + "' and '" + DateUtil.formatEndOfDay(date) +"'";
		writableDb.delete(tableName, clause, null);
	}

	public static void updateRowsWhere(Context context, String tableName, ParamList sqlParams,String columnName, int value){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase sqlDatabase = thisDb.getWritableDatabase();
		ContentValues values = toContentValues(sqlParams);
		// Does the same update as updateWhere, with the arguments in a different order.
		sqlDatabase.update(tableName, values, columnName + "= ? " , new String[] { String.valueOf(value) });
	}

	/**
	 * Works on a database the caller already holds rather than the shared instance, and discards
	 * the insert result.
	 */
	public static void insertInto(SQLiteDatabase db, String tableName, ParamList sqlParams){
		ContentValues values = toContentValues(sqlParams);
		db.insert(tableName, null, values);
	}

	public static int countRows(Context context, String tableName){
		DentalDatabase thisDB = DentalDatabase.getInstance(context);
		SQLiteDatabase writableDB = thisDB.getWritableDatabase();
		// queryNumEntries returns a long, and the cast to int assumes the count fits.
		return (int) DatabaseUtils.queryNumEntries(writableDB, tableName);
	}

	public static int countFiltered(Context context, String tableName, ParamList sqlParams){
		DentalDatabase thisDB = DentalDatabase.getInstance(context);
		SQLiteDatabase readableDb = thisDB.getReadableDatabase();
		// Removes the word where so only the conditions remain as the selection. With no
		// parameters the selection is empty and every row is counted.
		return (int) DatabaseUtils.queryNumEntries(readableDb, tableName, buildDateFilter(sqlParams, null,  null, true).replace("where", ""), null);
	}

	public static Cursor queryOrdered(Context context, String tableName, ParamList sqlParams, String orderByColumn, boolean ascendingOrder){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase readableDb = thisDb.getWritableDatabase();
		String ascOrDesc = ascendingOrder ? " asc" : " desc";
		String whereClause = buildWhere(sqlParams);
		return readableDb.rawQuery("SELECT * FROM " + tableName + whereClause + " order by "+ orderByColumn + ascOrDesc,null);
	}

	/**
	 * Builds a where clause from the parameters alone, following the appendConditions rules. It is
	 * empty when sqlParams is null or empty.
	 */
	private static String buildWhere(ParamList sqlParams) {
		return buildDateFilter(sqlParams, null, null, true);
	}

	public static Cursor queryAllOrdered(Context context, String tableName, ParamList sqlParams, String orderByColumn, boolean ascendingOrder){
		DentalDatabase thisDb = DentalDatabase.getInstance(context);
		SQLiteDatabase readableDb = thisDb.getWritableDatabase();
		String ascOrDesc = ascendingOrder ? " asc" : " desc";
		// Unlike queryOrdered, a string list here matches as suffix patterns joined by OR, through
		// appendLikeConditions.
		StringBuilder queryString = new StringBuilder("SELECT * FROM " + tableName + appendWhere("", sqlParams));
		queryString.append(" order by " + orderByColumn + ascOrDesc);
		return readableDb.rawQuery(queryString.toString(),null);
	}
}
