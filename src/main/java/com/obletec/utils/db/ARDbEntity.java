/*
 * Base for records stored through an ARDbConnection. Here the instance methods and the static
 * table helpers only return false or null, and subclasses are meant to replace them.
 * createTableWithConnection runs the createTableQueries list inside a savepoint, so a failing
 * statement undoes the ones before it.
 */
package com.obletec.utils.db;

import com.obletec.utils.exception.ARException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ARDbEntity {
	public int id;
	
   // declare constructor in subclass
	public ARDbEntity() {
		id = 0;
	}
	
	// declare constructor in subclass
	public ARDbEntity(int id, ARDbConnection connection) {}
	
	// declare constructor in subclass
	public ARDbEntity(JSONObject data) throws JSONException {
		// Throws JSONException when the object has no integer id.
		this.id = data.getInt("id");
	}
	
	public boolean isExistWithConnection(ARDbConnection connection) { return false; }
	
	public boolean createWithConnection(ARDbConnection connection) { return false; }
	
	public boolean updateWithConnection(ARDbConnection connection) { return false; }
	
	public boolean createOrUpdateWithConnection(ARDbConnection connection) { return false; }
	
	public boolean deleteWithConnection(ARDbConnection connection) { return false; }
	
	public static String getTableName() {
		// declare table name in subclass
		return null;
	}
	
	public static List<String> createTableQueries() {
		// add statements to create your table + alter queries if needed
		
		List<String> result = new ArrayList<String>();
		Collections.addAll(result, "");
		return result;
	}
	
	public static boolean createTableWithConnection(ARDbConnection connection) {
		boolean result = true;
		String savepoint = null;
	    try {
	    	// If setSavepoint itself fails, savepoint stays null and the quiet rollback and
	    	// release below do nothing.
	    	savepoint = connection.setSavepoint();
	    	
	    	List<String> sqlQueries = createTableQueries();
	    	for (String query: sqlQueries) {
	    		connection.execSQL(query);
	    	}
	    } catch (ARException e) {
	    	result = false;
	    	
	    	// Rolls back to the savepoint; the release in finally then removes it, since a
	    	// rollback alone keeps it on SQLite's savepoint stack.
	    	connection.rollbackSavepointQuietly(savepoint);
	    } finally {
	    	connection.releaseSavepointQuietly(savepoint);
	    }
	    
	    return result;
	}
	
	public static boolean deleteAllWithConnection(ARDbConnection connection) {
		return false;
	}
	
	public static boolean deleteAllExcluding(final List<Integer> ids, ARDbConnection connection) {
		return false;
	}
}
