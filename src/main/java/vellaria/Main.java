package vellaria;

import IO.Read;
import IO.Write;

import Program.Instruccion;
import Program.Program;

/**
 * Reads a configuration program and writes two streams that get the same words, except one FDRI
 * data word where output carries a changed bit and the restorer keeps the word as read. The BEGIN
 * and END constants below are bit positions counted from bit 0 on the right, with both ends
 * inclusive.
 */
public class Main {

// Constantes
    private static final int BEGINPACKETBITS = 31;
    private static final int ENDPACKETBITS = 29;
    private static final int WRITEBIT = 28;
    private static final int READBIT = 27;
    private static final int BEGINTYPE1WORD = 10;
    private static final int ENDTYPE1WORD = 0;
    private static final int BEGINTYPE2WORD = 26;
    private static final int ENDTYPE2WORD = 0;
    private static final int BEGINCONFIGREG = 17;
    private static final int ENDCONFIGREG = 13;
    private static final int BEGINCMD = 3;
    private static final int ENDCMD = 0;

    /**
     * Indexed by evaluateWR, where 0 means neither bit, 1 means read and 2 means write.
     */
    private static final String[] READWRITE = {" ", " Read ", " Write "};
    /**
     * Indexed by the 5-bit register code. Codes 15 to 31 have no entry, so callers check against
     * its length first.
     */
    private static final String[] CONFIGREG = {"CRC", "FAR", "FDRI", "FDRO", "CMD", "CTL", "MASK", "STAT", "LOUT", "COR", "MFWR", "FLR", "KEY", "CBC", "IDCODE"};
    /**
     * Indexed by the 4-bit command code. Entry 0 is blank, and codes 14 and 15 have no entry.
     */
    private static final String[] CMD = {" ", "WCFG", "MFWR", "LFRM", "RCFG", "START", "RCAP", "RCRC", "AGHIGH", "SWITCH", "GRESTORE", "SHUTDOWN", "GCAPTURE", "DESYNCH"};

    /**
     * These are shared by every handler, and main sets them before translation starts.
     */
    private static Read input = null;
    private static Write output = null;
    private static Write outputRestorer = null;

    private static String inputFile = "";
    private static String outputFile = "";
    /**
     * -1 means not set, and evaluateArgs rejects a run that leaves either value at -1.
     */
    private static int nFrame = -1;
    private static int nBit = -1;

    public static void main(String[] args) throws Exception {
        evaluateArgs(args);
        input = new Read(inputFile);
        output = new Write(outputFile);
        // The restorer file name is the output name with Restorer appended, so out.bit gives
        // out.bitRestorer.
        outputRestorer = new Write(outputFile + "Restorer");
        Program inputProgram = new Program();
        output.open();
        outputRestorer.open();
        // Both writers are opened before readFile because readFile is handed them along with the
        // program.
        input.readFile(inputProgram, output, outputRestorer);
        partialReconfigurationTranslate(inputProgram);
        output.close();
        outputRestorer.close();
    }

