/*
 * Checks that Instruccion numbers bits from the least significant end of its four-byte word.
 * setInstruccionBit only sets a bit, while setInstruccionBitError toggles it.
 */
package Program;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class InstruccionTest {

	private static Instruccion word(String hex) {
		return new Instruccion(HexFormat.of().parseHex(hex));
	}

	/**
	 * Checks the bytes, the hex form regardless of case and a 32-character binary form.
	 */
	private static void assertWord(String hex, Instruccion instruccion) {
		assertArrayEquals(HexFormat.of().parseHex(hex), instruccion.getInstruccion());
		assertEquals(hex, instruccion.getInstruccionHex().toUpperCase());
		assertEquals(32, instruccion.getInstruccionBin().length());
	}

	@Test
	void setsAndFlipsBits() {
		Instruccion instruccion = word("00003FE5");
		instruccion.setInstruccionBit(29);
		assertWord("20003FE5", instruccion);
		instruccion.setInstruccionBit(29);
		assertWord("20003FE5", instruccion);

		instruccion = word("22222222");
		instruccion.setInstruccionBitError(0);
		assertWord("22222223", instruccion);
		instruccion.setInstruccionBitError(0);
		assertWord("22222222", instruccion);
		// Bit 31 is the top bit of the first byte: 0x22222222 | 0x80000000 = 0xA2222222.
		instruccion.setInstruccionBitError(31);
		assertWord("A2222222", instruccion);
		instruccion.setInstruccionBitError(31);
		assertWord("22222222", instruccion);
	}
}
