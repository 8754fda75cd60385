/*
 * Defines a checked exception that carries an integer error code instead of a text message, plus
 * an optional exception it wraps. Codes sit in numeric bands built from private offsets: 3000 for
 * no error, 3100 to 3110 for database errors, 3200 to 3212 for stream I/O errors and 3300 to 3310
 * for validation errors. The stream classes throw these codes, and callers branch on
 * getErrorCode().
 */
package com.obletec.utils.exception;

public class ARException extends Exception {
	private static final long serialVersionUID = 5702159486121394267L;
	
	/**
	 * Defaults to 0, which lies outside every band, but both constructors overwrite it.
	 */
	private int _code = 0;
	/**
	 * Set only by the two-argument constructor and otherwise null. These constructors never set
	 * the superclass cause, so getCause() returns null even when this field holds the wrapped
	 * exception.
	 */
	private Exception _originalException;
	
	public static final int AR_ERR_NOERROR = 3000;
	
	//errors that should be placed here according to the DB interface
	private static final int AR_ERR_DB_OFFSET = 3100;
	public static final int AR_ERR_DB_BAD_CURSOR = AR_ERR_DB_OFFSET;
	public static final int AR_ERR_DB_BAD_CONNECTION = AR_ERR_DB_OFFSET + 1;	
	public static final int AR_ERR_DB_FAILED_TO_FETCH = AR_ERR_DB_OFFSET + 2;
	public static final int AR_ERR_DB_IS_ALREADY_OPEN = AR_ERR_DB_OFFSET + 3;
	public static final int AR_ERR_DB_OPENORCREATE_NO_FILENAME = AR_ERR_DB_OFFSET + 4;
	public static final int AR_ERR_DB_OPENORCREATE_FAILED_TO_CREATE_FOLDER = AR_ERR_DB_OFFSET + 5;
	public static final int AR_ERR_DB_FAILED_TO_OPENORCREATE = AR_ERR_DB_OFFSET + 6;
	public static final int AR_ERR_DB_FAILED_TO_CLOSE = AR_ERR_DB_OFFSET + 7;
	public static final int AR_ERR_DB_QUERY_ERROR = AR_ERR_DB_OFFSET + 8;
	public static final int AR_ERR_DB_FAILED_TO_COMPILE_STATEMENT = AR_ERR_DB_OFFSET + 9;
	public static final int AR_ERR_DB_WRONG_DB_VERSION = AR_ERR_DB_OFFSET + 10;
	
	//errors that should be placed here according to the IO interface	
	private static final int AR_ERR_IO_OFFSET = AR_ERR_DB_OFFSET + 100;
	
	public static final int AR_ERR_IO_INPUTSTREAM_FAILED_TO_CLOSE = AR_ERR_IO_OFFSET;
	public static final int AR_ERR_IO_INPUTSTREAM_BAD_INPUT_STREAM = AR_ERR_IO_OFFSET + 1;	
	public static final int AR_ERR_IO_INPUTSTREAM_EOF_ERROR = AR_ERR_IO_OFFSET + 2;
	public static final int AR_ERR_IO_INPUTSTREAM_IO_ERROR = AR_ERR_IO_OFFSET + 3;
	public static final int AR_ERR_IO_INPUTSTREAM_FILE_NOT_FOUND = AR_ERR_IO_OFFSET + 4;
	public static final int AR_ERR_IO_INPUTSTREAM_OUT_OF_BOUNDS = AR_ERR_IO_OFFSET + 5;
	public static final int AR_ERR_IO_INPUTSTREAM_DEST_NULL_POINTER = AR_ERR_IO_OFFSET + 6;
	
	public static final int AR_ERR_IO_OUTPUTSTREAM_IO_ERROR = AR_ERR_IO_OFFSET + 7;
	public static final int AR_ERR_IO_OUTPUTSTREAM_FILE_NOT_FOUND = AR_ERR_IO_OFFSET + 8;
	public static final int AR_ERR_IO_OUTPUTSTREAM_BAD_OUTPUT_STREAM = AR_ERR_IO_OFFSET + 9;
	public static final int AR_ERR_IO_OUTPUTSTREAM_BAD_INPUT_STREAM = AR_ERR_IO_OFFSET + 10;
	public static final int AR_ERR_IO_OUTPUTSTREAM_FAILED_TO_CLOSE = AR_ERR_IO_OFFSET + 11;
	public static final int AR_ERR_IO_OUTPUTSTREAM_SRC_NULL_POINTER = AR_ERR_IO_OFFSET + 12;
	
	
	//validation errors except Null error that you can throw yourself
	private static final int AR_ERR_VALIDATION_OFFSET = AR_ERR_IO_OFFSET + 100;
	public static final int AR_ERR_VALIDATION_BAD_INPUT_NULL = AR_ERR_VALIDATION_OFFSET;
	public static final int AR_ERR_VALIDATION_BAD_INPUT_INT_RANGE = AR_ERR_VALIDATION_OFFSET + 1;	
	public static final int AR_ERR_VALIDATION_BAD_INPUT_INT_POSITIVE = AR_ERR_VALIDATION_OFFSET + 2;
	public static final int AR_ERR_VALIDATION_BAD_INPUT_STR_LENGTH = AR_ERR_VALIDATION_OFFSET + 3;
	public static final int AR_ERR_VALIDATION_BAD_INPUT_EMAIL = AR_ERR_VALIDATION_OFFSET + 4;
	public static final int AR_ERR_VALIDATION_BAD_INPUT_IPHOST = AR_ERR_VALIDATION_OFFSET + 5;
	public static final int AR_ERR_VALIDATION_BAD_INPUT_JABBER_ADDRESS = AR_ERR_VALIDATION_OFFSET + 6;
	public static final int AR_ERR_VALIDATION_BAD_INPUT_SIP_ADDRESS = AR_ERR_VALIDATION_OFFSET + 7;
	public static final int AR_ERR_VALIDATION_BAD_INPUT_DATE = AR_ERR_VALIDATION_OFFSET + 8;

	public static final int AR_ERR_VALIDATION_BAD_INPUT_PHONE = AR_ERR_VALIDATION_OFFSET + 9;
	public static final int AR_ERR_VALIDATION_WRONG_IN_PARAMS = AR_ERR_VALIDATION_OFFSET + 10;
	
	
	public ARException(int code) {
		_code = code;		
	}
	
	public ARException(int code, Exception e) {
		_code = code;		
		_originalException	 = e;
	}	
	
	public int getErrorCode() {
		return _code;
	}
	
	public Exception getOriginalException() {
		return _originalException;
	}
	
	@Override
	public String getMessage() {
		return "error code: " + _code;
	}	
}
