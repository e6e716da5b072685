/*
 * Holds one 32-bit word in three matching forms: a 4-byte array, a 32-character binary string with
 * the most significant bit first, and an 8-digit hex string. Each setter edits one form and
 * rebuilds the others through the private converters, so all three describe the same word. Bit
 * numbers passed in count from 0 at the least significant end and map to string position 31 minus
 * the bit.
 */
package Program;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class Instruccion {
	private byte[] instruccion = new byte[4];
	private String instruccionBin;
	private String instruccionHex;
	
	/**
	 * Only the first four elements are copied, so a longer array is cut and a shorter one throws.
	 */
	public Instruccion(byte[] instruccion) {
		this.instruccion[0] = instruccion[0];
		this.instruccion[1] = instruccion[1];
		this.instruccion[2] = instruccion[2];
		this.instruccion[3] = instruccion[3];
		this.instruccionBin = toBinary(this.instruccion);
		this.instruccionHex = toHexadecimal(this.instruccion).toUpperCase();
	}
	
	public Instruccion(Instruccion instruccion) {
		this.instruccion[0] = instruccion.getInstruccion()[0];
		this.instruccion[1] = instruccion.getInstruccion()[1];
		this.instruccion[2] = instruccion.getInstruccion()[2];
		this.instruccion[3] = instruccion.getInstruccion()[3];
		this.instruccionBin = instruccion.getInstruccionBin();
		this.instruccionHex = instruccion.getInstruccionHex();
	}
	
	/**
	 * Returns the internal array itself, so changes made through it do not update the binary or
	 * hex strings.
	 */
	public byte[] getInstruccion() {
		return instruccion;
	}

	public String getInstruccionBin() {
		return instruccionBin;
	}

	public String getInstruccionHex() {
		return instruccionHex;
	}

	public void setInstruccionFrame(int nFrame) {
		this.instruccionBin = toBinary(nFrame);
		this.instruccionHex = toHexadecimal(nFrame,8).toUpperCase();
		this.instruccion = toBytes(this.instruccionBin);
	}
	
	/**
	 * Sets the given bit to 1. For nbit 0 the position is 31, the last character, so the else
	 * branch is used because nothing follows it.
	 */
	public void setInstruccionBit(int nbit) {
		int bit;
		nbit = 31 - nbit;
		bit = 1;
		if (nbit < 31) {
			this.instruccionBin = this.instruccionBin.substring(0, nbit) + bit + this.instruccionBin.substring(nbit + 1);
		} else {
			this.instruccionBin = this.instruccionBin.substring(0, nbit) + bit;
		}
		this.instruccionHex = toHexadecimal(this.instruccionBin);
		this.instruccion = toBytes(instruccionBin);
	}
	
	public void setInstruccionBitError(int nbit) {
		int bit;
		nbit = 31 - nbit;
		// Reads the current character and turns 0 into 1 and 1 into 0 through (digit + 1) % 2.
		bit = (Integer.valueOf(this.instruccionBin.substring(nbit, nbit + 1)) +  1) % 2;
		if (nbit < 31) {
			this.instruccionBin = this.instruccionBin.substring(0, nbit) + bit + this.instruccionBin.substring(nbit + 1);
		} else {
			this.instruccionBin = this.instruccionBin.substring(0, nbit) + bit;
		}
		this.instruccionHex = toHexadecimal(this.instruccionBin);
		this.instruccion = toBytes(instruccionBin);
	}

	// CERO CRC
	public void setInstruccionNoCRC() {
		this.instruccion[0] = (byte) 0x00;
		this.instruccion[1] = (byte) 0x00;
		this.instruccion[2] = (byte) 0xDE;
		this.instruccion[3] = (byte) 0xFC;
		this.instruccionBin = "00000000000000001101111011111100";
		this.instruccionHex = "0000DEFC";
	}
	
	/**
	 * Keeps bits 31 down to begin+1, clears bits begin down to end+1, sets bit end to 1 and drops
	 * everything below end. With begin 5 and end 0, the first 26 characters are kept, bits 5 to 1
	 * become 0 and bit 0 becomes 1. The string length is 32 minus end, so it is full length only
	 * when end is 0, as the 32-character reads below require.
	 */
	public void setInstruccionOneFDRI(int begin, int end) {
		begin = 31 - begin;
		end = 31-end;
		this.instruccionBin = this.instruccionBin.substring(0, begin);
		for (int i = begin; i < end; i++) {
			this.instruccionBin = this.instruccionBin + "0";
		}
		this.instruccionBin = this.instruccionBin + "1";
		this.instruccionHex = toHexadecimal(this.instruccionBin);
		this.instruccion = toBytes(instruccionBin);
	}
	
	private String toHexadecimal(byte [] hex){
		ByteArrayInputStream input = new ByteArrayInputStream(hex);
		int read;
		String result, resultAux;
		
		read = input.read();
		result = "";
		while(read != -1) {
			resultAux = Integer.toHexString(read);
			if (resultAux.length() < 2) {
				result = result + "0";
			}
			result = result + resultAux;
			read = input.read();
		}
		return result.toUpperCase();	
	}
	
	private String toHexadecimal(int i, int size){
		String result;
		
		result = Integer.toHexString(i);
		while (result.length() < size) {
			result = "0" + result;
		}
		
		return result;
	}
	
	private String toHexadecimal(String iBin){
		String result;
		
		result = "";
		for (int i = 0; i < 8; i++) {
			// Parses each 4-character group as a base-2 number and prints it as one hex digit; for
			// example "1010" gives 10 and then "a".
			result = result + toHexadecimal(Integer.valueOf(iBin.substring(i*4,i*4+4),2),1);
		}
		
		return result;
	}
	
	private String toBinary(byte[] hex) {

		ByteArrayInputStream input = new ByteArrayInputStream(hex);
		int read;
		String result, resultAux;
		
		read = input.read();
		result = "";
		while(read != -1) {
			resultAux = Integer.toBinaryString(read);
			while (resultAux.length() < 8) {
				resultAux = "0" + resultAux;
			}
			result = result + resultAux;
			read = input.read();
		}
		return result;	
	}
	
	private String toBinary(int i) {
		
		String result;
		
		result = Integer.toBinaryString(i);
		while (result.length() < 32) {
			result = "0" + result;
		}
		
		return result;
	}
	
	private byte[] toBytes(String iBin) {
		
		byte[] result = new byte[4];
		
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		for (int i = 0; i < 4; i++) {
			// A leading 1 is handled by parsing the remaining 7 bits and adding 128. For example
			// "10000001" gives 1 + 128 = 129, which write stores as the byte 0x81.
			if (iBin.charAt(0 + i*8) == '1') {
				output.write(Integer.valueOf(iBin.substring(1+i*8,(i+1)*8),2) + 128);
			} else {
				output.write(Integer.valueOf(iBin.substring(0+i*8,(i+1)*8),2));
			}
		}
		result = output.toByteArray();
		
		return result;
	}
}
