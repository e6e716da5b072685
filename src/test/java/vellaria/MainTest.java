/*
 * Runs the command-line program end to end on the sample bitstream and on small hand-made inputs,
 * comparing each output and its Restorer twin word by word. run launches the JVM, expected builds
 * the word list the sample should yield for a given frame address and FDRI word, and words splits
 * a file back into hex words. The cases cover bit flipping, clamping of -f and -b, headers with a
 * zero word count, argument checks and the help text.
 */
package vellaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each case starts the program in its own JVM, as a user does, since Main keeps the arguments in
 * static fields.
 */
class MainTest {

    @TempDir
    Path dir;

    private String stdout;
    private String stderr;

    /**
     * Uses the running java and the directory or jar that holds Main as the class path, reads all
     * of stdout and then stderr, and returns the exit code.
     */
    private int run(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
                "vellaria.Main"));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).start();
        stdout = new String(process.getInputStream().readAllBytes());
        stderr = new String(process.getErrorStream().readAllBytes());
        return process.waitFor();
    }

    private static List<String> words(Path file) throws Exception {
        byte[] bytes = Files.readAllBytes(file);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < bytes.length; i += 4) {
            // A trailing group shorter than four bytes still becomes a word, so a truncated file
            // shows up as a mismatch rather than being hidden.
            words.add(HexFormat.of().withUpperCase().formatHex(bytes, i, Math.min(i + 4, bytes.length)));
        }
        return words;
    }

    /**
     * Varargs lets a case pass no FDRI word at all, for a frame past the data.
     */
    private static List<String> expected(String farWord, String... fdriWord) {
        List<String> words = new ArrayList<>(Arrays.asList("FFFFFFFF", "AA995566",
                "20000000",
                "30008001", "00000007",          // CMD RCRC
                "20000000",                      // MASK and CTL left out
                "30012001", "20003FE5",          // COR with bit 29 set
                "3001C001", "0127E093",          // IDCODE
                "30008001", "00000001",          // CMD WCFG
                "30002001", farWord,             // FAR set to -f
                "30004001"));                    // one-word FDRI, type 2 header dropped
        words.addAll(Arrays.asList(fdriWord));
        words.addAll(Arrays.asList("0000DEFC",   // AutoCRC
                "30000001", "0000DEFC",          // CRC; CMD START left out
                "30008001", "0000000D",          // CMD DESYNCH
                "28006000", "48000004",          // FDRO read
                "20000000", "20000000"));
        return words;
    }

    @Test
    void writesTheOutputAndTheRestorer() throws Exception {
        Path out = dir.resolve("out.bit");
        // Frame 2 picks the FDRI word 22222222, and bit 0 turns it into 22222223 in the output,
        // while the Restorer file, named by appending Restorer to the -o path, keeps the original
        // word.
        assertEquals(0, run("-i", "sample/sample.bit", "-o", out.toString(), "-f", "2", "-b", "0"), stderr);
        assertEquals(expected("00000002", "22222223"), words(out));
        assertEquals(expected("00000002", "22222222"), words(dir.resolve("out.bitRestorer")));
    }

    @Test
    void clampsFrameAndBit() throws Exception {
        Path out = dir.resolve("low.bit");
        // Frame 0 is raised to 1, picking 11111111, and bit 40 is lowered to 31: 0x11111111 |
        // 0x80000000 = 0x91111111.
        run("-i", "sample/sample.bit", "-o", out.toString(), "-f", "0", "-b", "40");
        assertEquals(expected("00000001", "91111111"), words(out));
        assertEquals(expected("00000001", "11111111"), words(dir.resolve("low.bitRestorer")));

        // Frame 361942 is past the four FDRI words, so none of them is written.
        out = dir.resolve("high.bit");
        run("-i", "sample/sample.bit", "-o", out.toString(), "-f", "999999", "-b", "-3");
        // 999999 is lowered to 361942, which is 0x585D6 in the FAR word.
        assertEquals(expected("000585D6"), words(out));
        assertEquals(expected("000585D6"), words(dir.resolve("high.bitRestorer")));
    }

    @Test
    void keepsTheWordsAroundZeroCountHeaders() throws Exception {
        // A read of FDRO and a COR write with no type 2 header after them, then a read of
        // register 15, which has no name, with one.
        List<String> program = Arrays.asList("AA995566", "28006000", "30008001", "00000007",
                "2801E000", "48000000", "30012000", "20000000", "30008001", "0000000D");
        Path in = dir.resolve("in.bit");
        Files.write(in, HexFormat.of().parseHex(String.join("", program)));
        Path out = dir.resolve("out.bit");
        // The input starts at the sync word, so nothing comes before it, and with no FDRI data -f
        // 1 -b 0 changes nothing: both files equal the input.
        assertEquals(0, run("-i", in.toString(), "-o", out.toString(), "-f", "1", "-b", "0"), stderr);
        assertEquals(program, words(out));
        assertEquals(program, words(dir.resolve("out.bitRestorer")));
    }

    @Test
    void rejectsMissingArgumentsBeforeWriting() throws Exception {
        Path out = dir.resolve("out.bit");
        assertEquals(1, run("-i", "sample/sample.bit", "-f", "2", "-b", "0"));
        assertTrue(stderr.contains("No input/output File"), stderr);
        assertEquals(1, run("-i", "sample/sample.bit", "-o", out.toString(), "-b", "0"));
        assertTrue(stderr.contains("No number Frame/Bit"), stderr);
        assertEquals(1, run("-i", "sample/sample.bit", "-o", out.toString(), "-f", "2"));
        assertTrue(stderr.contains("No number Frame/Bit"), stderr);
        // Neither file exists, so the arguments are checked before any output is opened.
        assertFalse(Files.exists(out));
        assertFalse(Files.exists(dir.resolve("out.bitRestorer")));
    }

    @Test
    void printsTheHelp() throws Exception {
        run("-h");
        // The help text must name every flag, the Restorer suffix and the highest frame number.
        for (String flag : new String[] {"-i", "-o", "-f", "-b", "-h", "Restorer", "361942"}) {
            assertTrue(stdout.contains(flag), stdout);
        }
        assertFalse(stdout.contains("Not yet implemented"), stdout);
    }
}
