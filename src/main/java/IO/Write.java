/*
 * Writes a binary file through a DataOutputStream layered on a FileOutputStream, one byte at a
 * time or four bytes per Instruccion. open must succeed before the write methods or close are
 * called, since they use dataStream directly. Every IOException is printed to standard error and
 * swallowed, so callers never learn that a write failed.
 */
package IO;

import Program.Instruccion;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Write {
	private String outputFileName;
	private FileOutputStream fileStream = null;				// File
	private DataOutputStream dataStream = null;				// Stream

	public Write(String outputFileName) {
		this.outputFileName = outputFileName;
	}
	
 	/**
 	 * Creates the file, or empties it if it is already there.
 	 */
	public void open() {
		try {
			fileStream = new FileOutputStream(outputFileName);
			dataStream = new DataOutputStream(fileStream);
		} catch (IOException ioe) {
			System.err.println("IOException: " + ioe.getMessage());
		}
	}
	
	public void writeByte(byte value) {
		try {
			dataStream.writeByte(value);
		} catch (IOException ioe) {
			System.err.println("IOException: " + ioe.getMessage());
		}
	}
	
	// Writes the four bytes of the word in order
	public void writeInstruccionByte(Instruccion instruccion) {
		try {
			dataStream.write(instruccion.getInstruccion(), 0, 4);
		} catch (IOException ioe) {
			System.err.println("IOException: " + ioe.getMessage());
		}
	}
	
	public void close() {
		try {
			// Closing dataStream also closes fileStream beneath it, so the second close has
			// nothing left to do.
			dataStream.close();
			fileStream.close();
		} catch (IOException ioe) {
			System.err.println("IOException: " + ioe.getMessage());
		}
	}

	
}
