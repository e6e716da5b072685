/*
 * Checks that Read copies every byte up to the AA995566 sync word to both writers, and that it
 * turns the sync word and each word after it into Program instructions.
 */
package IO;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Program.Program;

class ReadTest {

	@TempDir
	Path dir;

	/**
	 * Both writers are opened before readFile and closed after it, so their files can be read
	 * back.
	 */
	private Program read(String hex) throws Exception {
		Path input = dir.resolve("in.bit");
		Files.write(input, HexFormat.of().parseHex(hex));
		Write w = new Write(dir.resolve("w").toString());
		Write wR = new Write(dir.resolve("wR").toString());
		w.open();
		wR.open();
		Program program = new Program();
		new Read(input.toString()).readFile(program, w, wR);
		w.close();
		wR.close();
		return program;
	}

	@Test
	void findsTheSyncWordAfterJunk() throws Exception {
		// The junk holds partial matches such as AA AA 99 55 66, where the scan must restart at
		// the second AA to find the sync word.
		String leading = "00AA12AA9900AA99550AAAAA995566";
		Program program = read(leading + "2000000030008001");
		assertEquals(3, program.getSize());
		assertEquals("AA995566", program.getInstruccion(0).getInstruccionHex());
		assertEquals("20000000", program.getInstruccion(1).getInstruccionHex());
		assertEquals("30008001", program.getInstruccion(2).getInstruccionHex());
		// Only the bytes up to and including the sync word are copied by Read.
		assertArrayEquals(HexFormat.of().parseHex(leading), Files.readAllBytes(dir.resolve("w")));
		assertArrayEquals(HexFormat.of().parseHex(leading), Files.readAllBytes(dir.resolve("wR")));
	}

	@Test
	void endsQuietlyWithoutSyncWord() throws Exception {
		// The input ends three bytes into the sync word, so there are no instructions, yet all
		// seven bytes still reach the writer.
		assertEquals(0, read("FFFFFFFFAA9955").getSize());
		assertArrayEquals(HexFormat.of().parseHex("FFFFFFFFAA9955"), Files.readAllBytes(dir.resolve("w")));
	}
}