    /**
     * Reads -i, -o, -f and -b, each of which consumes the next argument, and ignores unknown
     * arguments and null entries. A flag given as the last argument makes args[i] throw
     * ArrayIndexOutOfBoundsException, and a non-numeric -f or -b value makes parseInt throw
     * NumberFormatException.
     */
    private static void evaluateArgs(String[] args) throws Exception {
        int i = 0;

        // With no arguments the help text is printed, and the checks below then still throw.
        if (args.length < 1) {
            printHelp();
        }

        for (i = 0; i < args.length; i++) {
            if (args[i] != null) {
                if (args[i].equals("-i")) {
                    i++;
                    inputFile = args[i];
                } else if (args[i].equals("-o")) {
                    i++;
                    outputFile = args[i];
                } else if (args[i].equals("-f")) {
                    i++;
                    // nFrame is clamped to 1..361942, so once -f is given it can never stay at -1.
                    // For example, -f 0 becomes 1.
                    nFrame = Integer.parseInt(args[i]);
                    if (nFrame > 361942) {
                        nFrame = 361942;
                    }
                    if (nFrame < 1) {
                        nFrame = 1;
                    }
                } else if (args[i].equals("-b")) {
                    i++;
                    // nBit is clamped to 0..31, a bit position within a 32-bit word, so -b 40
                    // becomes 31.
                    nBit = Integer.parseInt(args[i]);
                    if (nBit > 31) {
                        nBit = 31;
                    }
                    if (nBit < 0) {
                        nBit = 0;
                    }
                } else if (args[i].equals("-h")) {
                    printHelp();
                }
            }
        }

        if (inputFile.compareTo("") != 0 && outputFile.compareTo("") != 0) {
            // A -1 still held in nFrame or nBit means -f or -b was not given.
            if (nFrame != -1 && nBit != -1) {
                return;

            } else {
                throw new Exception("No number Frame/Bit");
            }
        } else {
            throw new Exception("No input/output File");
        }

    }

    private static void printHelp() {
        System.out.println("Usage: java -jar vellaria.jar -i <input> -o <output> -f <frame> -b <bit>");
        System.out.println("  -i <input>   configuration bitstream to read");
        System.out.println("  -o <output>  output file; the restorer goes to <output>Restorer");
        System.out.println("  -f <frame>   frame number, 1 to 361942: set into the FAR data word, and the");
        System.out.println("               position of the FDRI data word that is changed");
        System.out.println("  -b <bit>     bit to flip in that word, 0 to 31");
        System.out.println("  -h           this help");
    }

