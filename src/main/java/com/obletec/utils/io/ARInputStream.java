/*
 * Wraps a java.io.InputStream in a DataInputStream to read big-endian integers, floats,
 * length-prefixed strings and raw byte blocks, mapping I/O failures to ARException input-stream
 * codes. A stream is supplied by attach(), or by openFile(), which opens a file and attaches it.
 * Each read first checks isOpen() and throws the bad-input-stream code if nothing is attached, and
 * close() detaches the stream. The static convertStreamToString() does not use this state.
 */
package com.obletec.utils.io;

import com.obletec.utils.exception.ARException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Input stream that isolate functionality of 
 * ordinary streams such as InputStream and OutputStream
 * that relates to the certain platform only 
 * and provides standard methods for data type 
 * data communication 
 */
public class ARInputStream {
	private DataInputStream _dataInputStream;
	
	public void close() throws ARException {
		if (isOpen()) {
			try {
				_dataInputStream.close();
			} catch (IOException e) {
				throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_FAILED_TO_CLOSE);
			}			
			// Cleared only after a successful close, so if closing throws, the stream stays
			// attached and isOpen() still returns true.
			_dataInputStream = null;
		}		
	}
	
	public boolean isOpen() {
		return _dataInputStream != null;
	}
		
	public void attach(Object inputStream) throws ARException {
		if (inputStream == null || !(inputStream instanceof InputStream)) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_BAD_INPUT_STREAM);
		}	
		
		_dataInputStream = new DataInputStream((InputStream)inputStream);		
	}
	
	public byte readInt8() throws ARException {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_BAD_INPUT_STREAM);
		}
		
		byte result;
		try {
			// readByte throws EOFException, a subclass of IOException, when no byte is left. It is
			// caught before IOException so that end of stream gets its own code.
			result = _dataInputStream.readByte();
		}
		catch(EOFException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_EOF_ERROR);
		} catch (IOException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_IO_ERROR);
		}
		
		return result;
	}
	
	public short readInt16() throws ARException {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_BAD_INPUT_STREAM);
		}	
		
		short result;
		try {
			// Reads two bytes, high byte first, so the bytes 0x01 0x02 give 258.
			result = _dataInputStream.readShort();
		}
		catch(EOFException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_EOF_ERROR);
		} catch (IOException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_IO_ERROR);
		}
		
		return result;
	}
	
	public int readInt32() throws ARException {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_BAD_INPUT_STREAM);
		}	
		
		int result;
		try {
			result = _dataInputStream.readInt();
		}
		catch(EOFException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_EOF_ERROR);
		} catch (IOException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_IO_ERROR);
		}
		
		return result;
	}
	
	public String readString() throws ARException {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_BAD_INPUT_STREAM);
		}	
		
		String result;
		try {
			// Expects a two-byte length prefix followed by that many bytes of modified UTF-8,
			// which is the format AROutputStream.writeString writes.
			result = _dataInputStream.readUTF();
		}
		catch(EOFException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_EOF_ERROR);
		} catch (IOException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_IO_ERROR);
		}
		
		return result;
	}
	
	public void openFile(String filePath) throws ARException {		
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			attach(inputStream);
		} catch (FileNotFoundException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_FILE_NOT_FOUND);
		} catch (ARException e) {
			// If attach() rejects the stream, the file that was just opened is closed before the
			// error is rethrown, so it is not left open.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					//Cannot close but can do nothing.... what to do?!
				}
			}
			throw e;
		}
	}
	
	public int readBuf(byte[] buffer, int maxSizeToRead) throws ARException  {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_BAD_INPUT_STREAM);
		}	
		
		int result = -1;
		try {
			// Returns the number of bytes read, which can be fewer than requested, or -1 at end of
			// stream; that -1 ends the loop in AROutputStream.writeStream. A count larger than the
			// buffer gives code 3205, and a null buffer gives 3206.
			result = _dataInputStream.read(buffer, 0, maxSizeToRead);
		}
		catch(IOException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_IO_ERROR);
		} catch (IndexOutOfBoundsException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_OUT_OF_BOUNDS);
		} catch (NullPointerException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_DEST_NULL_POINTER);
		}
		
		return result;

	}
	
	public float readFloat() throws ARException {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_BAD_INPUT_STREAM);
		}	
		
		float result;
		try {
			result = _dataInputStream.readFloat();
		}
		catch(EOFException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_EOF_ERROR);
		} catch (IOException e) {
			throw new ARException(ARException.AR_ERR_IO_INPUTSTREAM_IO_ERROR);
		}
		
		return result;
	}
	
	public static String convertStreamToString(InputStream is) throws IOException {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            // readLine strips \n, \r or \r\n, and a \n is appended after every line including
	            // the last, so "a\r\nb" becomes "a\nb\n".
	            sb.append(line).append("\n");
	        }
	    } finally {
	        // Runs in finally, so the stream is handed to ARIO.closeQuietly whether reading
	        // finishes or throws.
	        ARIO.closeQuietly(is);
	    }
	    return sb.toString();
	}
}
