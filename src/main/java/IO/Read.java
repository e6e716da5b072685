/*
 * Loads a binary file into a Program as 4-byte words. Every byte up to and including the first AA
 * 99 55 66 sequence is copied unchanged to both Write outputs. The sync word itself becomes the
 * first Instruccion, and each later group of four bytes is added in file order. Reaching end of
 * file is the normal way the method ends.
 */
package IO;

import Program.Instruccion;
import Program.Program;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

public class Read {
	private String inputFileName;

	public Read(String inputFileName) {
		this.inputFileName = inputFileName;
	}
	
 	public void readFile(Program program, Write w, Write wR) throws IOException {
		FileInputStream fileStream  = null;					// File
		DataInputStream dataStream = null;					// Stream
		byte[] buffer = new byte[4];						// Buffer
		short value;
		String hexRubish;									// for the rubish
		boolean rubish;
		
		try {
			fileStream = new FileInputStream(inputFileName);
			// Cleared only once AA, 99, 55 and 66 have been read in that order; a mismatch at any
			// step goes back to scanning for the next AA.
			rubish = true;
			dataStream = new DataInputStream(fileStream);
			
			// copy the leading bytes to both outputs until the sync word AA 99 55 66 is found
			value = (short) dataStream.readUnsignedByte();
			w.writeByte((byte) value);					
			wR.writeByte((byte) value);
			hexRubish = Integer.toHexString(value);
			while (rubish) {
				while (0 != hexRubish.compareTo("aa"))  {
					value = (short) dataStream.readUnsignedByte();
					w.writeByte((byte) value);					
					wR.writeByte((byte) value);
					hexRubish = Integer.toHexString(value);
				}
				value = (short) dataStream.readUnsignedByte();
				w.writeByte((byte) value);					
				wR.writeByte((byte) value);
				hexRubish = Integer.toHexString(value);
				if (0 == hexRubish.compareTo("99")) {
					value = (short) dataStream.readUnsignedByte();
					w.writeByte((byte) value);					
					wR.writeByte((byte) value);
					hexRubish = Integer.toHexString(value);
					if (0 == hexRubish.compareTo("55")) {
						value = (short) dataStream.readUnsignedByte();
						w.writeByte((byte) value);					
						wR.writeByte((byte) value);
						hexRubish = Integer.toHexString(value);
						if (0 == hexRubish.compareTo("66")) 
							rubish = false;
					}
				}
			}
			// Rebuilt from constants because the scan never filled buffer; the same array is then
			// reused by readFully for every later word.
			buffer = new byte[] {(byte)0xaa,(byte)0x99,(byte)0x55,(byte)0x66};
			Instruccion instruccion = new Instruccion(buffer);
			program.addInstruccion(instruccion);
			while (true) {
				// readFully throws EOFException at end of file, also when only 1 to 3 bytes
				// remain, so a trailing partial word is never added.
				dataStream.readFully(buffer, 0, 4);
				instruccion = new Instruccion(buffer);
				program.addInstruccion(instruccion);
			}
		} 
		catch (EOFException e) {
			try {
				dataStream.close();
				fileStream.close();
			} catch (IOException ioe) {
				System.err.println("IOException: " + ioe.getMessage());
			}
		} catch (IOException ioe) {
			System.err.println("IOException: " + ioe.getMessage());
			throw ioe;
		}
	}

	
}
