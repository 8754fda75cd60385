/*
 * Base for table wrappers. A subclass sets _tableName, a caller supplies an open ARDbConnection
 * with setDbConnection, and delete, insert and update then forward to the connection with that
 * table name. Every operation re-checks the connection with assertConnection, because it may have
 * been closed after being set.
 */
package com.obletec.utils.db;

import android.content.ContentValues;

import com.obletec.utils.exception.ARException;

public class ARTable {
	protected String getTableName() {
		return _tableName;
	}
	
	protected ARDbConnection _dbConnection;
	protected String _tableName;
	public void setDbConnection(ARDbConnection dbConnection) 
	throws ARException {
		// Rejects a connection that is not open yet, so openOrCreate must run before this.
		if (dbConnection == null || !dbConnection.isOpen()) {
			// database was not initialized
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}
		_dbConnection = dbConnection;
	}
	
	protected void assertConnection()
	throws ARException {
		if (_dbConnection == null || !_dbConnection.isOpen()) {
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}
	}
	
	protected void assertData(boolean value)
	throws ARException {
		if (!value) {
			// data validation error
			throw new ARException(ARException.AR_ERR_VALIDATION_WRONG_IN_PARAMS);
		}
	}

	protected void execSQL(String query)
	throws ARException {
		assertConnection();
		_dbConnection.execSQL(query);
	}
	
	protected ARDbStatement rawQuery(String query, String[] parameters)
	throws ARException {
		assertConnection();
		// A null query is rejected with AR_ERR_VALIDATION_WRONG_IN_PARAMS before it reaches
		// SQLite.
		assertData(query != null);
		
		return _dbConnection.rawQuery(query, parameters);
	}
	
	public int delete(String whereClause,
		      		  String[] whereArgs) 
	throws ARException {
		assertConnection();
		
		return _dbConnection.delete(this.getTableName(), whereClause, whereArgs);
	}
	
	public long insert(String nullColumnHack, ContentValues values)
	throws ARException {
		assertConnection();
		
		return _dbConnection.insert(this.getTableName(), nullColumnHack, values);
	}
	
	public int update(	ContentValues values, 
						String whereClause, 
						String[] whereArgs)
	throws ARException {
		assertConnection();
		
		return _dbConnection.update(this.getTableName(), values, whereClause, whereArgs);
	}
	
	protected String getAsStr(int value) {
		// Converts an int to its decimal text, so 5 becomes "5", as String[] query parameters
		// require.
		return "" + value;
	}
}