    /**
     * Walks the program one header at a time. Handlers consume their data words and return the
     * last index they used, so the loop's own increment moves on to the next header.
     */
    private static void partialReconfigurationTranslate(Program program) {
        String configuration;
        Instruccion instruccion;

        int index;
        int count;

        for (index = 0; index < program.getSize(); index++) {
            instruccion = program.getInstruccion(index);
            configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words ";

            // Sync and NOOP words are matched on the whole hex text before any field is decoded,
            // and the match is exact and case-sensitive.
            if (instruccion.getInstruccionHex().compareTo("AA995566") == 0) {
                // Only the label is set for the sync word, and nothing is written to either stream
                // here.
                configuration = "Sync Word";

            } else if (instruccion.getInstruccionHex().compareTo("20000000") == 0) {
                count = 1;
                // Each consecutive NOOP word goes to both streams, counted 1, 2, 3 in its label.
                while (instruccion.getInstruccionHex().compareTo("20000000") == 0) {
                    configuration = "Type " + evaluatePacket(instruccion) + " NOOP Word " + count;
                    output.writeInstruccionByte(instruccion);
                    outputRestorer.writeInstruccionByte(instruccion);
                    count++;
                    index++;
                    if (index < program.getSize()) {
                        instruccion = program.getInstruccion(index);
                    } else {
                        // A program that ends in NOOP words stops here.
                        return;
                    }
                }
                // Step back one so the for loop's increment lands on the first non-NOOP word
                // instead of skipping it.
                index--;
            } else {
                // Only type 1 headers are decoded. Any other packet type writes nothing, including
                // a type 2 header not already consumed by a handler. A type 1 header with neither
                // the read nor the write bit also writes nothing.
                if (evaluatePacket(instruccion) == 1) {
                    if (evaluateWR(instruccion) == 2) {
                        // evaluateConfReg yields 0 to 31, but CONFIGREG names only 0 to 14. Codes
                        // above that fall through the switch with nothing written.
                        if (evaluateConfReg(instruccion) < CONFIGREG.length) {
                            configuration = configuration + "to " + CONFIGREG[evaluateConfReg(instruccion)];
                        } else {
                            configuration = configuration + "to Not Configuration Register Found";
                        }

                        switch (evaluateConfReg(instruccion)) {

                            case 0:
                                output.writeInstruccionByte(instruccion);
                                outputRestorer.writeInstruccionByte(instruccion);
                                index = evaluateConfigRegWriteCRC(program, instruccion, index);
                                // A -1 from any handler ends the whole translation, not just this
                                // packet.
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 1:
                                output.writeInstruccionByte(instruccion);
                                outputRestorer.writeInstruccionByte(instruccion);
                                index = evaluateConfigRegWriteFAR(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 2: {
                                // The header written to both streams is instruccion2, but the FDRI
                                // handler is given instruccion and reads its word count from that
                                // header.
                                Instruccion instruccion2 = new Instruccion(instruccion);
                                instruccion2.setInstruccionOneFDRI(BEGINTYPE1WORD, ENDTYPE1WORD); //Poner a cero los bits de longitud
                                output.writeInstruccionByte(instruccion2);
                                outputRestorer.writeInstruccionByte(instruccion2);
                                index = evaluateConfigRegWriteFDRI(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            }
                            case 3:
                                configuration = configuration + " (FORBIDDEN)";
                                output.writeInstruccionByte(instruccion);
                                outputRestorer.writeInstruccionByte(instruccion);
                                index = evaluateConfigRegWriteFDRO(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            // CMD, CTL, MASK and FLR headers are not written here. The CMD handler
                            // writes its own header, while the CTL, MASK and FLR handlers write
                            // nothing, so those packets are left out of both streams.
                            case 4:
                                index = evaluateConfigRegWriteCMD(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 5:
                                index = evaluateConfigRegWriteCTL(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 6:
                                index = evaluateConfigRegWriteMASK(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 7:
                                configuration = configuration + " (FORBIDDEN)";
                                output.writeInstruccionByte(instruccion);
                                outputRestorer.writeInstruccionByte(instruccion);
                                index = evaluateConfigRegWriteSTAT(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 8:
                                output.writeInstruccionByte(instruccion);
                                outputRestorer.writeInstruccionByte(instruccion);
                                index = evaluateConfigRegWriteLOUT(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 9:
                                output.writeInstruccionByte(instruccion);
                                outputRestorer.writeInstruccionByte(instruccion);
                                index = evaluateConfigRegWriteCOR(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 10:
                                output.writeInstruccionByte(instruccion);
                                outputRestorer.writeInstruccionByte(instruccion);
                                index = evaluateConfigRegWriteMFWR(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 11:
                                index = evaluateConfigRegWriteFLR(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 12:
                                output.writeInstruccionByte(instruccion);
                                outputRestorer.writeInstruccionByte(instruccion);
                                index = evaluateConfigRegWriteKEY(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 13:
                                output.writeInstruccionByte(instruccion);
                                outputRestorer.writeInstruccionByte(instruccion);
                                index = evaluateConfigRegWriteCBC(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                            case 14:
                                output.writeInstruccionByte(instruccion);
                                outputRestorer.writeInstruccionByte(instruccion);
                                index = evaluateConfigRegWriteIDCODE(program, instruccion, index);
                                if (index == -1) {
                                    return;
                                }
                                break;
                        }
                    } else if (evaluateWR(instruccion) == 1) {
                        // Read headers go to both streams unchanged.
                        output.writeInstruccionByte(instruccion);
                        outputRestorer.writeInstruccionByte(instruccion);

                        // confReg is kept because instruccion is replaced below by the type 2
                        // follow-up, whose label uses this register code.
                        int confReg = evaluateConfReg(instruccion);

                        if (evaluateConfReg(instruccion) < CONFIGREG.length) {
                            configuration = configuration + "to " + CONFIGREG[evaluateConfReg(instruccion)];
                        } else {
                            configuration = configuration + "to Not Configuration Register Found";
                        }

                        //Evaluamos los registros prohibidos que son los siguientes:
                        //FDRI, LOUT, MFWR, KEY, CBC
                        //Códigos de registros prohibidos: 2, 8, 10, 12, 13
                        String configurationForbidden = "";

                        switch (evaluateConfReg(instruccion)) {
                            case 2:
                                configurationForbidden = " (FORBIDDEN)";
                                break;
                            case 8:
                                configurationForbidden = " (FORBIDDEN)";
                                break;
                            case 10:
                                configurationForbidden = " (FORBIDDEN)";
                                break;
                            case 12:
                                configurationForbidden = " (FORBIDDEN)";
                                break;
                            case 13:
                                configurationForbidden = " (FORBIDDEN)";
                                break;
                        }

                        // Only a zero-count read header is followed up. The next word is accepted
                        // if it is type 2 or has the read bit, and is then written to both
                        // streams.
                        if (evaluateTypeWord(instruccion) == 0) {
                            configuration = configuration + configurationForbidden;
                            index++;
                            if (index < program.getSize()) {
                                instruccion = program.getInstruccion(index);
                            } else {
                                return;
                            }
                            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 1) {
                                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words of " + (confReg < CONFIGREG.length ? CONFIGREG[confReg] : "Not Configuration Register Found") + configurationForbidden;
                                output.writeInstruccionByte(instruccion);
                                outputRestorer.writeInstruccionByte(instruccion);
                            } else {
                                index--;
                            }
                        }
                    }
                } else {
                    configuration = configuration + "Not Command Found";
                }

            }
            configuration = configuration + "\n";
        }
    }

    //Devuelve el tipo de paquete (1 o 2)
    private static int evaluatePacket(Instruccion instruccion) {

        // Bits are counted from the right of the binary text, so bit B sits at index length-1-B.
        // For 32 characters, substring(0, 3) gives bits 31..29, where 001 yields 1 and 010 yields
        // 2.
        int beginIndex = (instruccion.getInstruccionBin().length()) - BEGINPACKETBITS - 1;
        int endIndex = (instruccion.getInstruccionBin().length()) - ENDPACKETBITS;
        return Integer.parseInt(instruccion.getInstruccionBin().substring(beginIndex, endIndex), 2);
    }

    //Devuelve el número de palabras a escribir/leer
    private static int evaluateTypeWord(Instruccion instruccion) {

        int beginIndex;
        int endIndex;

        if (evaluatePacket(instruccion) == 1) {

            // The type 1 count is bits 10..0, from 0 to 2047, and the type 2 count is bits 26..0.
            // Any packet value other than 1 uses the type 2 field.
            beginIndex = (instruccion.getInstruccionBin().length()) - BEGINTYPE1WORD - 1;
            endIndex = (instruccion.getInstruccionBin().length()) - ENDTYPE1WORD;

        } else {
            beginIndex = (instruccion.getInstruccionBin().length()) - BEGINTYPE2WORD - 1;
            endIndex = (instruccion.getInstruccionBin().length()) - ENDTYPE2WORD;
        }

        return Integer.parseInt(instruccion.getInstruccionBin().substring(beginIndex, endIndex), 2);
    }

    private static int evaluateWR(Instruccion instruccion) {
        int beginIndex;
        int endIndex;

        // Write bit 28 is checked before read bit 27, so a header with both bits set counts as a
        // write. The returned 0, 1 or 2 indexes READWRITE.
        beginIndex = (instruccion.getInstruccionBin().length()) - WRITEBIT - 1;
        endIndex = (instruccion.getInstruccionBin().length()) - WRITEBIT;

        if (instruccion.getInstruccionBin().substring(beginIndex, endIndex).compareTo("1") == 0) {
            return 2; // Write
        }

        beginIndex = (instruccion.getInstruccionBin().length()) - READBIT - 1;
        endIndex = (instruccion.getInstruccionBin().length()) - READBIT;

        if (instruccion.getInstruccionBin().substring(beginIndex, endIndex).compareTo("1") == 0) {
            return 1; // Read
        }
        return 0; // Null
    }

    private static int evaluateConfReg(Instruccion instruccion) {
        int beginIndex;
        int endIndex;

        // These are bits 17..13, five bits in all, which is substring(14, 19) for 32 characters.
        beginIndex = (instruccion.getInstruccionBin().length()) - BEGINCONFIGREG - 1;
        endIndex = (instruccion.getInstruccionBin().length()) - ENDCONFIGREG;

        return Integer.parseInt(instruccion.getInstruccionBin().substring(beginIndex, endIndex), 2);
    }

    private static int evaluateCMD(Instruccion instruccion) {
        int beginIndex;
        int endIndex;

        // These are bits 3..0 of a CMD data word, giving 0 to 15.
        beginIndex = (instruccion.getInstruccionBin().length()) - BEGINCMD - 1;
        endIndex = (instruccion.getInstruccionBin().length()) - ENDCMD;

        return Integer.parseInt(instruccion.getInstruccionBin().substring(beginIndex, endIndex), 2);
    }

    private static String evaluateID(Instruccion instruccion) {
        // This is an exact, case-sensitive match on the whole hex text of the IDCODE word, and
        // anything else gets the fallback name.
        if (instruccion.getInstruccionHex().compareTo("01226093") == 0) {
            return "XC2VP2";
        }
        if (instruccion.getInstruccionHex().compareTo("0123E093") == 0) {
            return "XC2VP4";
        }
        if (instruccion.getInstruccionHex().compareTo("0124A093") == 0) {
            return "XC2VP7";
        }
        if (instruccion.getInstruccionHex().compareTo("01266093") == 0) {
            return "XC2VP20";
        }
        if (instruccion.getInstruccionHex().compareTo("01866093") == 0) {
            return "XC2VPX20";
        }
        if (instruccion.getInstruccionHex().compareTo("0127E093") == 0) {
            return "XC2VP30";
        }
        if (instruccion.getInstruccionHex().compareTo("01292093") == 0) {
            return "XC2VP40";
        }
        if (instruccion.getInstruccionHex().compareTo("0129E093") == 0) {
            return "XC2VP50";
        }
        if (instruccion.getInstruccionHex().compareTo("012BA093") == 0) {
            return "XC2VP70";
        }
        if (instruccion.getInstruccionHex().compareTo("018BA093") == 0) {
            return "XC2VPX70";
        }
        if (instruccion.getInstruccionHex().compareTo("012D6093") == 0) {
            return "XC2VP100";
        }
        return "No Virtex-II Found";

    }

    /**
     * Handlers take the index of the header and return the index of the last word they consumed,
     * so the caller's loop increment moves on to the next header. A return of -1 means the program
     * ended in the middle of a packet.
     */
    private static int evaluateConfigRegWriteCRC(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        // A type 1 header with a zero word count is followed by a type 2 header that carries the
        // count. That header replaces instruccion, so numWords below comes from its 27-bit field.
        // Every handler repeats this pattern.
        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to CRC";
                output.writeInstruccionByte(instruccion);
                outputRestorer.writeInstruccionByte(instruccion);
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            // Each CRC data word passes through setInstruccionNoCRC before both writes, as the
            // AutoCRC word after FDRI data does.
            instruccion.setInstruccionNoCRC();
            configuration = "Packet Data: Word " + i + " CRC Register = " + "0x" + instruccion.getInstruccionHex();
            output.writeInstruccionByte(instruccion);
            outputRestorer.writeInstruccionByte(instruccion);
        }
        return index;
    }

    private static int evaluateConfigRegWriteFAR(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to FAR";
                output.writeInstruccionByte(instruccion);
                outputRestorer.writeInstruccionByte(instruccion);
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            // The label is built before setInstruccionFrame, so it shows the address as read. Both
            // streams then get the word with the frame set from nFrame, the same value the FDRI
            // handler uses as a word position.
            configuration = "Packet Data: Word " + i + " Frame Address Register = " + "0x" + instruccion.getInstruccionHex();
            instruccion.setInstruccionFrame(nFrame); //Cambiamos los bits de MAJ, MIN y Block Address
            output.writeInstruccionByte(instruccion);
            outputRestorer.writeInstruccionByte(instruccion);
        }
        return index;
    }

    private static int evaluateConfigRegWriteFDRI(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to FDRI";
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            configuration = "Packet Data: Word " + i + " Frame Data Input Register = " + "0x" + instruccion.getInstruccionHex();
            // Of all FDRI data words, only the one at 1-based position nFrame reaches either
            // stream, and the rest are consumed and dropped. With -f 3, words 1, 2 and 4 onward
            // are skipped. If the packet holds fewer than nFrame words, no data word is written at
            // all.
            if (i == nFrame) {
                outputRestorer.writeInstruccionByte(instruccion);
                // The restorer stream gets this word before setInstruccionBitError runs, so it
                // keeps the word as read while the output stream gets the changed bit. Swapping
                // these two writes would put the same word in both streams.
                instruccion.setInstruccionBitError(nBit); //Cambiamos el bit que corresponda
                output.writeInstruccionByte(instruccion);
            }
        }

        // The word after the FDRI data is taken as the AutoCRC word and is always consumed and
        // written to both streams. If the program ends first, -1 stops the whole translation.
        index++;
        if (index < program.getSize()) {
            instruccion = program.getInstruccion(index);
        } else {
            return -1;
        }

        instruccion.setInstruccionNoCRC();
        configuration = "Packet Data: " + "AutoCRC Word = " + "0x" + instruccion.getInstruccionHex();
        output.writeInstruccionByte(instruccion);
        outputRestorer.writeInstruccionByte(instruccion);
        return index;
    }

    private static int evaluateConfigRegWriteFDRO(Program program, Instruccion instruccion, int index) {
        return index;
    }

    private static int evaluateConfigRegWriteCMD(Program program, Instruccion instruccion, int index) {

        String configuration;
        int numWords;
        Instruccion instruccion2;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to CMD";
                output.writeInstruccionByte(instruccion);
                outputRestorer.writeInstruccionByte(instruccion);
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion2 = program.getInstruccion(index);
            } else {
                return -1;
            }

            // evaluateCMD yields 0 to 15, but CMD names only 0 to 13.
            if (evaluateCMD(instruccion2) < CMD.length) {
                configuration = "Packet Data: Word " + i + " CMD Register = " + CMD[evaluateCMD(instruccion2)] + " Command";
                // Any other command is written to both streams as a header-and-command pair. With
                // more than one command word, the header is repeated before each one.
                if (evaluateCMD(instruccion2) != 9 && evaluateCMD(instruccion2) != 10 && evaluateCMD(instruccion2) != 5) {
                    //SWITCH && GRESTORE && START
                    output.writeInstruccionByte(instruccion);
                    output.writeInstruccionByte(instruccion2);
                    outputRestorer.writeInstruccionByte(instruccion);
                    outputRestorer.writeInstruccionByte(instruccion2);
                }
            } else {
                return index--;
            }
        }
        return index;
    }

    private static int evaluateConfigRegWriteCTL(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to CTL";
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            configuration = "Packet Data: Word " + i + " Control Register = " + "0x" + instruccion.getInstruccionHex();
        }
        return index;
    }

    private static int evaluateConfigRegWriteMASK(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to MASK";
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            configuration = "Packet Data: Word " + i + " Mask Register = " + "0x" + instruccion.getInstruccionHex();
        }
        return index;
    }

    private static int evaluateConfigRegWriteSTAT(Program program, Instruccion instruccion, int index) {
        return index;
    }

    private static int evaluateConfigRegWriteLOUT(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to LOUT";
                output.writeInstruccionByte(instruccion);
                outputRestorer.writeInstruccionByte(instruccion);
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            configuration = "Packet Data: Word " + i + " Legacy Output Register = " + "0x" + instruccion.getInstruccionHex();
            output.writeInstruccionByte(instruccion);
            outputRestorer.writeInstruccionByte(instruccion);
        }
        return index;
    }

    private static int evaluateConfigRegWriteCOR(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to COR";
                output.writeInstruccionByte(instruccion);
                outputRestorer.writeInstruccionByte(instruccion);
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            configuration = "Packet Data: Word " + i + " Configuration Options Register = " + "0x" + instruccion.getInstruccionHex();
            // setInstruccionBit(29) is applied to each COR word before it is written, so both
            // streams get the same changed word.
            instruccion.setInstruccionBit(29);
            output.writeInstruccionByte(instruccion);
            outputRestorer.writeInstruccionByte(instruccion);
        }
        return index;
    }

    private static int evaluateConfigRegWriteMFWR(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to MFWR";
                output.writeInstruccionByte(instruccion);
                outputRestorer.writeInstruccionByte(instruccion);
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            configuration = "Packet Data: Word " + i + " Multiple Frame Write Register = " + "0x" + instruccion.getInstruccionHex();
            output.writeInstruccionByte(instruccion);
            outputRestorer.writeInstruccionByte(instruccion);
        }
        return index;
    }

    private static int evaluateConfigRegWriteFLR(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to FLR";
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            // Integer.parseInt reads the whole binary word as a signed int, so a 32-character word
            // with bit 31 set is out of range and throws NumberFormatException.
            configuration = "Packet Data: Word " + i + " Frame Length Register = " + Integer.parseInt(instruccion.getInstruccionBin(), 2) + " Words" + " = " + "0x" + instruccion.getInstruccionHex();
        }
        return index;
    }

    private static int evaluateConfigRegWriteKEY(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to KEY";
                output.writeInstruccionByte(instruccion);
                outputRestorer.writeInstruccionByte(instruccion);
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            configuration = "Packet Data: Word " + i + " Initial Key Address Register = " + "0x" + instruccion.getInstruccionHex();
            output.writeInstruccionByte(instruccion);
            outputRestorer.writeInstruccionByte(instruccion);
        }
        return index;
    }

