/*
 * Wraps one SQLiteDatabase handle and turns its failures into ARException codes. openOrCreate must
 * succeed before the query methods, which all check isOpen first and throw
 * AR_ERR_DB_BAD_CONNECTION otherwise. close resets the handle so the object can be opened again.
 * rawQuery returns an ARDbStatement that the caller must close. The savepoint methods issue SQLite
 * SAVEPOINT commands through execSQL, with quiet variants for cleanup paths.
 */
package com.obletec.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obletec.utils.exception.ARException;
import com.obletec.utils.io.ARIO;

public class ARDbConnection {
	protected SQLiteDatabase _database;
	protected String _databaseFilePath;
	synchronized public void openOrCreate(String databaseDirPath, String databaseFileName)
	throws ARException {
		// Opening twice without close is rejected rather than replacing the first handle.
		if (_database != null && _database.isOpen()) {
			// database already initialized
            throw new ARException(ARException.AR_ERR_DB_IS_ALREADY_OPEN);
		}

		if (databaseFileName == null) {
			// database file name is not set
			throw new ARException(ARException.AR_ERR_DB_OPENORCREATE_NO_FILENAME);
		}

		// create folder structure
		ARIO fileSystem = new ARIO();
		fileSystem.setPath(databaseDirPath);
		// The directory is created only when ARIO reports it missing; if creation fails the
		// database is never opened.
		if (!fileSystem.exists() && !fileSystem.createDirectoryRecursive()) {
			// unable to create database folder
			throw  new ARException(ARException.AR_ERR_DB_OPENORCREATE_FAILED_TO_CREATE_FOLDER);
		}

		// create / open database
		SQLiteDatabase db = null;
		try {
			// CREATE_IF_NECESSARY creates the database file on first use at dir + "/" + name.
			db = SQLiteDatabase.openDatabase(
										databaseDirPath + "/" + databaseFileName, 
										null, 
										SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (SQLiteException e) {
			// unable to open database
			throw new ARException(ARException.AR_ERR_DB_FAILED_TO_OPENORCREATE);
		}
		
		// Fields are set only after a successful open, so a failed attempt leaves the object
		// closed.
		_database = db;
		_databaseFilePath = databaseDirPath + "/" + databaseFileName;
	}
	
	synchronized public void close()
	throws ARException {
		if (isOpen()) {
			try {
				_database.close();
			} catch (SQLiteException e) {
				// database was not closed
				throw new ARException(ARException.AR_ERR_DB_FAILED_TO_CLOSE);
			}
		}
		
		// Also reached when the database was never open; if closing throws, the fields stay set.
		_database = null;
		_databaseFilePath = null;
	}
	
	public boolean isOpen() {
		return _database != null && _database.isOpen();
	}
	
	public void execSQL(String sql) 
	throws ARException {
		if (!isOpen()) {
			// database was not initialized
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}
		
		try {
			_database.execSQL(sql);
		} catch (SQLiteException e) {
			// query error
			throw new ARException(ARException.AR_ERR_DB_QUERY_ERROR);
		}
	}
	
	public int delete(	String table, 
			 			String whereClause, 
			 			String[] whereArgs) 
	throws ARException {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}		
		
		// Unlike execSQL and rawQuery, delete, insert and update do not wrap SQLite errors;
		// Android's insert signals failure by returning -1.
		return _database.delete(table, whereClause, whereArgs);
	}
	
	public long insert(	String table, 
						String nullColumnHack, 
						ContentValues values)
	throws ARException {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}		
		
		return _database.insert(table, nullColumnHack, values);
	}
	
	public int update(	String table, 
						ContentValues values, 
						String whereClause, 
						String[] whereArgs)
	throws ARException {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}		
		
		return _database.update(table, values, whereClause, whereArgs);
	}

	public ARDbStatement rawQuery(String query, String[] parameters)
	throws ARException {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}
		
		try {
			Cursor c = _database.rawQuery(query, parameters);
			ARDbStatement result = new ARDbStatement();
			// setCursor throws if the cursor is null, so a statement returned here always has a
			// cursor.
			result.setCursor(c);
			
			return result;
			
		} catch (SQLiteException e) {
			e.printStackTrace();
			// raw query error
			throw new ARException(ARException.AR_ERR_DB_FAILED_TO_COMPILE_STATEMENT);
		}
	}
	
	// SAVEPOINT	
	static int _savepointId = 0;
	/**
	 * The counter is static, so names are shared across all connections in the process: the first
	 * call gives "ARDbConnection1", the next "ARDbConnection2".
	 */
	public static String generateSavepointName() {
		_savepointId++;
		return "ARDbConnection" + _savepointId;
	}
	
	public String setSavepoint() 
	throws ARException {
		String name = generateSavepointName();
		this.setSavepoint(name);
		return name;
	}

	public void setSavepoint(String name)
	throws ARException {
		execSQL("SAVEPOINT " + name);
	}

	public void releaseSavepoint(String name)
	throws ARException {
		execSQL("RELEASE SAVEPOINT " + name);
	}
	
	/**
	 * A null name is ignored, so cleanup code can pass a savepoint variable that was never
	 * assigned because setSavepoint failed.
	 */
	public void releaseSavepointQuietly(String name) {
		if (name != null) {
			try {
				this.releaseSavepoint(name);
			} catch (ARException e) {
				// swallow error;
			}
		}
	}	
	
	public void rollbackSavepoint(String name)
	throws ARException {
		// ROLLBACK TO undoes the changes made since the savepoint but leaves the savepoint open in
		// SQLite, so callers still need releaseSavepoint afterwards.
		execSQL("ROLLBACK TO SAVEPOINT " + name);
	}
	
	public void rollbackSavepointQuietly(String name) {
		if (name != null) {
			try {
				this.rollbackSavepoint(name);
			} catch (ARException e) {
				// swallow error;
			}
		}
	}
}
