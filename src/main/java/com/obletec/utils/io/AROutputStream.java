/*
 * Mirrors ARInputStream for writing: a DataOutputStream wraps an attached or freshly opened file
 * stream and writes big-endian values, modified UTF-8 strings and byte blocks, mapping I/O
 * failures to output-stream ARException codes. Each write checks isOpen() first. openFile()
 * creates missing parent folders and then attaches; attach() closes any stream already attached
 * before taking the new one. writeStream() copies an ARInputStream into this stream in 500000-byte
 * blocks.
 */
package com.obletec.utils.io;

import com.obletec.utils.exception.ARException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that isolate functionality of 
 * ordinary streams such as InputStream and OutputStream
 * that relates to the certain platform only 
 * and provides standard methods for data type 
 * data communication 
 */
public class AROutputStream {
	/**
	 * Size in bytes of the buffer that writeStream allocates on each call, and the most it asks
	 * readBuf for on each pass.
	 */
	public static final int BLOCK_SIZE = 500000;
	
	private DataOutputStream _dataOutputStream;
	
	public void close() throws ARException {
		if (isOpen()) {
			try { 
				_dataOutputStream.close();
			}
			catch (IOException e) {
				throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_FAILED_TO_CLOSE);
			}
			// Cleared only after a successful close, so a failing close leaves the stream
			// attached.
			_dataOutputStream = null;
		}
	}
	
	public boolean isOpen() {
		return _dataOutputStream != null;
	}
	
	public void attach(Object outputStream)  throws ARException {
		if (isOpen()) {
			close();
		}
		if (outputStream == null || !(outputStream instanceof OutputStream)) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_BAD_OUTPUT_STREAM);
		}
		
		_dataOutputStream = new DataOutputStream((OutputStream)outputStream);
	}
	
	public void writeInt8(int val) throws ARException  {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_BAD_OUTPUT_STREAM);
		}
		
		try {
			// Only the low eight bits are written, so 0x1FF is stored as 0xFF.
			_dataOutputStream.writeByte(val);
		}
		catch (IOException e) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_IO_ERROR);
		}
	}
	
	public void writeInt16(short val) throws ARException  {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_BAD_OUTPUT_STREAM);
		}		
		
		try {
			_dataOutputStream.writeShort(val);
		}
		catch (IOException e) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_IO_ERROR);
		}		
	}
	
	public void writeInt32(int val) throws ARException  {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_BAD_OUTPUT_STREAM);
		}
		
		try {
			_dataOutputStream.writeInt(val);
		}
		catch (IOException e) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_IO_ERROR);
		}		
	}		
	
	public void writeString(String val) throws ARException  {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_BAD_OUTPUT_STREAM);
		}
		
		try {
			// Writes a two-byte length and then the modified UTF-8 bytes. A string whose encoding
			// exceeds 65535 bytes makes writeUTF throw an IOException, reported as code 3207.
			_dataOutputStream.writeUTF(val);
		}
		catch (IOException e) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_IO_ERROR);
		}				
	}	
	
	public void writeBuf(byte[] buffer, int count)  throws ARException  {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_BAD_OUTPUT_STREAM);
		}		
		
		try {
			_dataOutputStream.write(buffer, 0, count);
		}
		catch (IOException e) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_IO_ERROR);
		} catch (NullPointerException e) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_SRC_NULL_POINTER);
		}				
	}
	
	public void openFile(String filePath)  throws ARException  {

		FileOutputStream outputStream = null;
		try {
			//creating all direcories on the filePath
			File file = new File(filePath);
			// Strips the file name from the end of the path, so "maps/zone.bin" gives "maps/". If
			// mkdirs() cannot create the folder, the FileOutputStream constructor below throws
			// FileNotFoundException, reported as code 3208.
			String pathWithoutFile =  filePath.substring(0, filePath.length() - file.getName().length());
			File dir = new File(pathWithoutFile);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			outputStream = new FileOutputStream(filePath);
			attach(outputStream);
		} catch (FileNotFoundException e) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_FILE_NOT_FOUND);
		} catch (ARException e) {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e1) {
					//Cannot close but can do nothing.... what to do?!
				}
			}
			throw e;
		}
	}
	
	public void writeStream(ARInputStream iStream) throws ARException {
		if (_dataOutputStream == null) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_BAD_OUTPUT_STREAM);
		}
		
		if (iStream == null) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_BAD_INPUT_STREAM);
		}	
	
		byte[] buffer = new byte[BLOCK_SIZE];

		int count = 0;
		do {
			// A count of 0 writes nothing and the loop continues; only -1 from readBuf ends it.
			// Read errors surface with input-stream codes.
			count = iStream.readBuf(buffer, BLOCK_SIZE); 
			if (count > 0) {
				writeBuf(buffer, count);
			}
		} while (count != -1);		
	}
	
	public void writeFloat(float val) throws ARException  {
		if (!isOpen()) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_BAD_OUTPUT_STREAM);
		}
		
		try {
			_dataOutputStream.writeFloat(val);
		}
		catch (IOException e) {
			throw new ARException(ARException.AR_ERR_IO_OUTPUTSTREAM_IO_ERROR);
		}		
	}		
}
