/*
 * Stores ARSetting name/value pairs in table AR_SETTING, with name as the primary key.
 * updateDbStructure builds the table when the stored version is below 1 and seeds an AR_VERSION
 * row. getByName looks a setting up by the name already set on the object passed in and fills its
 * value in place. insert and update each write one setting.
 */
package com.obletec.utils.db;

import android.content.ContentValues;

import com.obletec.utils.exception.ARException;

public class ARTableSetting extends ARTable { 
	public ARTableSetting() {
		_tableName = "AR_SETTING";
	}
	
	public void updateDbStructure(int oldVersion)
	throws ARException {
		// Only a version below 1 triggers the rebuild; dropping first discards existing rows, and
		// the table is recreated empty before the AR_VERSION row with value "0" is added.
		if (oldVersion < 1) {
			String sqlQuery = "";
			sqlQuery = "DROP TABLE IF EXISTS " + this.getTableName();
			this.execSQL(sqlQuery);
			
			sqlQuery = "CREATE TABLE " + this.getTableName() + " (name TEXT PRIMARY KEY, val TEXT)";
			this.execSQL(sqlQuery);
		
			ARSetting arVersionSetting = new ARSetting();
			arVersionSetting.setName("AR_VERSION");
			arVersionSetting.setValInt(0);
			this.insert(arVersionSetting);
		}
	}
	
	private void fetchRow(ARSetting arSetting, ARDbStatement arDbStatement)
	throws ARException {
	    try {
	    	arSetting.setName(arDbStatement.getString(arDbStatement.getColumnIndex("name")));
	    	// Any failure here, including an ARException from the statement, is reported as
	    	// AR_ERR_DB_FAILED_TO_FETCH.
	    	arSetting.setValStr(arDbStatement.getString(arDbStatement.getColumnIndex("val")));
	    } catch (Exception e) {
	    	// column index invalid
	    	throw new ARException(ARException.AR_ERR_DB_FAILED_TO_FETCH);
	    }
	}
	
	public void getByName(ARSetting arSetting)
	throws ARException {
		assertConnection();
		assertData(arSetting != null);
		
		String sqlQuery = "SELECT name, val" + 
							" FROM " + this.getTableName() +
							" WHERE name = ? ";
		String[] sqlParams = {
			arSetting.getName()
		};
		ARDbStatement arDbStatement = _dbConnection.rawQuery(sqlQuery, sqlParams);
		try {
			// Only the first matching row is read; name is the primary key, so there is at most
			// one.
			if (arDbStatement.step()) {
				fetchRow(arSetting, arDbStatement);
			} else {
				// no row found
				throw new ARException(ARException.AR_ERR_DB_FAILED_TO_FETCH);
			}
		} finally {
			// Closing in finally releases the cursor even when no row is found or the fetch
			// throws.
			arDbStatement.close();
		}
	}
	
	private ContentValues getContentValues(ARSetting obj)
	throws ARException {
		assertData(obj != null);
		
		ContentValues result = new ContentValues();
		result.put("name", obj.getName());
		result.put("val", obj.getValStr());
		return result;
	}
	
	public long insert(ARSetting obj)
	throws ARException {
		// A duplicate name violates the primary key, and Android's insert then returns -1 instead
		// of throwing.
		return this.insert(null, getContentValues(obj));
	}
	
	public int update(ARSetting obj)
	throws ARException {
		// The name selects the row to change, so a setting can't be renamed this way; the result
		// is the number of rows changed, 0 when the name is absent.
		return this.update(	getContentValues(obj), 
							"name = ?", 
							new String[] { obj.getName() });
	}
}
