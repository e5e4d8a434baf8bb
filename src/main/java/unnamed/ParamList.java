/*
 * Holds ordered (column, value) pairs that CrmQueries turns either into ContentValues for writes
 * or into SQL condition text for where clauses. The three append methods walk the pairs in
 * insertion order and write one condition per pair. Each condition ends in " AND ", so callers
 * remove the last one with trimTrailingAnd. Each method picks the condition form from the value's
 * exact runtime class. The methods differ in how they match strings and string lists.
 * escapeLiteral doubles single quotes inside string values.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

//This class is used to store parameter pairs, for example (Column, Value).
//Some methods append to StringBuilder objects, to be used directly in SQL statements
public class ParamList extends ArrayList<Pair<String,Object>> {
	/**
	 * Cuts the last five characters, which is the length of " AND ", and returns a string of five
	 * or fewer characters whole. Example: "a = 1 AND " becomes "a = 1".
	 */
	public static String trimTrailingAnd(StringBuilder s){
		String ActualStr = s.toString();
		if (ActualStr.length()>5){
			ActualStr = ActualStr.substring(0,ActualStr.length()-5);
		}
		return ActualStr;
	}

	private static String escapeLiteral(Object value) {
		// Doubles each single quote so the value stays one SQL string literal. Example: it's
		// becomes it''s.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * The int is boxed to Integer, the class that the append methods and toContentValues match for
	 * equality and for INTEGER values.
	 */
	public void putInt(String columnName, int value) {
		add(new Pair(columnName, value));
	}

	public void putString(String name, String value) {
		add(new Pair(name, value));
	}

	public void putDate(String name, Date date) {
		add(new Pair(name, date));
	}

	/**
	 * Matched only when the list's runtime class is ArrayList; the append methods skip other List
	 * types, and toContentValues skips lists of any kind.
	 */
	public void putStringList(String name, List<String> value){ add(new Pair(name, value)); }

	public void putBoolean(String name, boolean value) { add(new Pair(name, value)); }

	/**
	 * Matched as Integer[] and written as an in (...) list; toContentValues skips it.
	 */
	public void putIntArray(String name, Integer[] value) { add(new Pair(name, value));	}

	/**
	 * Strings match as substrings through Like '%v%', Integers and Booleans by equality with true
	 * as 1, and Integer[] and ArrayList values through in lists. A Date or any other class adds
	 * nothing. Example: name "ab" with ids [1, 2] gives "name Like '%ab%' AND ids in (1, 2) AND ".
	 */
	public void appendConditions(StringBuilder sb){
		for (Pair parameter : this) {
			String conditionAndString = "";
			if (parameter.second.getClass() == String.class) {
				conditionAndString = parameter.first + " Like '%" + escapeLiteral(parameter.second) + "%' AND ";
			} else if (parameter.second.getClass() == Integer.class) {
				conditionAndString = parameter.first + " = " + parameter.second + " AND ";
			} else if (parameter.second.getClass() == Boolean.class) {
				conditionAndString = parameter.first + " = " + (Boolean.valueOf(parameter.second.toString())?"1":"0")+ " AND ";
			} else if (parameter.second.getClass() == Integer[].class) {
				Integer[] intArray = (Integer[]) parameter.second;
				StringBuilder intArrayBuilder = new StringBuilder();
				for (int i = 0; i < intArray.length; i++) {
					// Puts ", " between items but not after the last one, so [4, 7, 9] becomes 4,
					// 7, 9.
					if (i == intArray.length - 1) {
						intArrayBuilder.append(intArray[i]);
					} else {
						intArrayBuilder.append(intArray[i] + ", ");
					}
				}
				conditionAndString = parameter.first + " in (" + intArrayBuilder.toString() + ") AND ";
			} else if (parameter.second.getClass() == ArrayList.class){
				List<String> stringList = (List<String>) parameter.second;
				StringBuilder listBuilder = new StringBuilder();
				for(int i=0; i<stringList.size(); i += 1){
					if (i == stringList.size() - 1) {
						listBuilder.append("'" + escapeLiteral(stringList.get(i)) + "'");
					} else {
						listBuilder.append("'" + escapeLiteral(stringList.get(i))  +"', ");
					}
				}
				conditionAndString = parameter.first + " in (" + listBuilder.toString() + ") AND ";
			}
			sb.append(conditionAndString);
		}
	}

	public void appendFormattedConditions(StringBuilder sb){
		for (Pair parameter : this) {
			// A new Formatter is made for each pair because a Formatter keeps everything it has
			// formatted. Reusing one would repeat earlier conditions in sb.
			Formatter formatter = new Formatter();
			Formatter conditionAndString;
			if (parameter.second.getClass() == String.class) {
				// No % is added, so the value is a LIKE pattern as given: it must match the whole
				// text unless the caller includes wildcards.
				conditionAndString = formatter.format("%1$s LIKE '%2$s' AND ", parameter.first, escapeLiteral(parameter.second));
			} else if (parameter.second.getClass() == Integer.class) {
				conditionAndString = formatter.format("%1$s = %2$s AND ", parameter.first, parameter.second);
			} else if (parameter.second.getClass() == Boolean.class) {
				conditionAndString = formatter.format("%1$s = %2$s AND ", parameter.first, (Boolean.valueOf(parameter.second.toString())?"1":"0"));
			} else if (parameter.second.getClass() == Integer[].class) {
				Integer[] intArray = (Integer[]) parameter.second;
				StringBuilder intArrayBuilder = new StringBuilder();
				for (int i = 0; i < intArray.length; i++) {
					if (i == intArray.length - 1) {
						intArrayBuilder.append(intArray[i]);
					} else {
						intArrayBuilder.append(intArray[i] + ", ");
					}
				}
				conditionAndString = formatter.format("%1$s in (%2$s) AND ", parameter.first, intArrayBuilder.toString());
			} else if (parameter.second.getClass() == ArrayList.class) {
				List<String> stringList = (List<String>) parameter.second;
				StringBuilder listBuilder = new StringBuilder();
				for (int i = 0; i < stringList.size(); i += 1) {
					if (i == stringList.size() - 1) {
						listBuilder.append("'" + escapeLiteral(stringList.get(i)) + "'");
					} else {
						listBuilder.append("'" + escapeLiteral(stringList.get(i)) + "', ");
					}
				}
				conditionAndString = formatter.format("%1$s in (%2$s) AND ", parameter.first, listBuilder.toString());
			} else {continue;}
			// Appending the Formatter appends its formatted text through toString.
			sb.append(conditionAndString);
		}
	}

	/**
	 * Works like appendConditions, except that a string list becomes a parenthesised OR of suffix
	 * matches.
	 */
	public void appendLikeConditions(StringBuilder sb){
		for (Pair parameter : this) {
			String conditionString = "";
			if (parameter.second.getClass() == String.class) {
				conditionString = parameter.first + " Like '%" + escapeLiteral(parameter.second) + "%' AND ";
			} else if (parameter.second.getClass() == Integer.class) {
				conditionString = parameter.first + " = " + parameter.second + " AND ";
			} else if (parameter.second.getClass() == Boolean.class) {
				conditionString = parameter.first + " = " + (Boolean.valueOf(parameter.second.toString())?"1":"0")+ " AND ";
			} else if (parameter.second.getClass() == Integer[].class) {
				Integer[] intArray = (Integer[]) parameter.second;
				StringBuilder intArrayBuilder = new StringBuilder();
				for (int i = 0; i < intArray.length; i++) {
					if (i == intArray.length - 1) {
						intArrayBuilder.append(intArray[i]);
					} else {
						intArrayBuilder.append(intArray[i] + ", ");
					}
				}
				conditionString = parameter.first + " in (" + intArrayBuilder.toString() + ") AND ";
			} else if (parameter.second.getClass() == ArrayList.class){
				List<String> stringList = (List<String>) parameter.second;
				StringBuilder listBuilder = new StringBuilder();
				for(int i=0; i<stringList.size(); i += 1){
					if (i == stringList.size() - 1) {
						// Each item matches values that end with it. Example: list [12, 34] on col
						// gives " ( col LIKE '%12' OR col LIKE '%34') AND ". The parentheses keep
						// OR from binding to the neighbouring ANDs.
						listBuilder.append(parameter.first + " LIKE '%" + escapeLiteral(stringList.get(i)) + "'");
					} else {
						listBuilder.append(parameter.first + " LIKE '%" + escapeLiteral(stringList.get(i))  +"' OR ");
					}
				}
				conditionString =  " ( " + listBuilder.toString() + ") AND ";
			}
			sb.append(conditionString);
		}
	}
}
