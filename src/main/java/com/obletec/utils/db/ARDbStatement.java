/*
 * Wraps an Android Cursor returned by ARDbConnection.rawQuery. Callers loop on step, read columns
 * by an index found with getColumnIndex, and must call close when done. Each accessor first checks
 * that a cursor was set and maps cursor failures to ARException codes.
 */
package com.obletec.utils.db;

import android.database.Cursor;

import com.obletec.utils.exception.ARException;

public class ARDbStatement {
	protected Cursor _cursor;
	protected boolean _movedToFirst = false;
	public void setCursor(Cursor cursor) 
	throws ARException {
		if (cursor == null) {
			// cursor object is null
			throw new ARException(ARException.AR_ERR_DB_BAD_CURSOR);
		}
		_cursor = cursor;
	}

	public boolean step() 
	throws ARException {
		if (_cursor == null) {
			throw new ARException(ARException.AR_ERR_DB_BAD_CURSOR);
		}

		boolean result;
		
		if (_movedToFirst) {
			_movedToFirst = true;
			result = _cursor.moveToFirst();
		} else {
			// A fresh query cursor sits before its first row, so moveToNext lands on row one;
			// false means no further row, or an empty result on the first call.
			result = _cursor.moveToNext();
		}
		
		return result;
	}
	
	public int getColumnIndex(String columnName)
	throws ARException {
		if (_cursor == null) {
			// database was not initialized
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}
		
		// Android's Cursor returns -1 when the column is not in the result.
		return _cursor.getColumnIndex(columnName);
	}
	
	public int getCount()
	throws ARException {
		if (_cursor == null) {
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}
		
		return _cursor.getCount();
	}
	
	
	public int getInt(int column)
    throws ARException {
    	if (_cursor == null) {
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}

    	try {
    		// Any cursor error, such as a bad index or no current row, becomes
    		// AR_ERR_DB_FAILED_TO_FETCH; here the cause is not attached, unlike in getLong and
    		// getString.
    		return _cursor.getInt(column);
    	} catch (Exception e) {
    		// column index invalid
            throw new ARException(ARException.AR_ERR_DB_FAILED_TO_FETCH);
    	}
    }
    
	public long getLong(int column)
	throws ARException {
    	if (_cursor == null) {
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}
		
		try {
			return _cursor.getLong(column);
		} catch (Exception e) {
			throw new ARException(ARException.AR_ERR_DB_FAILED_TO_FETCH, e);
		}
	}
	
	public String getString(int column)
	throws ARException {
		if (_cursor == null) {
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}
		
		try {
			return _cursor.getString(column);
		} catch (Exception e) {
			throw new ARException(ARException.AR_ERR_DB_FAILED_TO_FETCH, e);
		}
	}
	
	public void close()
	throws ARException {
		if (_cursor == null) {
			throw new ARException(ARException.AR_ERR_DB_BAD_CONNECTION);
		}
		// Closes the underlying cursor, which this statement owns once setCursor has run.
		_cursor.close();
	}
}
