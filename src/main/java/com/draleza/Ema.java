package com.draleza;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.UserPrincipal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class Ema {

    private final String fileSeparator = isUnixLikeOs() ? "/" : "\\";
    private static char labelChar = 'L';
    private String encryptionKeyName = "";
    private String callerName = "";
    private String timeZoneId = "UCT";
    private Locale locale = Locale.ITALY;
    private String logDirectory = null;
    private static final StringBuilder logBuffer = new StringBuilder();
    /**
     * Column 1 is twice the digest length in bytes (MD5: 16 bytes, 32 hex digits). Rows are
     * addressed by index elsewhere (0 NONE, 1 MD5 default, 4 SHA-512 for padding), so the order
     * must not change.
     */
    private static final String[][] algorithmTable = { //0 'algorithm name', 1 'digest length in hex digits'
        {"NONE",    "0"},   //0
        {"MD5",     "32"},  //1
        {"SHA-1",   "40"},  //2
        {"SHA-256", "64"},  //3
        {"SHA-512", "128"}};//4
    private String keyDirectory = "";
    private String keyFilePath = "";
    private String keyFileName = "";
    /**
     * 4 MiB, twice byteBlockSize (2 MiB).
     */
    private int bufferSize = 4194304;
    private byte[] keyBytes;
    private int bytesProcessed = 0;
    private String checksumAlgorithm = "MD5";
    private String expectedChecksum = "";
    private String checksumAlgorithmName = "";
    private int fileCount = 0;
    private RunState cipherState = new RunState();
    private int byteBlockSize = 2097152;
    private int blockCount = 0;
    private int blockCounter = 0;
    /**
     * Each offset equals the previous offset plus the previous length (0+2=2, 2+5=7, 7+1=8 ...),
     * so the fields are contiguous. Changing one length means shifting all later offsets.
     */
    private static final int[][] headerFieldSizes = { // {field index, field length, field offset}
        { 0,  2,            0           },
        { 1,  5,            2           },
        { 2,  1,            7           },
        { 3,  6,            8           },
        { 4,  6,            14          },
        { 5,  6,            20          },
        { 6,  6,            26          },
        { 7,  2,            32          },
        { 8,  2,            34          },
        { 9,  2,            36          },
        { 10, 4,            38          },
        { 11, 1,            42          }
    };
    /**
     * The header length is the last field's offset plus its length: 42 + 1 = 43. This holds only
     * while the last row has the highest offset.
     */
    private static final int headerLength = headerFieldSizes[headerFieldSizes.length - 1][1] + headerFieldSizes[headerFieldSizes.length - 1][2];  //header size
    /**
     * The array reference is final but its contents are not. derivePadding overwrites both
     * entries, and being static they are shared by all instances.
     */
    private static final int[] headerBaseOffset = {0, 0};
    private byte[] blockBuffer;
    private int bufferLength = 0;
    private byte[] digestBuffer;
    private byte[] decryptedByteArray;
    private int bufferOffset = 0;
    private String originDirectory = "";
    private String inputFilePath = "";
    private String encryptedDirectory = "";
    private String decryptedDirectory = "";
    private String encryptedFilename = "";
    private String decryptedFilename = "";
    private File inputFile = null;
    private File outputFile = null;
    private String algorithm = algorithmTable[1][0];
    private int digestLength = Integer.parseInt(algorithmTable[1][1]);
    private int checksumAlgorithmIndex = 0;
    private String decryptionKeyName = "";
    private MessageDigest digest;
    private StringBuilder charBuffer = new StringBuilder();
    private UserPrincipal owner;
    private GroupPrincipal group;
    private String encoding = "";
    private int ownerLength = 0;
    private int groupLength = 0;
    private int errorCount = 0;
    private long decryptedFileEncryptionDate = 0;
    private long lastModifiedTime = 0;
    private long creationTime = 0;
    private long lastAccessTime = 0;
    private long fileSize = 0;
    private String algorithmTag = "";
    private String decryptedFileOwner = "";
    private String decryptedFileGroup = "";
    private String decryptedFilePermissions = "";
    private boolean debugEnabled = false;
    private boolean quietMode = false;
    private boolean checksumEnabled = true;
    private boolean checksumEnabled2 = false;
    private boolean flagged = false;  //true suppresses all log output
    private boolean keyNamingChecksumEnabled = false;
    private boolean configRunLoaded = false;  //in this way the help is not displayed during a run sequence
    private boolean outputToTerminal = true;
    private boolean outputToFile = true;
    private boolean firstBlock = true;
    private boolean finalBlock = false;
    private boolean batchMode = false;
    private boolean outputNameEnabled = true;
    private boolean decryptOnly = false;
    private boolean compressed = false;
    private boolean randomOutputName = true;
    private boolean checkPermissions = true;
    private boolean coreExecutionEnabled = true;
    private boolean decrypted = false;
    private boolean encryptDetailsEnabled = true;
    private boolean decryptDetailsEnabled = true;
    private boolean cancelled = false;
    private long readTime = 0;
    private long endNanos = 0;
    private long coreTime = 0;
    private long checksumTime = 0;
    private long checksumBlockTime = 0;
    private long lastNanos = 0;
    private long lastWriteNanos = 0;

// ============================================ main and run ==============================================

    public static void main(String[] args) {
        new Ema().run(args);  //run standalone uses command line arguments
    }

    private void run(String args[]) {
        if (args.length > 0) {
            // Marks command-line use. labelChar is static, so it applies to every instance in the
            // process.
            labelChar = 'S';
            String[] fieldsToEliminate = new String[] {};
            // Only the first argument is inspected, split on runs of spaces, so a single quoted
            // "--help name" gives help for one command. The guarded array patterns need pattern
            // matching for switch.
            switch (args[0].split(" +")) {
                case String[] arr when arr[0].equals("--help") -> {
                    if (arr.length == 2) {
                        System.out.println(getCommandHelp(arr[1]));
                    } else {
                        System.out.println(viewHelp());
                    }
                    System.exit(0);
                }
                // The run file is loaded without beginCall, so no banner is printed. The process
                // exits with 0 afterwards whatever the result.
                case String[] arr when arr[0].equals("--loadConfigRunFile") -> {
                    if (arr.length >= 2) {
                        loadConfigRunFile2(arr[1]);
                    }
                    System.exit(0);
                }
                default  -> {
                    // Any other first word passes the full, unsplit argument array on.
                    runArguments(args);
                }

            }
        }
    }

    private static String repeatChar(int repCount, char ch){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < repCount; i++) {
            sb.append(ch);
        }
        return sb.toString();
    }

    private static String repeatCharacter(int repCount, char ch){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < repCount; i++) {
            sb.append(ch);
        }
        return sb.toString();
    }

    //logs the error and the first stack trace element
    private void reportError(Exception e, String where, String cause) {
        // repeatChar(1, ...) yields a single character, so the line reads "> HALTED<".
        logMessage(0, repeatChar(1, '>') + " HALTED" + repeatChar(1, '<'));
        logMessage(2, "Something went wrong in %s", where);
        // Only the top frame of the stack trace is logged.
        logMessage(0, String.valueOf(e.getStackTrace()[0]));
        if (!cause.isEmpty()) {
            logMessage(0, "Probably cause: %s", cause);
        }
    }

    private void writeLog(String strMessage) {
        // logDirectory is joined directly to the file name, so it must end with a separator.
        // Callers check it for null first.
        String logFileName = logDirectory + "EMA_log.txt";
        File logFile = new File(logFileName);
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (IOException ex) {
            reportError(ex, String.format("creating the logFile '%s", logFileName), "you do not have the permission to write the directory or invalid filename");
        }
        // The file is opened in append mode and closed again for every message.
        try (FileWriter fileWriter = new FileWriter(logFile, true)) {
            fileWriter.write(strMessage);
            fileWriter.flush();
        } catch (IOException e) {
            reportError(e,"writing logFile", "file is not writable");
        }
    }

    private String currentTimestamp() {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe.
        // TimeZone.getTimeZone falls back to GMT for an unknown id.
        DateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        timeFormat.setTimeZone(timeZone);
        return timeFormat.format(new Date());
    }

    private void logMessage(int messageType, String format, Object... args ) {  // 0=continue, 1=start, 2=error 3=separator
        List<Object> params;
        // The first two arguments fill the two leading %s: the timestamp, then the label.
        params = new ArrayList<>(args.length + 3);        params.add(currentTimestamp());
        params.add(lineLabel(messageType));
        String mess;
        // lineLabel runs first and clears encryptionKeyName for types 0, 2, 3 and 5, so the
        // "method() :: " prefix appears only on type 1 and 4 lines. The prefix is spliced into the
        // format string, so a '%' in it would be read as a format specifier.
        mess = "%s" + "%s" + encryptionKeyName + format + "\n";
        Collections.addAll(params, args);

        if (outputToTerminal && !flagged) {
            System.out.printf(mess, params.toArray());
        }
        if (outputToFile && logDirectory != null && !flagged) {
            mess = String.format(mess, params.toArray());
            writeLog(mess);
        }
    }

    private void beginCall(String methodName, boolean printEntry) {
        encryptionKeyName = methodName + "() :: ";
        // logBuffer is static and never cleared, so the banner is emitted once per process, on the
        // first call by any instance.
        if (logBuffer.toString().isEmpty()) {  //only logging the first call
            logBuffer.append(String.format(
                "\n" +
                "Copyright 2021-2024 EMA (Encryption by MAsking))\n" +
                "Program: Ema.jar (static not instantiatable)" + "Version %s (%s)\n" +
                "Developer: Jane Doe - Anytown (Country)\n" +
                "                                   ***\n" +
                "For info and documentation visit https://www.maker.example\n" +
                "                                   ***\n" +
                "1. EMA (Encryption by MAsking) is free to use for personal non-profit purposes.\n" +
                "2. Public and private companies, universities, colleges, schools, research\n" +
                "   institutes, hospitals, governmental and non-governmental agencies and the\n" +
                "   military are only allowed to test and try it freely. For all other purposes\n" +
                "   they have to ask for permission to use it.\n" +
                "3. You may not copy and/or include parts of this software in your own code\n" +
                "   without the explicit permission of the developer.\n" +
                "4. Before running the program:\n" +
                "   - check its checksum and if it does not match to the one signed, DO NOT RUN\n" +
                "   - also check the program Ema.jar (static not instantiatable)\n     by sites like https://www.virustotal.com\n" +
                "5. For bugs, suggestions, vulnerabilities or anything else send an email:\n" +
                "                       i n f o @ m a k e r . e x a m p l e\n" +
                "6. The developer cannot be held responsible in any way for any damages,\n" +
                "   malfunctions or any other consequence related to the use of this software.\n" +
                "7. If you do not agree, please do not use this software.\n" +
                "                                    ***\n" +
                "                                    ***\n", "Version 1.24.0512.0", "2024.05.12"
                )
            );
            logBuffer.append(repeatCharacter(124, ':'));
            String messageToOutput = "";
            // Only the terminal copy adds OS and Java details; the log file gets the banner alone.
            if (outputToTerminal) {
                messageToOutput = logBuffer + "\nThis program 'Ema.jar' ver." + "Version 1.24.0512.0" + " - 2024.05.12" + ", is running on " +
                System.getProperty("os.name") + "\n" +
                "Java vendor: " + System.getProperty("java.vendor") + "\n" +
                "Java vendor URL: " + System.getProperty("java.vendor.url") + "\n" +
                "Java version: " + System.getProperty("java.version") + "\n" +
                repeatCharacter(124, ':');
            }
            if (outputToTerminal) {
                System.out.println(messageToOutput);
            }
            if (outputToFile && logDirectory != null) {
                writeLog(logBuffer + "\n");
            }
        }
        // A type 1 line keeps the "method() :: " prefix set above.
        if (printEntry) {
            logMessage(1, "");
        }
    }

    /**
     * Besides choosing the label, types 0, 2, 3 and 5 clear the method-name prefix for this and
     * later lines.
     */
    private String lineLabel(int messageType) {
        switch (messageType) {
            case 0:
                encryptionKeyName = "";
                return "   ";
            case 1:
                return " RUNNING ";
            case 2:
                encryptionKeyName = "";
                return "   ERROR: ";
            case 3:
                encryptionKeyName = "";
                return " ";
            case 4:
                return "   ";
            case 5:
                encryptionKeyName = "";
                return " FINISHED ";
            default:
                return "";
        }
    }

    private void logLine(int numTimes, char separator) {
        String output = repeatCharacter(numTimes, separator);
        // A ':' separator is preceded by a blank line and uses the single-space label.
        if (separator == ':') {
            logMessage(0, "");
            logMessage(3, output);
        } else {
            logMessage(0, output);
        }
    }

    private void printHelpAndExit(String commandName) {
        if (!configRunLoaded) { //in this way the help is not displayed during a run sequence
            System.out.println(getCommandHelp(commandName)); // display help for the command and...
            configRunLoaded = false; //in this way the help is not displayed during a run sequence
            System.exit(0); // ends the execution
        }
    }

    private static String enablingWord(boolean enabled, String state) {
        // Any state other than "now" or "past" yields an empty string.
        if (state.equals("now")) {
            if (enabled) return "ENABLING";
            else return "DISABLING";
        } else if (state.equals("past")) {
            if (enabled) return "ENABLED";
            else return "DISABLED";
        } else return "";
    }

    private static String settingWord(boolean enabled, String state) {
        if (state.equals("now")) {
            if (enabled) return "SETTING";
            else return "NOT SETTING";
        } else if (state.equals("past")) {
            if (enabled) return "SET";
            else return "NOT SET";
        } else return "";
    }

    /**
     * A zero or negative count returns an empty string, so an over-long message simply gets no
     * padding.
     */
    private static String spaces(int numTimes) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < numTimes; i++) {
            result.append(" ");
        }
        return result.toString();
    }

    /**
     * Lines are padded to 98 columns of message plus size; with a file name, the name starts at
     * column 53. With Locale.ITALY, 1024 prints as "1.024-byte", so a 40-character message gets 98
     * - 40 - 10 = 48 spaces.
     */
    private void logSizeLine(int editorType, boolean logEnabled, String mess, String fileName, int size) {
        String numberFormatted = String.format(locale, "%,d-byte", size);
        int spaceCount = 98 - mess.length() - numberFormatted.length();
        if (logEnabled) {
            //a negative size logs the line without the size
            if (size >= 0) {
                if (fileName.isEmpty()) {
                    if (spaceCount > 0) {
                        logMessage(editorType, mess + "%s%s", spaces(spaceCount), numberFormatted);
                    } else {
                        String[] parts = splitIntoChunks(mess);
                        for (int i = 0; i < parts.length; i++) {
                            logMessage(editorType, parts[i]);
                        }
                        logMessage(editorType, "Size = " + numberFormatted);
                    }
                } else {
                    // For example, a 20-character message, a 10-character size and a 15-character
                    // name give 33 spaces before the name, then 68 - (33 + 15) = 20 before the
                    // size.
                    spaceCount = spaceCount - (spaces(53 - mess.length()).length() + fileName.length());
                    logMessage(editorType, mess + "%s%s%s%s", spaces(53 - mess.length()), fileName, spaces(spaceCount), numberFormatted);
                }
            } else {
                if (fileName.isEmpty()) {
                    if (spaceCount > 0) {
                        logMessage(editorType, mess + "%s", spaces(spaceCount));
                    } else {
                        String[] parts = splitIntoChunks(mess);
                        for (int i = 0; i < parts.length; i++) {
                            if (i == parts.length - 1) {   //last chunk padded to the line width
                                // The last chunk is padded as though a size followed, keeping it
                                // aligned with sized lines.
                                logMessage(editorType, parts[i] + "%s", spaces(98 - parts[i].length() - numberFormatted.length()));
                            } else {
                                logMessage(editorType, parts[i]);
                            }
                        }
                    }
                } else {
                    logMessage(editorType, mess + "%s%s", spaces(53 - mess.length()), fileName);
                }
            }
        }
    }

    private boolean checkDirectory(String directoryName, String type) {
        File directoryNameFile = new File(directoryName);
        boolean isWritable = false;
        // The directory must both exist and be writable. The separator below is skipped in batch
        // mode.
        if (directoryNameFile.exists() && Files.isWritable(Paths.get(directoryName))) {
            logSizeLine(0, true, String.format("%s '%s' as %s files directory", settingWord(true, "now"), directoryName, type), "", -1);
            isWritable = true;
        } else {
            String mess;
            if (directoryNameFile.exists()) {
                mess = String.format("%s the program cannot write to the '%s' directory due to insufficient permissions", settingWord(false, "past"), directoryName);
            } else {
                mess = String.format("%s '%s' directory does not exist", settingWord(false, "past"), directoryName);
            }
            logSizeLine(2, true, mess, "", -1);
        }
        if (!batchMode) {
            logLine(100, ':');
        }
        return isWritable;
    }

    public boolean setKeyFilesDirectory(String dirName ) {
        // Frame 1 of the current thread's stack is this method, so its name becomes the log
        // prefix.
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        boolean success = false;
        String typeLabel = "input/output keys";
        if (checkDirectory(dirName, typeLabel)) {
            keyDirectory = dirName;
            success = true;
        }
        return success;
    }

    /**
     * Enabling either output turns batch mode on and disabling either turns it off, so the last
     * call decides whether checkDirectory prints separators.
     */
    public void enableOutputToTerminal() {
        outputToTerminal = true;
        batchMode = true;
    }

    public void disableOutputToTerminal() {
        outputToTerminal = false;
        batchMode = false;
    }

    public void enableOutputToFile() {
        outputToFile = true;
        batchMode = true;
    }

    public void disableOutputToFile() {
        outputToFile = false;
        batchMode = false;
    }

    public boolean loadConfigRunFile(String runFileName) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        return loadConfigRunFile2(runFileName);
    }

    private void selectAlgorithm(int algoRank) {
        algorithm = algorithmTable[algoRank][0];
        digestLength = Integer.parseInt(algorithmTable[algoRank][1]);
    }

    public void enableEncryptionChecksum() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setChecksumEnabled(true);
        logMessage(0, String.format("%s default %s %s",
                enablingWord(true, "now"), "Encryption".toLowerCase(), "Checksum".toLowerCase()));
        logLine(100, ':');
    }

    private void setChecksumEnabled(boolean enabled) {
        // The assignment stores the flag and picks MD5 (rank 1) or NONE (rank 0). The key name and
        // char buffer are cleared either way.
        if ((checksumEnabled = enabled)) {
            selectAlgorithm(1);  //MD5 default
        } else {
            selectAlgorithm(0);
        }
        decryptionKeyName = "";
        charBuffer.setLength(0);
    }

    public void disableEncryptionChecksum() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setChecksumEnabled(false);
        logMessage(0, "%s %s %s",
                enablingWord(false, "now"), "Encryption".toLowerCase(), "Checksum".toLowerCase());
        logLine(100, ':');
    }

    // selects an algorithm by index, clamped to the table
    // If useTable == true sets 'algorithm'/'digestLength', otherwise only the key naming checksum algorithm
    private boolean selectChecksumAlgorithm(int algoRank, boolean useTable) {
        boolean success = false;
        String[] shortAlgorithms = {
            algorithmTable[0][0],
            algorithmTable[1][0],
            algorithmTable[2][0],
            algorithmTable[3][0],
            algorithmTable[4][0]};

        // Out-of-range ranks are clamped, not rejected: -3 selects "NONE" and 9 selects "SHA-512".
        // The name comes from the table itself, so the loop finds the index equal to the clamped
        // rank.
        String chosenAlgorithm = shortAlgorithms[Math.max(0, Math.min(algoRank, shortAlgorithms.length - 1))];  //array element
        int algorithmFound = -1;  // -1 means algorithm not found;
        for (int i = 0; i < shortAlgorithms.length; i++) {
            if (chosenAlgorithm.equals(algorithmTable[i][0])) {
                algorithmFound = i;
                break;
            }
        }
        if (algorithmFound != -1) {
            if (useTable) {
                selectAlgorithm(algorithmFound);
            } else {
                checksumAlgorithm = algorithmTable[algorithmFound][0];
            }
            success = true;
        }
        return success;
    }

    public void setEncryptionChecksumAlgorithm(int digestNdx) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        if (checksumEnabled) {
            // The range is checked here before any clamping, so an index outside 0..4 leaves the
            // current algorithm unchanged.
            if (digestNdx >= 0 && digestNdx <= 4) {
                checksumEnabled = selectChecksumAlgorithm(digestNdx, true);
                logMessage(0, "%s %s " + "Algorithm".toLowerCase() + " to '%s' for %s",
                        settingWord(checksumEnabled, "now"), "Checksum".toLowerCase(), algorithm, "Encryption".toLowerCase());
            } else {
                logMessage(2, "%s '%s' because does not match any %s " + "Algorithm".toLowerCase() + ", it stays default",
                        settingWord(false, "past"), digestNdx, "Checksum".toLowerCase());
            }
        } else {
            // With checksum disabled the algorithm is forced to "NONE", whatever index was passed.
            selectAlgorithm(0);
            logMessage(2, "You must enableEncryptionChecksum() first");
        }
        logLine(100, ':');
    }

    // set the algorithm
    public void setKeyNamingChecksumAlgorithm(int algoRank) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        if (keyNamingChecksumEnabled) {
            boolean itsRight;
            if ((itsRight = selectChecksumAlgorithm(algoRank, false))) {
                logMessage(0, "%s %s " + "Algorithm".toLowerCase() + " to '%s' as key naming",
                        settingWord(true, "now"), "Checksum".toLowerCase(), checksumAlgorithm);
            } else {
                logMessage(2, "'%s' does not match any %s " + "Algorithm".toLowerCase(), algoRank, "Checksum".toLowerCase());
                logMessage(0, "%s '%s' default %sd " + "Algorithm".toLowerCase() + " as key naming",
                        settingWord(true, "now"), checksumAlgorithm, "Checksum".toLowerCase());
                setKeyNaming(false);
            }
        } else {
            logMessage(0, "%s %s, first enable key naming " + "Checksum".toLowerCase(),
                enablingWord(false, "past"), "Checksum".toLowerCase());
        }
        logLine(100, ':');
    }

    private void setKeyNaming(boolean enabled) {
        String keyCaption = enabled ? "Checksum".toLowerCase() : "random string";
        logMessage(0, "%s %2s as key name", enablingWord(true, "now"), keyCaption);
        keyNamingChecksumEnabled = enabled;
    }

    public void enableChecksumKeyName() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setKeyNaming(true);
        logLine(100, ':');
    }

    public void enableRandomKeyName() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setKeyNaming(false);
        logLine(100, ':');
    }

    private void setEncryptionExecution(boolean enabled) {
        logMessage(0, "%s %s", enablingWord(enabled, "now"), "Encryption".toLowerCase() + " execution in the core");
        coreExecutionEnabled = enabled;
    }

    public void enableEncryptionExecution() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setEncryptionExecution(true);
        logLine(100, ':');
    }

    public void disableEncryptionExecution() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setEncryptionExecution(false);
        logLine(100, ':');
    }
    
    /**
     * digest() completes the hash and resets the instance. Each byte prints as two lowercase hex
     * digits, so the text length matches column 1 of the algorithm table.
     */
    private Formatter digestToHex() {  // hex representation of the current digest
        Formatter formatter = new Formatter();
        for (byte byteVal : digest.digest()) {
            formatter.format("%02x", byteVal);
        }
        return formatter;
    }

    private String computeDigest(byte[] data, String digestAlgorithm) {
        try {
            // The instance is kept in the shared digest field, which digestToHex reads, so update
            // must come before the conversion.
            digest = MessageDigest.getInstance(digestAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            reportError(e, String.format("MessageDigest.getInstance(%s)", digestAlgorithm), "algorithm does not exists");
        }
        digest.update(data);
        return digestToHex().toString();
    }

    private void  deriveKey() {
        logMessage(0, "");
        logSizeLine(0, true, String.format("This key adds %s random bytes to the top of pre-%s data if origin data is a file", headerBaseOffset[0], "Encryption".toLowerCase()), "", -1);
        logSizeLine(0, true, String.format("and %s random bytes to the top of pre-%s data if origin data is a byte array", headerBaseOffset[1], "Encryption".toLowerCase()), "", -1);
    }

    private void derivePadding(byte[] keyData) {
        String digest = computeDigest(keyData, algorithmTable[4][0]);  //SHA-512
        // Only the first 8 hex digits are parsed, so the value is at most 0xFFFFFFFF (4294967295)
        // and fits a long; Math.abs never changes it.
        double num = Math.abs(Long.parseLong(digest.substring(0, 8), 16));  //take only the first 8 hex digits
        // The double's text form supplies the digits. For "aabbccdd", 2864434397 prints as
        // "2.864434397E9" and the 'E' becomes '0'. Characters 1 to 9 give ".86443439", so the
        // result is "0.86443439", a fraction below 1.
        String strNum = "0" + String.valueOf(num).replace('E', '0').substring(1, 10);
        // With that fraction, offset 0 becomes (int)(0.86443439 * 32768) = 28325 and offset 1
        // becomes 885, so they stay within 0..32767 and 0..1023. Both are static, so every
        // instance sees the last derived values.
        headerBaseOffset[0] = (int)Math.abs(Float.parseFloat(strNum) * 0x8000);  // 0x8000 = 32768
        headerBaseOffset[1] = (int)Math.abs(Float.parseFloat(strNum) * 0x400);   // 0x0400 = 1024
        deriveKey();
    }

    private boolean checkKeySize(int size) {
        boolean success = false;
        // Accepted sizes are 512 to 8388608 (8 MiB) inclusive and must be even. A separator is
        // logged only on failure.
        if (size >= 512 && size <= 8388608) {
            if (size % 2 == 0) {
                success = true;
            } else {
                logMessage(2, "The key length must be an even number");
            }
        } else {
            logMessage(2, "The key length must be >= %s and <= %s", 512, 8388608);
        }
        if (!success) {
            logLine(100, ':');
        }
        return success;
    }

    // milliseconds scaled to nanoseconds plus the last 8 digits of the nano timer
    private static String uniqueTimeId() {
        int start = String.valueOf(System.nanoTime()).length() ;
        // For example, 1000 ms and a nano timer of 123456789012 give 1000000000 + 56789012 =
        // 1056789012. The timer text must have at least 8 digits. The product fits a long while
        // the millisecond value stays below about 9.2e12.
        return String.valueOf(System.currentTimeMillis() * 1000000L + Long.parseLong(String.valueOf(System.nanoTime()).substring(start -8, start)));
    }

    private static String randomAlphanumeric() {
        // Draws 32 characters uniformly from a 62-character alphabet, using a new SecureRandom on
        // every call.
        return new SecureRandom().ints(32, 0, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvxywz".length())
            .mapToObj("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvxywz"::charAt)
            .collect(StringBuilder::new, StringBuilder::append, StringBuilder::append)
            .toString();
    }
}