    private static int evaluateConfigRegWriteCBC(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to CBC";
                output.writeInstruccionByte(instruccion);
                outputRestorer.writeInstruccionByte(instruccion);
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            configuration = "Packet Data: Word " + i + " Cipher Block Chaining Register = " + "0x" + instruccion.getInstruccionHex();
            output.writeInstruccionByte(instruccion);
            outputRestorer.writeInstruccionByte(instruccion);
        }
        return index;
    }

    private static int evaluateConfigRegWriteIDCODE(Program program, Instruccion instruccion, int index) {
        String configuration;
        int numWords;

        if (evaluateTypeWord(instruccion) == 0) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            if (evaluatePacket(instruccion) == 2 || evaluateWR(instruccion) == 2) {
                configuration = "Type " + evaluatePacket(instruccion) + READWRITE[evaluateWR(instruccion)] + evaluateTypeWord(instruccion) + " Words to IDCODE";
                output.writeInstruccionByte(instruccion);
                outputRestorer.writeInstruccionByte(instruccion);
            } else {
                return --index;
            }
        }

        numWords = evaluateTypeWord(instruccion);
        for (int i = 1; i <= numWords; i++) {
            index++;
            if (index < program.getSize()) {
                instruccion = program.getInstruccion(index);
            } else {
                return -1;
            }
            configuration = "Packet Data: Word " + i + " Device ID = " + "0x" + instruccion.getInstruccionHex() + " (" + evaluateID(instruccion) + ")";
            output.writeInstruccionByte(instruccion);
            outputRestorer.writeInstruccionByte(instruccion);
        }
        return index;
    }

}
