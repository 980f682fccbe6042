/*
 * Masks files and byte arrays with a key file made of two equal halves: transformBlock walks a
 * buffer, XORs each byte with a value from the first half and swaps it with a position taken from
 * the second half. Every output starts with a header: random padding whose length comes from a
 * SHA-512 digest of the key, then a hex digest of the key, then size and attribute fields. When
 * enabled, a content checksum is stored at the end. The object is driven either as a library
 * through its public methods or from the command line, where run and runArguments map each
 * argument string to one of those methods. All calls share mutable instance state (directories,
 * loaded key, flags, working buffer), so a key must be set with setKeyFilename before any
 * encryption or decryption, and results and file names are read back through getters afterwards.
 * Every public method starts with beginCall, and all output goes through logMessage to the
 * terminal and, once a log directory is set, to a log file.
 */
package com.draleza;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.stream.IntStream;

/**
 * Holds settings, the loaded key and per-operation working state as instance fields. Only runMode
 * and logBuffer are static and therefore shared by every instance in the process. No method is
 * synchronized, and most of them read or change the shared buffers and flags.
 */
public class Ema {

    /**
     * Chosen once per instance from the os.name property: '/' when isUnixLikeOs matches, '\'
     * otherwise. Key, encrypted and decrypted paths are built by joining a directory and a name
     * with it.
     */
    private final String fileSeparator = isUnixLikeOs() ? "/" : "\\";
    /**
     * Stays 'L' until run receives at least one argument and switches it to 'S'. viewHelp and
     * loadConfigRunFile2 refuse to work unless it is 'S'.
     */
    private static char runMode = 'L';
    /**
     * Set by beginCall to the caller's name plus "() :: " and spliced into the next log format by
     * logMessage. lineLabel clears it for every message type except 1 and 4.
     */
    private String methodPrefix = "";
    private String callerName = "";
    /**
     * Zone used by currentTimestamp for every log line. Only applyTimeZone changes it, and only to
     * an ID that ZoneId lists as available.
     */
    private String timeZoneId = "UCT";
    /**
     * Controls digit grouping wherever sizes are formatted with it. ITALY groups with '.', so
     * 4194304 prints as 4.194.304, while US prints 4,194,304. applyThousandsSeparator switches
     * between the two.
     */
    private Locale locale = Locale.ITALY;
    /**
     * While this is null, logMessage and beginCall skip the log file entirely. writeLog joins it
     * to the file name by plain concatenation, so a value needs a trailing separator, which
     * runArguments appends.
     */
    private String logDirectory = null;
    /**
     * Static, so the banner that beginCall writes into it on the first call is printed once per
     * process, across all instances. Its being non-empty is the only test that suppresses later
     * banners.
     */
    private static final StringBuilder logBuffer = new StringBuilder();
    /**
     * The row index doubles as the algorithm code stored in headers, from 0 (none) to 4. The
     * length column is twice the digest size in bytes, so SHA-256's 32 bytes give 64 hex digits.
     */
    private static final String[][] algorithmTable = { //0 'algorithm name', 1 'digest length in hex digits'
        {"NONE",    "0"},   //0
        {"MD5",     "32"},  //1
        {"SHA-1",   "40"},  //2
        {"SHA-256", "64"},  //3
        {"SHA-512", "128"}};//4
    /**
     * Directory for creating and selecting key files. selectKeyFile joins it with fileSeparator
     * and the key file name.
     */
    private String keyDirectory = "";
    private String keyFilePath = "";
    /**
     * Name of the last key created or selected. selectKeyFile falls back to it when given an empty
     * name, so creating a key and then setting "" selects the new key.
     */
    private String keyFileName = "";
    /**
     * Default length in bytes for createKey when it receives 0. 4194304 is 1 << 22, so each
     * sub-key gets 2,097,152 bytes.
     */
    private int keySize = 4194304;
    /**
     * Loaded key, always replaced together with keyLength through setKeyBytes. The first half
     * supplies XOR values and the second half swap positions.
     */
    private byte[] keyBytes;
    private int keyLength = 0;
    /**
     * Digest used only to name new key files while keyNamingChecksumEnabled is set. It is
     * independent of the content checksum held in algorithm.
     */
    private String checksumAlgorithm = "MD5";
    /**
     * Hex digest of the loaded key, computed by loadKey with an algorithm picked from the key's
     * first byte. readBlock writes it into each encrypted file header, and readHeaderAndVerify
     * overwrites it with the digest read back from a header.
     */
    private String expectedChecksum = "";
    private String checksumAlgorithmName = "";
    /**
     * Hex-digit length of the key digest. It is also the byte length of the key digest field in
     * headers, because the hex text is stored as ASCII; the value is 32 to 128 depending on the
     * first key byte.
     */
    private int keyChecksumLength = 0;
    /**
     * Forbidden value ranges per sub-key, which createKey excludes when drawing key bytes.
     * removeAllForbiddenValuesInKeyCreation replaces the whole object.
     */
    private RunState forbiddenValues = new RunState();
    /**
     * Block size in bytes for file encryption, 2097152 (2 MiB) by default. applyByteBlockSize
     * accepts 65,536 to 1,073,741,824.
     */
    private int byteBlockSize = 2097152;
    /**
     * Block size read back from an encrypted file's header. copyBlocks reads and decrypts in
     * blocks of exactly this size, so transformBlock sees the same buffer lengths as at
     * encryption.
     */
    private int encryptedBlockSize = 0;
    /**
     * Zero-based index of the current block; formattedBlockNumber shows it one-based.
     */
    private int blockCounter = 0;
    /**
     * Fixed header fields in the order readBlock writes them: path byte length, file size,
     * algorithm code, four timestamps, owner, group and permission lengths, block size and core
     * flag. Each offset is the previous offset plus its length, so row 3 starts at 2 + 5 + 1 = 8.
     * readHeaderAndVerify reads the fields at these offsets after the padding and key digest.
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
     * Taken from the last row: 1 + 42 = 43 bytes of fixed fields. The owner, group, path and
     * permission strings follow them.
     */
    private static final int headerLength = headerFieldSizes[headerFieldSizes.length - 1][1] + headerFieldSizes[headerFieldSizes.length - 1][2];  //header size
    /**
     * The array reference is final but its contents are not. derivePadding overwrites both
     * entries.
     */
    private final int[] headerBaseOffset = {0, 0};
    /**
     * Working buffer shared by readBlock, transformBlock and copyBlocks. It is always set together
     * with bufferLength through setWorkBytes, and transformations happen in place.
     */
    private byte[] blockBuffer;
    private int bufferLength = 0;
    private byte[] encryptedByteArray;
    private byte[] decryptedByteArray;
    /**
     * Size of the whole file header, padding included, as computed by calculateHeaderSize. The
     * first block's file data starts right after it.
     */
    private int bufferOffset = 0;
    private String originDirectory = "";
    /**
     * Origin directory plus the given file name. encryptFileIn keeps the previous value when both
     * parts are empty.
     */
    private String inputFilePath = "";
    private String encryptedDirectory = "";
    private String decryptedDirectory = "";
    /**
     * Name of the last file written by encryptBlocks. runArguments passes it to fileDecryption and
     * fileDecryptedInfo when no name is given.
     */
    private String encryptedFilename = "";
    private String decryptedFilename = "";
    /**
     * Input and output files of the current file operation. resetState clears both at the start of
     * each operation.
     */
    private File inputFile = null;
    private File outputFile = null;
    /**
     * Content checksum algorithm and its hex length. digestLength is the number of bytes reserved
     * for the checksum, 0 for NONE. Decryption overwrites both with the algorithm named in the
     * header.
     */
    private String algorithm = algorithmTable[1][0];
    private int digestLength = Integer.parseInt(algorithmTable[1][1]);
    /**
     * Algorithm code read from an encrypted file's header. runFileProcessing creates the streaming
     * digest from it.
     */
    private int checksumAlgorithmIndex = 0;
    /**
     * On decryption, calculatedChecksum is the hex digest computed over the recovered data and
     * foundChecksum is the stored one. logChecksumResult and runCore treat them as matching when
     * their contents are equal, which includes both being empty.
     */
    private String calculatedChecksum = "";
    private MessageDigest digest;
    private StringBuilder foundChecksum = new StringBuilder();
    /**
     * Owner and group of the origin file at encryption. group stays null on systems that
     * isUnixLikeOs does not recognize.
     */
    private UserPrincipal owner;
    private GroupPrincipal group;
    private String filePermissions = "";
    /**
     * Character counts of the owner, group and permission strings. readBlock writes them as header
     * lengths, and calculateHeaderSize adds them up.
     */
    private int ownerLength = 0;
    private int groupLength = 0;
    private int permissionsLength = 0;
    /**
     * Times in epoch milliseconds. encryptOriginFile fills the last three from the origin file and
     * readHeaderAndVerify refills all four from a header, so the getters report whichever ran
     * last.
     */
    private long decryptedFileEncryptionDate = 0;
    private long lastModifiedTime = 0;
    private long creationTime = 0;
    private long lastAccessTime = 0;
    private long fileSize = 0;
    /**
     * Values decoded from the header of the encrypted file being processed. decryptedFilePath is
     * the origin's absolute path at encryption time.
     */
    private String decryptedFilePath = "";
    private String decryptedFileOwner = "";
    private String decryptedFileGroup = "";
    private String decryptedFilePermissions = "";
    /**
     * Becomes true only when setKeyFilename succeeds. runOperation and beginOperation refuse to
     * run without it.
     */
    private boolean keySet = false;
    /**
     * Silences the "SETTING the key" line while keyPeeking and checkKeyValues reuse selectKeyFile.
     */
    private boolean quietMode = false;
    private boolean checksumEnabled = true;
    private boolean checksumFound = false;
    private boolean logSuppressed = false;  //true suppresses all log output
    /**
     * When true, new key file names use a digest of the key as their middle part instead of a
     * random string.
     */
    private boolean keyNamingChecksumEnabled = false;
    private boolean configRunLoaded = false;  //in this way the help is not displayed during a run sequence
    private boolean outputToTerminal = true;
    private boolean outputToFile = true;
    /**
     * Position flags for the block loops; both true means the whole input fits in one block. They
     * decide which digest range is updated and which lines are logged.
     */
    private boolean firstBlock = true;
    private boolean finalBlock = false;
    /**
     * Marks an operation in progress. beginOperation rejects a new byte-array operation while it
     * is set, the encrypted and decrypted directory setters skip beginCall, and checkDirectory
     * skips its separator line. The suppress/restore pair only acts while it is true.
     */
    private boolean batchMode = false;
    /**
     * True for file operations and false for byte arrays. It chooses the wording of
     * transformBlock's log line and whether logSettings reports the file naming options.
     */
    private boolean fileOperation = true;
    /**
     * Marks a decryption that only reports the origin file's details without writing the file.
     * runOperation clears it on every return.
     */
    private boolean infoOnly = false;
    /**
     * Set while the header is verified, so the trial decryption in keyChecksumMismatch does not
     * log a block line.
     */
    private boolean verifyingKey = false;
    /**
     * True names encrypted files with a random string; false pairs them with the middle part of
     * the key file name.
     */
    private boolean randomOutputName = true;
    /**
     * Direction of the current operation. calculateHeaderSize and most of the log wording depend
     * on it.
     */
    private boolean encryptionMode = true;
    /**
     * When false, encryption still writes header, data and checksum but skips transformBlock. The
     * header's core flag then records 0, so decryption skips the transformation too.
     */
    private boolean coreExecutionEnabled = true;
    /**
     * During decryption, true when the header's core flag says the data was masked and must be
     * reversed.
     */
    private boolean decrypted = false;
    private boolean encryptDetailsEnabled = true;
    private boolean decryptDetailsEnabled = true;
    /**
     * On decryption, write the result to the origin path stored in the header instead of into
     * decryptedDirectory.
     */
    private boolean saveToOriginDirectory = false;
    private boolean lastLoadConfigRunFile_Successfully = false;                                     /* Set once a config-run file has been loaded and run */
    /**
     * Nanosecond totals per phase of one operation, reset by resetState and reported by logTimes.
     */
    private long readTime = 0;
    private long endNanos = 0;
    private long coreTime = 0;
    private long checksumTime = 0;
    private long checksumBlockTime = 0;
    /**
     * Durations of the latest single read and write, shown on the per-block log lines.
     */
    private long lastNanos = 0;
    private long lastWriteNanos = 0;

// ============================================ main and run ==============================================

    public static void main(String[] args) {
        // Runs nothing when there are no arguments, because run only acts on a non-empty array.
        new Ema().run(args);  //run standalone uses command line arguments
    }

    /**
     * Each array element is one command with its parameters separated by spaces. Only the first
     * element is checked for --help or --loadConfigRunFile; in every other case all elements, the
     * first included, go to runArguments.
     */
    private void run(String args[]) {
        if (args.length > 0) {
            // Marks command-line use. runMode is static, so it applies to every instance in the
            // process.
            runMode = 'S';
            // A guarded pattern switch on the split tokens. "--help --setTimeZone" splits into two
            // tokens and prints only that command's help, while a bare "--help" prints the full
            // listing.
            switch (args[0].split(" +")) {
                case String[] arr when arr[0].equals("--help") -> {
                    if (arr.length == 2) {
                        System.out.println(getCommandHelp(arr[1]));
                    } else {
                        System.out.println(viewHelp());
                    }
                    // Exits the JVM, so any further arguments are ignored after a help request.
                    System.exit(0);
                }
                case String[] arr when arr[0].equals("--loadConfigRunFile") -> {
                    if (arr.length >= 2) {
                        // Without a file name nothing is loaded. The process still exits
                        // afterwards, so other command-line arguments never run.
                        loadConfigRunFile2(arr[1]);
                    }
                    System.exit(0);
                }
                default  -> {
                    // Handles every element in order, args[0] included.
                    runArguments(args);
                }

            }
        }
    }

    /**
     * Returns an empty string for a zero or negative count.
     */
    private static String repeatChar(int repCount, char ch){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < repCount; i++) {
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Same result as repeatChar; both build separator and banner lines.
     */
    private static String repeatCharacter(int repCount, char ch){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < repCount; i++) {
            sb.append(ch);
        }
        return sb.toString();
    }

    //logs the error and the first stack trace element
    private void reportError(Exception e, String where, String cause) {
        // Logs a HALTED line, the location text with the ERROR label and the top stack frame, then
        // returns, so each caller decides whether to abort. An empty cause adds no extra line.
        logMessage(0, repeatChar(1, '>') + " HALTED" + repeatChar(1, '<'));
        logMessage(2, "Something went wrong in %s", where);
        logMessage(0, String.valueOf(e.getStackTrace()[0]));
        if (!cause.isEmpty()) {
            logMessage(0, "Probably cause: %s", cause);
        }
    }

    /**
     * Appends to EMA_log.txt inside logDirectory and reopens the file for every message.
     * FileWriter's true flag appends, so the log keeps growing across runs.
     */
    private void writeLog(String strMessage) {
        String logFileName = logDirectory + "EMA_log.txt";
        File logFile = new File(logFileName);
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (IOException ex) {
            reportError(ex, String.format("creating the logFile '%s", logFileName), "you do not have the permission to write the directory or invalid filename");
        }
        try (FileWriter fileWriter = new FileWriter(logFile, true)) {
            fileWriter.write(strMessage);
            fileWriter.flush();
        } catch (IOException e) {
            reportError(e,"writing logFile", "file is not writable");
        }
    }

    /**
     * Builds a new formatter on each call and renders the current instant in timeZoneId as
     * year.month.day hour:minute:second.millis. TimeZone.getTimeZone falls back to GMT for an ID
     * it does not know.
     */
    private String currentTimestamp() {
        DateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        timeFormat.setTimeZone(timeZone);
        return timeFormat.format(new Date());
    }

    /**
     * Builds one line from a timestamp, a label, an optional method prefix and the caller's
     * formatted text. The first two %s take the timestamp and the label and the caller's arguments
     * follow, so format must hold one specifier per argument, and plain text passed as format must
     * not contain '%'. For example logMessage(2, "Key %s", "NOT SET") prints the timestamp, "
     * ERROR: " and "Key NOT SET".
     */
    private void logMessage(int messageType, String format, Object... args ) {  // 0=continue, 1=start, 2=error 3=separator
        List<Object> params;
        // Capacity covers the two fixed parameters plus the caller's arguments; the timestamp goes
        // in first.
        params = new ArrayList<>(args.length + 3);        params.add(currentTimestamp());
        params.add(lineLabel(messageType));
        String mess;
        // lineLabel runs first and clears methodPrefix for types 0, 2, 3 and 5, so the
        // "method() :: " prefix appears only on type 1 and 4 lines. The prefix is spliced into the
        // format string, so a '%' in it would be read as a format specifier.
        mess = "%s" + "%s" + methodPrefix + format + "\n";
        Collections.addAll(params, args);

        // Terminal output uses printf, so a type-1 call with an empty format prints just the
        // timestamp, label and method prefix.
        if (outputToTerminal && !logSuppressed) {
            System.out.printf(mess, params.toArray());
        }
        // The file copy is formatted again and appended through writeLog. logSuppressed blocks
        // both outputs.
        if (outputToFile && logDirectory != null && !logSuppressed) {
            mess = String.format(mess, params.toArray());
            writeLog(mess);
        }
    }

    /**
     * Nearly every public method calls this first with its own name read from the stack. It sets
     * the prefix that the next type 1 or 4 line carries, prints the banner on the first call in
     * the process and, when printEntry is true, logs a RUNNING line. Getters pass false and so
     * only swap the prefix. settingList relies on this: in logMessage(4, "%s", outputToTerminal())
     * the getter runs first, and the line reads "outputToTerminal() :: ENABLED".
     */
    private void beginCall(String methodName, boolean printEntry) {
        methodPrefix = methodName + "() :: ";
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
            // A row of 124 colons closes the banner, on the terminal and in the log file alike.
            logBuffer.append(repeatCharacter(124, ':'));
            String messageToOutput = "";
            // The terminal copy adds the operating system and Java runtime properties; the log
            // file gets only the banner buffer.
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
        // A type-1 line with an empty message shows the RUNNING label followed by the prefix just
        // set.
        if (printEntry) {
            logMessage(1, "");
        }
    }

    /**
     * Returns the label for a message type and, as a side effect, clears methodPrefix for types 0,
     * 2, 3 and 5. logMessage calls it before building the format, so the clearing already affects
     * the line being logged. An unknown type gets an empty label and keeps the prefix.
     */
    private String lineLabel(int messageType) {
        switch (messageType) {
            case 0:
                methodPrefix = "";
                return "   ";
            case 1:
                return " RUNNING ";
            case 2:
                methodPrefix = "";
                return "   ERROR: ";
            case 3:
                methodPrefix = "";
                return " ";
            case 4:
                return "   ";
            case 5:
                methodPrefix = "";
                return " FINISHED ";
            default:
                return "";
        }
    }

    /**
     * A ':' line is preceded by an empty continuation line and logged as type 3 with a one-space
     * label. Any other character is logged as a plain continuation line.
     */
    private void logLine(int numTimes, char separator) {
        String output = repeatCharacter(numTimes, separator);
        if (separator == ':') {
            logMessage(0, "");
            logMessage(3, output);
        } else {
            logMessage(0, output);
        }
    }

    /**
     * Prints one command's help and ends the JVM, so the remaining command-line arguments never
     * run. It does nothing while configRunLoaded is true.
     */
    private void printHelpAndExit(String commandName) {
        if (!configRunLoaded) { //in this way the help is not displayed during a run sequence
            System.out.println(getCommandHelp(commandName)); // display help for the command and...
            configRunLoaded = false; //in this way the help is not displayed during a run sequence
            System.exit(0); // ends the execution
        }
    }

    /**
     * Maps a flag to its present ("now") or past ("past") form; any other state string gives "".
     */
    private static String enablingWord(boolean enabled, String state) {
        if (state.equals("now")) {
            if (enabled) return "ENABLING";
            else return "DISABLING";
        } else if (state.equals("past")) {
            if (enabled) return "ENABLED";
            else return "DISABLED";
        } else return "";
    }

    /**
     * Same scheme as enablingWord for setting messages, e.g. (false, "past") gives "NOT SET".
     */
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
     * Returns "" for a zero or negative count, which lets logSizeLine pass negative padding
     * without checking it.
     */
    private static String spaces(int numTimes) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < numTimes; i++) {
            result.append(" ");
        }
        return result.toString();
    }

    /**
     * Right-aligns a formatted size so that message, padding and number fill 98 characters. A
     * 40-character message and a size of 1234 in the ITALY locale give "1.234-byte" (10
     * characters) and 48 spaces. A negative size shows no number, a non-empty fileName is placed
     * at column 53, and nothing is logged when logEnabled is false.
     */
    private void logSizeLine(int messageType, boolean logEnabled, String mess, String fileName, long size) {
        String numberFormatted = String.format(locale, "%,d-byte", size);
        // The number's width is measured before branching, so the padding is computed the same way
        // whether or not the number is printed.
        int spaceCount = 98 - mess.length() - numberFormatted.length();
        if (logEnabled) {
            //a negative size logs the line without the size
            if (size >= 0) {
                // A message too long to leave room for the number is split into 98-character
                // chunks, and the size goes on a line of its own.
                if (fileName.isEmpty()) {
                    if (spaceCount > 0) {
                        logMessage(messageType, "%s%s%s", mess, spaces(spaceCount), numberFormatted);
                    } else {
                        String[] parts = splitIntoChunks(mess);
                        for (int i = 0; i < parts.length; i++) {
                            logMessage(messageType, "%s", parts[i]);
                        }
                        logMessage(messageType, "Size = " + numberFormatted);
                    }
                } else {
                    // The fileName column starts at character 53, so the space before the number
                    // shrinks by the column padding and the name's length. A 30-character message,
                    // a 10-character name and an 11-character size give 98 - 30 - 11 = 57, less 23
                    // + 10. That leaves 24 spaces, and the line totals 98.
                    spaceCount = spaceCount - (spaces(53 - mess.length()).length() + fileName.length());
                    logMessage(messageType, "%s%s%s%s%s", mess, spaces(53 - mess.length()), fileName, spaces(spaceCount), numberFormatted);
                }
            } else {
                if (fileName.isEmpty()) {
                    if (spaceCount > 0) {
                        logMessage(messageType, "%s%s", mess, spaces(spaceCount));
                    } else {
                        String[] parts = splitIntoChunks(mess);
                        for (int i = 0; i < parts.length; i++) {
                            if (i == parts.length - 1) {   //last chunk padded to the line width
                                logMessage(messageType, "%s%s", parts[i], spaces(98 - parts[i].length() - numberFormatted.length()));
                            } else {
                                logMessage(messageType, "%s", parts[i]);
                            }
                        }
                    }
                } else {
                    // Without a size the line is the message, padding up to column 53 and the
                    // name. A message longer than 53 characters gets no padding, because spaces
                    // returns "" for a negative count.
                    logMessage(messageType, "%s%s%s", mess, spaces(53 - mess.length()), fileName);
                }
            }
        }
    }

    /**
     * Succeeds only when the path exists and Files.isWritable reports it writable, and the log
     * names which of the two checks failed. It never changes a field, so each caller stores the
     * directory only on true. Outside batchMode it closes the call with a separator line.
     */
    private boolean checkDirectory(String directoryName, String type) {
        File directoryNameFile = new File(directoryName);
        boolean isWritable = false;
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

    /**
     * On failure keyDirectory keeps its previous value and false is returned.
     */
    public boolean setKeyFilesDirectory(String dirName ) {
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
     * Takes effect from the next logged line. There is no beginCall here, so the change itself is
     * not logged.
     */
    public void enableOutputToTerminal() {
        outputToTerminal = true;
    }

    public void disableOutputToTerminal() {
        outputToTerminal = false;
    }

    /**
     * Has no visible effect until logDirectory is set, because logMessage also requires a log
     * directory before writing to a file.
     */
    public void enableOutputToFile() {
        outputToFile = true;
    }

    public void disableOutputToFile() {
        outputToFile = false;
    }

    /**
     * Logs the entry line and delegates. loadConfigRunFile2 returns false with an error unless
     * runMode is 'S'.
     */
    public boolean loadConfigRunFile(String runFileName) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        return loadConfigRunFile2(runFileName);
    }

    /**
     * algoRank must be 0 to 4, the header algorithm code. The name and the hex length are read
     * from the same table row.
     */
    private void selectAlgorithm(int algoRank) {
        algorithm = algorithmTable[algoRank][0];
        digestLength = Integer.parseInt(algorithmTable[algoRank][1]);
    }

    /**
     * Always resets the algorithm to MD5 through setChecksumEnabled, so an algorithm chosen
     * earlier is lost. Call setEncryptionChecksumAlgorithm afterwards to change it.
     */
    public void enableEncryptionChecksum() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setChecksumEnabled(true);
        // The message is formatted here and handed to logMessage as its format string; it contains
        // no '%'.
        logMessage(0, String.format("%s default %s %s",
                enablingWord(true, "now"), "Encryption".toLowerCase(), "Checksum".toLowerCase()));
        logLine(100, ':');
    }

    private void setChecksumEnabled(boolean enabled) {
        // The assignment inside the condition stores the flag and tests it. Enabling picks MD5
        // (row 1, 32 hex digits). Disabling picks row 0, NONE, with digestLength 0, so no space is
        // reserved for a checksum.
        if ((checksumEnabled = enabled)) {
            selectAlgorithm(1);  //MD5 default
        } else {
            selectAlgorithm(0);
        }
        // Clears any checksum left by a previous decryption, so logChecksumResult starts from two
        // equal empty values.
        calculatedChecksum = "";
        foundChecksum.setLength(0);
    }

    /**
     * After this call getAlgorithmCode returns 0, so headers record that no content checksum is
     * stored.
     */
    public void disableEncryptionChecksum() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setChecksumEnabled(false);
        logMessage(0, "%s %s %s",
                enablingWord(false, "now"), "Encryption".toLowerCase(), "Checksum".toLowerCase());
        logLine(100, ':');
    }

    // selects an algorithm by index, clamped to the table
    // If forEncryption == true sets 'algorithm'/'digestLength', otherwise only the key naming checksum algorithm
    private boolean selectChecksumAlgorithm(int algoRank, boolean forEncryption) {
        // The rank is clamped before the lookup, so -3 picks NONE and 9 picks SHA-512.
        // shortAlgorithms copies the table's names, so the lookup finds a match for every input
        // and success ends up true.
        boolean success = false;
        String[] shortAlgorithms = {
            algorithmTable[0][0],
            algorithmTable[1][0],
            algorithmTable[2][0],
            algorithmTable[3][0],
            algorithmTable[4][0]};

        String chosenAlgorithm = shortAlgorithms[Math.max(0, Math.min(algoRank, shortAlgorithms.length - 1))];  //array element
        int algorithmFound = -1;  // -1 means algorithm not found;
        for (int i = 0; i < shortAlgorithms.length; i++) {
            if (chosenAlgorithm.equals(algorithmTable[i][0])) {
                algorithmFound = i;
                break;
            }
        }
        if (algorithmFound != -1) {
            if (forEncryption) {
                selectAlgorithm(algorithmFound);
            } else {
                checksumAlgorithm = algorithmTable[algorithmFound][0];
            }
            success = true;
        }
        return success;
    }

    /**
     * The range check comes first: 0 to 4 pass, and anything else leaves the algorithm unchanged.
     * Choosing 0 keeps checksumEnabled true but selects NONE, and getAlgorithmCode then writes 0
     * because NONE matches none of its cases. With the checksum disabled the algorithm is forced
     * back to NONE.
     */
    public void setEncryptionChecksumAlgorithm(int digestNdx) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        if (checksumEnabled) {
            if (digestNdx >= 0 && digestNdx <= 4) {
                checksumEnabled = selectChecksumAlgorithm(digestNdx, true);
                logMessage(0, "%s %s " + "Algorithm".toLowerCase() + " to '%s' for %s",
                        settingWord(checksumEnabled, "now"), "Checksum".toLowerCase(), algorithm, "Encryption".toLowerCase());
            } else {
                logMessage(2, "%s '%s' because does not match any %s " + "Algorithm".toLowerCase() + ", it stays default",
                        settingWord(false, "past"), digestNdx, "Checksum".toLowerCase());
            }
        } else {
            selectAlgorithm(0);
            logMessage(2, "You must enableEncryptionChecksum() first");
        }
        logLine(100, ':');
    }

    // set the algorithm
    public void setKeyNamingChecksumAlgorithm(int algoRank) {
        // Only changes checksumAlgorithm, the digest used to name new keys, and only while naming
        // by checksum is enabled. The rank is clamped by selectChecksumAlgorithm, and the content
        // checksum algorithm is not touched.
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        if (keyNamingChecksumEnabled) {
            boolean selected;
            if ((selected = selectChecksumAlgorithm(algoRank, false))) {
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
        // The caption follows the new value but the verb is always ENABLING, so turning checksum
        // naming off is logged as enabling random names.
        String keyCaption = enabled ? "Checksum".toLowerCase() : "random string";
        logMessage(0, "%s %2s as key name", enablingWord(true, "now"), keyCaption);
        keyNamingChecksumEnabled = enabled;
    }

    /**
     * Later createKey calls name keys after a digest of the key bytes, using checksumAlgorithm
     * (MD5 unless changed).
     */
    public void enableChecksumKeyName() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setKeyNaming(true);
        logLine(100, ':');
    }

    /**
     * Later createKey calls name keys with 32 random alphanumeric characters.
     */
    public void enableRandomKeyName() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setKeyNaming(false);
        logLine(100, ':');
    }

    /**
     * Logs before storing the flag. Encryption reads the stored value and writes it into each
     * header as the core flag.
     */
    private void setEncryptionExecution(boolean enabled) {
        logMessage(0, "%s %s", enablingWord(enabled, "now"), "Encryption".toLowerCase() + " execution in the core");
        coreExecutionEnabled = enabled;
    }

    public void enableEncryptionExecution() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setEncryptionExecution(true);
        logLine(100, ':');
    }

    /**
     * Encryption still writes the header and the checksum but leaves the data unmasked.
     */
    public void disableEncryptionExecution() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setEncryptionExecution(false);
        logLine(100, ':');
    }
    
    /**
     * digest.digest() completes the hash and resets the shared MessageDigest. Each byte becomes
     * two lowercase hex digits, e.g. 0x0a gives "0a". Callers close the returned Formatter when
     * they are done with it.
     */
    private Formatter digestToHex() {  // hex representation of the current digest
        Formatter formatter = new Formatter();
        for (byte byteVal : digest.digest()) {
            formatter.format("%02x", byteVal);
        }
        return formatter;
    }

    /**
     * Replaces the shared digest field with a new instance of the named algorithm and returns the
     * hex digest of data, two digits per byte. Because the field is shared, code that streams a
     * checksum across blocks must create its MessageDigest after any call to this method, as
     * encryptOriginFile and runFileProcessing do.
     */
    private String computeDigest(byte[] data, String digestAlgorithm) {
        try {
            digest = MessageDigest.getInstance(digestAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            reportError(e, String.format("MessageDigest.getInstance(%s)", digestAlgorithm), "algorithm does not exists");
        }
        digest.update(data);
        return digestToHex().toString();
    }

    /**
     * Logs the two offsets from headerBaseOffset, which change every time derivePadding runs for a
     * key.
     */
    private void  logPaddingSizes() {
        logMessage(0, "");
        logSizeLine(0, true, String.format("This key adds %s random bytes to the top of pre-%s data if origin data is a file", headerBaseOffset[0], "Encryption".toLowerCase()), "", -1);
        logSizeLine(0, true, String.format("and %s random bytes to the top of pre-%s data if origin data is a byte array", headerBaseOffset[1], "Encryption".toLowerCase()), "", -1);
    }

    private void derivePadding(byte[] keyData) {
        // Always SHA-512, whatever the key's own checksum algorithm. The local String hides the
        // digest field, while computeDigest still replaces that field.
        String digest = computeDigest(keyData, algorithmTable[4][0]);  //SHA-512
        // Eight hex digits are 32 bits, so the parsed value lies in 0 to 4,294,967,295 and fits
        // the long without sign problems.
        double num = Math.abs(Long.parseLong(digest.substring(0, 8), 16));  //take only the first 8 hex digits
        // The double's text form supplies the digits. For "aabbccdd", 2864434397 prints as
        // "2.864434397E9" and the 'E' becomes '0'. Characters 1 to 9 give ".86443439", so the
        // result is "0.86443439", a fraction below 1. A value below 10^7, which prints without the
        // exponent, is scaled by 10^7 to print with one, and a short text is padded with zeros.
        String strNum = "0" + (String.valueOf(num < 1e7 ? num * 1e7 : num).replace('E', '0') + "00000000").substring(1, 10);
        // With that fraction, offset 0 becomes (int)(0.86443439 * 32768) = 28325 and offset 1
        // becomes 885, so they stay within 0..32767 and 0..1023.
        headerBaseOffset[0] = (int)Math.abs(Float.parseFloat(strNum) * 0x8000);  // 0x8000 = 32768
        // Uses the same fraction scaled by 1024, so offset 1 is about offset 0 divided by 32.
        headerBaseOffset[1] = (int)Math.abs(Float.parseFloat(strNum) * 0x400);   // 0x0400 = 1024
        // The new sizes are logged at once, also when createKey derives them only for display.
        logPaddingSizes();
    }

    /**
     * Accepts even lengths from 512 to 8,388,608 bytes (8 MiB, the same bound selectKeyFile uses).
     * For example 1001 is rejected as odd and 256 as too short. Only a failure closes the call
     * with a separator line.
     */
    private boolean checkKeySize(int size) {
        boolean success = false;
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
        // A millisecond clock of 1000 gives 1,000,000,000, and nano timer digits ending in
        // 12345678 raise it to 1,012,345,678. The result prefixes key and encrypted file names
        // before the '_' that encryptToDirectory splits on.
        int start = String.valueOf(System.nanoTime()).length() ;
        return String.valueOf(System.currentTimeMillis() * 1000000L + Long.parseLong(String.valueOf(System.nanoTime()).substring(start -8, start)));
    }

    /**
     * Draws 32 characters with SecureRandom from a 62-character alphabet of digits and upper and
     * lower case letters. The result never contains '_' or '.', which encryptToDirectory relies on
     * when it cuts the middle part out of a key name.
     */
    private static String randomAlphanumeric() {
        return new SecureRandom().ints(32, 0, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvxywz".length())
            .mapToObj("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvxywz"::charAt)
            .collect(StringBuilder::new, StringBuilder::append, StringBuilder::append)
            .toString();
    }

    /**
     * ----------------------------------------
     * CREATE THE KEY
     * ----------------------------------------
     *
     * @param keySize      The key size in bytes; 0 keeps the current one.
     * @param keysFolderId The directory where the key will be saved.
     * @return True if the operation is successful, otherwise false
     * <br>
     * At the creation of Ema object, the set of possible key values (bytes/char) is the whole
     * valid range (-128 | +127 in the signed numbering system and +0 | +255 in the unsigned
     * numbering system). Ranges of values (one or more) can be added to this set through addForbiddenRange().
     */
    private boolean createKey(int keySize, String keysFolderId) {
        // Check if the setKeyFilesDirectory method must be invoked.
        if (!keysFolderId.isEmpty() && new File(keysFolderId).isDirectory() && !setKeyFilesDirectory(keysFolderId)) return false;
        else logMessage(1, "");

        // Set the keySize (which is the number of "values" to be written into a key) and
        // checks if the value is correct.
        if (keySize != 0) {
            // Only a non-zero size is checked here. If it passes checkKeySize it replaces keySize,
            // so it also becomes the default for later calls that pass 0.
            if (!checkKeySize(keySize)) return false;
            this.keySize = keySize;
        }

        // A single SecureRandom serves both the value draws and the shuffles.
        var rng = new SecureRandom();
        // Boxed Byte elements, because Collections.shuffle needs a List and Arrays.asList over a
        // Byte[] is a view that reorders the array itself.
        Byte[] valuesInKey = new Byte[this.keySize];
        // Values from 0 to 255 still allowed for sub-key_1 and sub-key_2 once the forbidden ranges
        // are removed.
        var notForbiddenSet01 = new ArrayList<Integer>();
        var notForbiddenSet02 = new ArrayList<Integer>();
        boolean keyAddIsForbidden = false;

        // If the key directory is found.
        if (!keyDirectory.isEmpty() && new File(keyDirectory).isDirectory()) {
            // Run through all the integers with values from 0 (included) to 255 (included).
            for (int i = 0; i < 256; i++) {
                // Check if the current number is present in the forbidden range.
                for (Triplet range : forbiddenValues.entries) if (range.getFirst() == 1) {
                    // Range bounds are inclusive, so a range of 100 to 120 excludes both 100 and
                    // 120. A match breaks out with the flag true; otherwise the last range
                    // examined leaves it false.
                    if (i >= range.values[1] && i <= range.values[2]) {
                        keyAddIsForbidden = true;
                        break;
                    } else keyAddIsForbidden = false;
                }
                // If the current number is NOT in the forbidden range,
                // the actual non-forbidden list is incremented with this number.
                if (!keyAddIsForbidden) notForbiddenSet01.add(i);
            }
            // Same operation for the other part of the key.
            keyAddIsForbidden = false;
            // The flag was reset just before this loop because the first pass can end with it
            // true, for example when 250 to 255 are forbidden for sub-key_1. With no sub-key_2
            // ranges the inner loop below would never clear it, and every value would be dropped
            // from the second set.
            for (int i = 0; i < 256; i++) {
                for (Triplet range : forbiddenValues.entries) if (range.getFirst() == 2) {
                    if (i >= range.values[1] && i <= range.values[2]) {
                        keyAddIsForbidden = true;
                        break;
                    } else keyAddIsForbidden = false;
                }
                if (!keyAddIsForbidden) notForbiddenSet02.add(i);
            }

            // Key creation algorithm:
            // The values are chosen from the two possibility lists created before.
            for (int i = 0; i < valuesInKey.length; i++) {
                // Choose randomly in the first or second part if
                // there are possible values according to the forbidden ranges set.
                if (!notForbiddenSet01.isEmpty() && !notForbiddenSet02.isEmpty()) {
                    // The first half draws only from the sub-key_1 set and the second half only
                    // from the sub-key_2 set; with a 512-byte key that is indices 0 to 255 and 256
                    // to 511. Draws are independent, so values may repeat or be absent, which
                    // checkKeyValues can report.
                    if (i < valuesInKey.length / 2) valuesInKey[i] = notForbiddenSet01.get(
                            rng.nextInt(notForbiddenSet01.size())).byteValue();
                    else valuesInKey[i] = notForbiddenSet02.get(
                            rng.nextInt(notForbiddenSet02.size())).byteValue();
                } else {
                    // An empty set is detected at index 0, so the method returns before filling
                    // anything or creating a file.
                    if (notForbiddenSet01.isEmpty()) logMessage(2,
                            "There are no possible values for the sub-key_1, check addForbiddenValuesInKeyCreation(1, from, to)");
                    if (notForbiddenSet02.isEmpty()) logMessage(2,
                            "There are no possible values for the sub-key_2, check addForbiddenValuesInKeyCreation(2, from, to)");
                    logLine(100, ':');
                    return false;
                }
            }

            // The key is split in 2 parts (sub-key_1 and sub-key_2), each one shuffled on its own.
            Byte[] keyPartContainer = new Byte[valuesInKey.length / 2];
            // Each half is copied into keyPartContainer, shuffled there and copied back. The same
            // container serves both halves because they have equal length.
            System.arraycopy(valuesInKey, 0, keyPartContainer, 0, valuesInKey.length / 2);
            Collections.shuffle(Arrays.asList(keyPartContainer), rng);
            System.arraycopy(keyPartContainer, 0, valuesInKey, 0, keyPartContainer.length);

            System.arraycopy(valuesInKey, valuesInKey.length / 2, keyPartContainer, 0, valuesInKey.length / 2);
            Collections.shuffle(Arrays.asList(keyPartContainer), rng);
            System.arraycopy(keyPartContainer, 0, valuesInKey, valuesInKey.length / 2, keyPartContainer.length);

            // Unboxes the key into the primitive array that is written, digested and used for the
            // padding.
            byte[] keyBytes = new byte[valuesInKey.length];
            for (int i = 0; i < valuesInKey.length; i++)
                keyBytes[i] = valuesInKey[i];

            // The middle of the name is either a digest of the new key bytes or 32 random
            // characters; it sits between the time id and ".key".
            String keyNamePart = keyNamingChecksumEnabled ? computeDigest(keyBytes, checksumAlgorithm) : randomAlphanumeric();
            // The key file name.
            String keyFileName = uniqueTimeId() + "_" + keyNamePart + ".key";
            File keyFile = new File(keyDirectory + fileSeparator + keyFileName);
            // Creating the key file.
            try (OutputStream os = Files.newOutputStream(keyFile.toPath())) {
                // Files.newOutputStream with no options creates the file or truncates an existing
                // one.
                os.write(keyBytes);
            } catch (IOException ioe) {
                reportError(ioe, String.format("the file '%s'", keyFile.getAbsolutePath()), "");
                return false;
            }
            logMessage(0, "CREATING the key");
            logMessage(0, "Naming type: %s %s",
                    keyNamingChecksumEnabled ? checksumAlgorithm : "", keyNamingChecksumEnabled ? "Checksum" : "Random");
            // Logs the absolute path and the real file length, which equals keySize.
            logSizeLine(0, true, keyFile.getAbsolutePath(), "", keyFile.length());
            logMessage(0, describeSubKeys(this.keySize));
            // Remembered so that setKeyFilename("") selects the key just created. The key is not
            // loaded or set here.
            this.keyFileName = keyFile.getName();
            // The new key's offsets are derived for the log only: the key set keeps its own.
            int[] offsetsOfTheSetKey = headerBaseOffset.clone();
            // derivePadding logs this key's padding sizes, and then the saved offsets are copied
            // back over headerBaseOffset.
            derivePadding(keyBytes);
            System.arraycopy(offsetsOfTheSetKey, 0, headerBaseOffset, 0, headerBaseOffset.length);
            logLine(100, ':');
        } else {
            logMessage(2, "Key directory NOT FOUND");
            logLine(100, ':');
            return false;
        }
        return true;
    }

    /**
     * Returns two lines for a single log call. The second line carries its own timestamp because
     * logMessage adds one only at the start. For keySize 512 it reports sub-key_1 as 0 to 255 and
     * sub-key_2 as 256 to 511, grouped with locale. Callers pass the text as a format string, so
     * it must not contain '%'.
     */
    private String describeSubKeys(int keySize) {
        return "  sub-key_1: from index '0' to index '" + String.format(locale, "%,d'", keySize / 2 - 1) +
                "\n" + currentTimestamp() + "     " +
                "sub-key_2: from index '" + String.format(locale, "%,d'", keySize / 2) +
                " to index '" + String.format(locale, "%,d'", keySize - 1);
    }

    /**
     * ----------------------------------------
     * KEY CREATION AND EDITING
     * ----------------------------------------
     */
    public boolean keyCreation(int keySize, String desiredFolderName) {
        // printEntry is false because createKey logs the RUNNING line itself, after it has
        // possibly switched the key directory.
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return createKey(keySize, desiredFolderName);
    }

    /**
     * ----------------------------------------
     * DIRECTORY SETTING
     * ----------------------------------------
     */
    public boolean setOriginFilesDirectory(String originFilesDirectoryName) {
        // encryptFileIn later prefixes this value to file names by plain concatenation, so it
        // needs a trailing separator; runArguments appends fileSeparator for that reason.
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        boolean succeeded = false;

        if (checkDirectory(originFilesDirectoryName, "origin")) {
            originDirectory = originFilesDirectoryName;
            succeeded = true;
        }
        return succeeded;
    }

    // Splits the input into chunks of at most 98 characters.
    private static String[] splitIntoChunks(String input) {
        // A 200-character input yields chunks of 98, 98 and 4 characters, and an empty input
        // yields no chunks.
        int chunkSize = 98;
        var chunks = new ArrayList<String>();

        for (int i = 0; i < input.length(); i += chunkSize) chunks.add(input.substring(i, Math.min(i + chunkSize, input.length())));
        return chunks.toArray(new String[0]);
    }

    /**
     * checkDirectory logs before logDirectory is assigned, so the confirmation reaches the
     * terminal and any previous log directory, not the new one.
     */
    public boolean setLogFilesDirectory(String logTargetDirectoryName) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        boolean succeeded = false;

        if (checkDirectory(logTargetDirectoryName, "logs")) {
            logDirectory = logTargetDirectoryName;
            succeeded = true;
        }
        return succeeded;
    }

    public boolean setEncryptedFilesDirectory(String encryptedFilesDirectoryName) {
        // During an operation the entry line is skipped, so the operation's log is not split by a
        // RUNNING line.
        if (!batchMode) {
            beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        }
        boolean succeeded = false;

        if (checkDirectory(encryptedFilesDirectoryName, "output " + "encrypted".toLowerCase())) {
            encryptedDirectory = encryptedFilesDirectoryName;
            succeeded = true;
        }
        return succeeded;
    }

    public boolean setDecryptedFilesDirectory(String decryptedFilesDirectoryName) {
        if (!batchMode) {
            beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        }
        boolean succeeded = false;

        if (checkDirectory(decryptedFilesDirectoryName, "output " + "decrypted".toLowerCase())) {
            decryptedDirectory = decryptedFilesDirectoryName;
            succeeded = true;
        }
        return succeeded;
    }

    /**
     * Logs one line per directory entry, with the name cut to 68 characters plus "..." and its
     * length. With showTime true it also reads each file fully into memory and logs its SHA-512
     * digest, the last algorithm in the table. File.listFiles returns null on an I/O error, and
     * requireNonNull then throws instead of logging.
     */
    private boolean listDirectoryFiles(String directoryName, boolean showTime) {
        logMessage(1, "");
        // The label with the folder id and its number of files.
        if (directoryName != null && !directoryName.isEmpty() && new File(directoryName).isDirectory()) {
            logMessage(0, "List of files in '%s'", directoryName);
            logLine(98, '.');
            // The table with the files contained in the folder.
            var listOfFiles = Objects.requireNonNull(new File(directoryName).listFiles());

            // Listing the file name and its size.
            for (File file : listOfFiles) {
                String fileName = file.getName();
                if (file.getName().length() > 68) fileName = fileName.substring(0, 68) + "...";
                logSizeLine(0, true, fileName, "", file.length());

                if (showTime) {
                    // An empty space at the beginning to separate from the files.
                    logMessage(0, "");
                    // The checksum of the file, calculated with the last algorithm of the table.
                    String algorithm = algorithmTable[algorithmTable.length - 1][0];
                    byte[] fileBytes = new byte[0];
                    try {
                        fileBytes = Files.readAllBytes(file.toPath());
                    } catch (IOException ioe) {
                        reportError(ioe, String.format("reading the file '%s'", file.getAbsolutePath()), "");
                        // A file that cannot be read is reported and skipped without a checksum
                        // line.
                        continue;
                    }
                    logSizeLine(0, true, "Checksum " + algorithm + ": " + computeDigest(fileBytes, algorithm), "", -1);
                }
            }
            logLine(100, ':');
        } else {
            logMessage(2, "No directory set");
            logLine(100, ':');
            return false;
        }
        return true;
    }

    /**
     * ----------------------------------------
     * DIRECTORY LISTING
     * ----------------------------------------
     */
    public boolean listLogFiles() {
        // Each listing method passes false because listDirectoryFiles logs its own RUNNING line.
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return listDirectoryFiles(logDirectory, false);
    }

    public boolean listOriginFiles() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return listDirectoryFiles(originDirectory, false);
    }

    /**
     * showLastUsage turns on the per-file SHA-512 lines; runArguments sets it only for an exact
     * "Y".
     */
    public boolean listKeyFiles(boolean showLastUsage) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return listDirectoryFiles(keyDirectory, showLastUsage);
    }

    public boolean listEncryptedFiles() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return listDirectoryFiles(encryptedDirectory, false);
    }

    public boolean listDecryptedFiles() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return listDirectoryFiles(decryptedDirectory, false);
    }

    /**
     * ----------------------------------------
     * FORBIDDEN VALUES FOR AN ENCRYPTION KEY
     * ----------------------------------------
     */
    private boolean addForbiddenRange(int subKeyNumber, int fromValue, int toValue) {
        // Accepts sub-key 1 or 2 and a range whose start is not below the Triplet's low bound, not
        // above its end, and whose end is not above the high bound. The Triplet is built first so
        // those bounds can be read. For example (1, 100, 120) is stored and (1, 120, 100) is
        // rejected. Adding the same range twice stores it twice.
        if (subKeyNumber > 0 && subKeyNumber <= 2) {
            Triplet forbiddenKeyValue = new Triplet(subKeyNumber, fromValue, toValue);
            boolean rangeIsValid = false;

            if (forbiddenKeyValue.values[0] > 0 && forbiddenKeyValue.values[0] <= 2) {
                if (forbiddenKeyValue.values[1] >= forbiddenKeyValue.low &&
                        forbiddenKeyValue.values[1] <= forbiddenKeyValue.values[2] &&
                        forbiddenKeyValue.values[2] <= forbiddenKeyValue.high)
                    rangeIsValid = true;
            }
            if (rangeIsValid) {
                forbiddenValues.entries.add(forbiddenKeyValue);
            }
            if (rangeIsValid)
                logMessage(0, "%s the forbidden values from '%s' to '%s' cannot be assigned to sub-key_%s",
                        settingWord(true, "now"), fromValue, toValue, subKeyNumber);
            else logMessage(2, "The forbidden values range (from '%s' to '%s')" +
                    " cannot be marked as forbidden for creating sub-key_%s", fromValue, toValue, subKeyNumber);
            logLine(100, ':');
            if (!rangeIsValid) return false;
        } else {
            logMessage(2, "The sub-key number must be '1' or '2'. It cannot be '%s'", subKeyNumber);
            logLine(100, ':');
            return false;
        }
        return true;
    }

    public boolean addForbiddenValuesInKeyCreation(int subKeyNumber, int fromValue, int toValue) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        return addForbiddenRange(subKeyNumber, fromValue, toValue);
    }

    private boolean removeForbiddenRange(int subKeyNumber, int fromValue, int toValue) {
        if (subKeyNumber > 0 && subKeyNumber <= 2) {
            boolean rangeWasAlreadyAdded = false;

            // A match needs all three numbers to equal a stored entry, so a part of a stored range
            // cannot be removed. One entry goes per call, so a range added twice needs two calls.
            for (Triplet foundCode : forbiddenValues.entries)
                if (foundCode.getFirst() == subKeyNumber && foundCode.values[1] == fromValue &&
                        foundCode.values[2] == toValue) {
                    // Breaking right after the removal means the loop never continues over the
                    // list it has just modified.
                    if (forbiddenValues.entries.remove(foundCode)) {
                        rangeWasAlreadyAdded = true;
                        break;
                    }
                }
            if (rangeWasAlreadyAdded)
                logMessage(0, "The forbidden values from '%s' to '%s' can be assigned to sub-key_%s",
                        fromValue, toValue, subKeyNumber);
            else logMessage(2, "The forbidden values range (from '%s' to '%s' for sub-key_%s)" +
                    " cannot be assigned because they do not exist", fromValue, toValue, subKeyNumber);
            logLine(100, ':');
            return rangeWasAlreadyAdded;
        }
        logMessage(2, "The sub-key number must be '1' or '2'. It cannot be '%s'", subKeyNumber);
        logLine(100, ':');
        return false;
    }

    public boolean removeForbiddenValuesInKeyCreation(int subKeyNumber, int fromValue, int toValue) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        return removeForbiddenRange(subKeyNumber, fromValue, toValue);
    }

    /**
     * Replaces the whole RunState, so the ranges of both sub-keys are gone and createKey again
     * draws from all values.
     */
    public void removeAllForbiddenValuesInKeyCreation() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        forbiddenValues = new RunState();
        logMessage(0, "All forbidden values from for both sub-keys was removed");
        logLine(100, ':');
    }

    /**
     * ----------------------------------------
     * CHECKING AND SETTING THE KEY
     * ----------------------------------------
     *
     * @param keyFilesName The file name to select as the key file.
     * @return True if the operation is successful, otherwise false
     */
    private boolean selectKeyFile(String keyFilesName) {
        // 8 << 20 is 8,388,608, the same upper bound checkKeySize applies to new keys.
        final int keyLowerSize = 512, keyUpperSize = 8 << 20;
        // An empty name keeps the key file name selected before.
        String keyFilesId = keyFilesName.isEmpty() ? keyFileName : keyFilesName;
        // The chosen name is stored even when the file then turns out to be invalid.
        keyFileName = keyFilesId;

        // The key is valid if the file exists, it is between 512 bytes and 8 MiB, and its length is even.
        File keyFile = new File(keyDirectory + fileSeparator + keyFileName);
        // Validity depends only on the file's length: a 1,000,000-byte file passes, a
        // 1,000,001-byte one fails as odd and a 256-byte one as too short.
        if (keyFile.isFile() && keyFile.length() >= keyLowerSize && keyFile.length() <= keyUpperSize && keyFile.length() % 2 == 0) {
            String name = keyDirectory + fileSeparator + keyFileName;
            keyFilePath = name.isEmpty() ? keyFilePath : name;

            // Besides loading keyBytes, loadKey recomputes the key digest and the padding offsets.
            // keyPeeking and checkKeyValues call this method, so they replace the loaded key data
            // while leaving keySet as it was.
            if (!quietMode) logMessage(0, "SETTING the key");
            // Loading the key.
            return loadKey(true);
        } else {
            if (!keyFile.isFile()) logMessage(2, "Key file NOT FOUND");
            else if (keyFile.length() < keyLowerSize || keyFile.length() > keyUpperSize) logMessage(2, "Key length = %s!" +
                            " The length must be >= %s and <= %s",
                    String.format(locale, "%,d-byte", keyFile.length()),
                    String.format(locale, "%,d-byte", keyLowerSize),
                    String.format(locale, "%,d-byte", keyUpperSize));
            else logMessage(2, "The number of elements is not even");
        }
        return false;
    }

    public boolean setKeyFilename(String newKeyDesiredFilesName) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);

        keySet = selectKeyFile(newKeyDesiredFilesName);
        logLine(100, ':');
        return keySet;
    }

    // Maps the first byte of the key to a row of the algorithm table.
    private static int keyChecksumAlgorithmRow(byte b) {
        // The unsigned value of the first byte falls into one of four bands of 64: 0 to 63 gives
        // MD5, 64 to 127 SHA-1, 128 to 191 SHA-256 and 192 to 255 SHA-512. A first byte of -1 is
        // 255 and selects row 4. Row 0 is never returned, so every key gets a digest.
        int firstByte = b & 0xFF;

        if (firstByte <= 63) return 1;
        else if (firstByte <= 127) return 2;
        else if (firstByte <= 191) return 3;
        else return 4;
    }

    /**
     * Reads the key file at keyFilePath into keyBytes, takes the key digest's algorithm and hex
     * length from the first byte, computes the digest, then derives the padding offsets. With
     * showInfo false it logs only the path and returns false before reading, which is how unsetKey
     * logs the key it drops. infoOnly skips the path and sub-key lines.
     */
    private boolean loadKey(boolean showInfo) {
        // Print the set key file.
        File keyFile = new File(keyFilePath);
        if (keyFile.isFile()) {
            if (!infoOnly) {
                logSizeLine(0, true, keyFile.getAbsolutePath(), "", keyFile.length());
                if (!showInfo) return false;
                else logMessage(0, describeSubKeys((int) keyFile.length()));
            }
            // The creation of the byte array containing the values contained in the key.
            try {
                setKeyBytes(Files.readAllBytes(keyFile.toPath()));
                // The digest algorithm depends on the key's content, so different keys produce key
                // digest fields of 32 to 128 bytes in headers.
                expectedChecksum = computeDigest(keyBytes, algorithmTable[keyChecksumAlgorithmRow(keyBytes[0])][0]);
                checksumAlgorithmName = algorithmTable[keyChecksumAlgorithmRow(keyBytes[0])][0];
                keyChecksumLength = Integer.parseInt(algorithmTable[keyChecksumAlgorithmRow(keyBytes[0])][1]);
            } catch (IOException ioe) {
                reportError(ioe, String.format("reading the file '%s'", keyFile.getAbsolutePath()), "");
                return false;
            }
            // Runs after the read, so both padding offsets belong to the key just loaded.
            derivePadding(keyBytes);
        } else {
            logMessage(2, "Key file NOT FOUND");
            return false;
        }
        return true;
    }

    /**
     * ----------------------------------------
     * UNSET the key
     * ----------------------------------------
     */
    public void unsetKey() {
        // Drops the key bytes and names and clears keySet, which is what blocks later operations.
        // The key digest, the padding offsets and keyLength keep their last values. keyBytes is
        // nulled before loadKey(false), which only logs the path and does not read the file again.
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);

        keyBytes = null;
        logMessage(0, "UNSETTING the key");
        loadKey(false);
        keyFileName = "";
        keyFilePath = "";

        keySet = false;
        logLine(100, ':');
    }

    /**
     * ----------------------------------------
     * KEY PEEKING
     * ----------------------------------------
     *
     * @param keyFilesName The file name to select as the key file.
     * @param fromIndex    Where to start the print indices (both inclusive).
     * @param toIndex      Where to end the print indices.
     */
    public void keyPeeking(String keyFilesName, int fromIndex, int toIndex) {
        // Loads the named key (an empty name reuses the current one) and logs each index from
        // fromIndex to toIndex with its signed and unsigned value. A toIndex of -1 or past the end
        // means the last index, so 25 and -1 on a 512-byte key print 25 to 511. fromIndex must not
        // be negative.
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);

        // Set before loading so selectKeyFile skips its "SETTING the key" line, and cleared at the
        // end whatever the outcome.
        quietMode = true;
        if (selectKeyFile(keyFilesName)) {
            logMessage(0, "");
            logMessage(0, "PEEK AT THE KEY");
            logMessage(0, "Index        Signed  Unsigned");
            logMessage(0, "-----------------------------");

            // The end bound is re-evaluated on each pass but depends only on toIndex and the key
            // length.
            while (fromIndex <= (toIndex == -1 || toIndex >= keyBytes.length ? keyBytes.length - 1 : toIndex)) {
                logMessage(0, "%s%9s%9s",
                        String.format("%09d", fromIndex), keyBytes[fromIndex], keyBytes[fromIndex] & 0xFF);
                fromIndex++;
            }
            logLine(100, ':');
        }
        quietMode = false;
    }

    /**
     * Stores the reference and its length together, so transformBlock's half split matches the
     * loaded array.
     */
    private void setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
        keyLength = keyBytes.length;
    }

    /**
     * ----------------------------------------
     * CHECKING THE KEY
     * ----------------------------------------
     * <p>
     * This method controls if a key is made of all available 256 bytes, independently from the order of appearance
     * and how many times the same value is used.
     */
    public void checkKeyValues(String keyFilesName) {
        // For each sub-key, lists the byte values 0 to 255 that never occur in it; order and
        // repetition do not matter.
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);

        quietMode = true;
        if (selectKeyFile(keyFilesName)) {
            if (new File(keyFilePath).isFile()) {
                int lastIndex;
                byte[] subKey;
                var notFound = new ArrayList<Integer>();

                logMessage(0, "");
                for (int i = 0; i < 2; i++) {
                    // Filling the list with all values (from 0 to 255).
                    notFound.clear();
                    // The list is refilled for each sub-key, so the second half's report does not
                    // depend on the first.
                    for (int k = 0; k < 256; k++) notFound.add(k);
                    // The last index of the current sub-key.
                    lastIndex = keyBytes.length / 2 * (i + 1) - 1;
                    subKey = Arrays.copyOfRange(keyBytes, i * keyBytes.length / 2, lastIndex + 1);
                    // The values found in the sub-key are removed, so only the missing ones remain.
                    for (int aSubKey : subKey) notFound.remove(Integer.valueOf(aSubKey & 0xFF)); // Unsigned ints.
                    // The loop above passes Integer.valueOf, so remove takes an object and deletes
                    // that value rather than the element at that index. A value met again after
                    // its removal is simply not found.
                    if (notFound.isEmpty()) logMessage(0, "sub-key_%s contains all the 256 values (bytes/chars)", i + 1);
                    else {
                        logMessage(0, "");
                        logMessage(0, "sub-key_%s does not contains the following values (bytes/chars):", i + 1);
                        // List.toString gives "[1, 2, 3]", and the brackets are cut off before
                        // logging.
                        String result = notFound.toString();
                        logSizeLine(0, true, result.substring(1, result.length() - 1), "", -1);
                    }
                }
            } else logSizeLine(2, true, "Key file NOT FOUND or key not set", "", -1);
            logLine(100, ':');
        }
        quietMode = false;
    }

    /**
     * ----------------------------------------
     * DATA ALGORITHM
     * ----------------------------------------
     */
    private void setWorkBytes(byte[] bytesToBeProcessed) {
        // Keeps the caller's array itself, not a copy, so in-place transformations change the
        // array the caller passed.
        blockBuffer = bytesToBeProcessed;
        bufferLength = bytesToBeProcessed.length;
    }

    /**
     * Turns logging off while an operation runs with details disabled for its direction, or in
     * info mode. restoreLogInBatch tests the same condition, so a pair only balances if the flags
     * do not change in between. The calls do not nest: one restore undoes any number of
     * suppresses.
     */
    private void suppressLogInBatch() {
        if (batchMode && (!encryptDetailsEnabled && encryptionMode || !decryptDetailsEnabled && !encryptionMode || infoOnly)) {
            logSuppressed = true;
        }
    }

    /**
     * Clears logSuppressed under the same condition; outside batchMode it does nothing.
     */
    private void restoreLogInBatch() {
        if (batchMode && (!encryptDetailsEnabled && encryptionMode || !decryptDetailsEnabled && !encryptionMode || infoOnly)) {
            logSuppressed = false;
        }
    }

    /**
     * The nanosecond difference shown as zero-padded microseconds, e.g. 1,500,000 ns gives
     * "00001500µs".
     */
    private static String formatElapsedMicros(long endNanos, long startNanos) {
        return String.format("%08d", (endNanos - startNanos) / 1000L) + "\u00b5s";
    }

    /**
     * Zero-padded milliseconds, e.g. 2,500,000,000 ns gives "00002500ms".
     */
    private static String formatMillis(long nanos) {
        return String.format("%08d", nanos / 1000000L) + "ms";
    }

    /**
     * Microseconds for a single duration, e.g. 42,000 ns gives "00000042µs".
     */
    private static String formatMicros(long nanos) {
        return String.format("%08d", nanos / 1000L) + "\u00b5s";
    }

    /**
     * One-based with ten digits: blockCounter 0 gives "0000000001".
     */
    private String formattedBlockNumber() {
        return String.format("%010d", blockCounter + 1);
    }

    /**
     * Only the first and the final block are logged in detail, so long files do not flood the log.
     */
    private boolean isFirstOrFinalBlock() {
        return firstBlock || finalBlock;
    }

    /**
     * Encrypts (direction 1) or decrypts (direction -1) the block buffer: every byte is swapped with the one at the
     * position given by sub-key_2, and both are XORed with sub-key_1. Decryption walks the buffer backwards.
     */
    private void transformBlock(int direction) {
        // Each step is its own inverse: positions index and swap holding a and b become b^k and
        // a^k, and repeating the step restores a and b. Walking the same steps in reverse order
        // therefore undoes encryption. Swap targets depend only on the key and bufferLength, so
        // decryption must use a buffer of exactly the length used at encryption.
        long nanoTime = System.nanoTime();
        String target = fileOperation ? "the byte block " : "the byte array ";
        String message = direction == 1 ? " Encrypting " + target : " Decrypting " + target;
        if (fileOperation) {
            message = message + formattedBlockNumber();
        }
        // (1 - direction) / 2 is 0 for direction 1 and 1 for -1, so encryption starts at index 0
        // and decryption at the last byte.
        int index = (bufferLength - 1) * ((1 - direction) / 2);
        // The end is compared with index * direction. For direction 1 it is bufferLength. For -1
        // it is 1, so the loop runs while -index < 1, that is down to index 0; with bufferLength
        // 4, decryption visits 3, 2, 1, 0.
        int end = bufferLength - index;
        int half = keyLength / 2;
        for (; index * direction < end; index += direction) {
            byte current = blockBuffer[index];
            // Key positions repeat every half-key: with a 512-byte key, half is 256 and byte 300
            // uses key index 44.
            int keyIndex = index % half;
            // The swap position comes from sub-key_2 at the same key index, reduced modulo the
            // buffer length, so only positions 0 to 255 can be targets. A key byte of 200 with a
            // 100-byte buffer swaps with position 0.
            int swapIndex = (keyBytes[half + keyIndex] & 0xff) % bufferLength;
            // The original byte was saved in current because this line overwrites it. When
            // swapIndex equals index both lines write current ^ key, which is a plain XOR.
            blockBuffer[index] = (byte) (blockBuffer[swapIndex] ^ keyBytes[keyIndex]);
            blockBuffer[swapIndex] = (byte) (current ^ keyBytes[keyIndex]);
        }
        coreTime += System.nanoTime() - nanoTime;
        // No block line is logged while only reading file information or verifying the key.
        if (isFirstOrFinalBlock() && !infoOnly && !verifyingKey) {
            logSizeLine(0, true, message, formatMicros(System.nanoTime() - nanoTime), -1);
        }
    }

    // Returns true when the key checksum found at the offset does not match the one of the key set,
    // neither as it is nor after decrypting the block.
    private boolean keyChecksumMismatch(int offset, boolean report) {
        // Compares the ASCII bytes of the key's hex digest with the bytes at offset. If they
        // differ, the whole working buffer is decrypted in place and compared again. After a match
        // on the first try the buffer is untouched; after a match on the second try, or a
        // mismatch, it holds decrypted bytes. report only controls the error lines.
        String checksum = computeDigest(keyBytes, checksumAlgorithmName);
        byte[] found = Arrays.copyOfRange(blockBuffer, offset, offset + keyChecksumLength);
        if (Arrays.equals(checksum.getBytes(), found)) {
            return false;
        }
        // The trial decryption logs nothing in batch mode when the details for its direction are
        // off.
        suppressLogInBatch();
        transformBlock(-1);
        restoreLogInBatch();
        System.arraycopy(blockBuffer, offset, found, 0, keyChecksumLength);
        if (Arrays.equals(checksum.getBytes(), found)) {
            return false;
        }
        if (report) {
            logMessage(0, "");
            logMessage(2, "The calculated key " + "Checksum".toLowerCase() + " does not match to the one found");
            logMessage(0, "      " + repeatChar(3, '>') + " Incorrect key or the %s file header may have been altered",
                    "Encrypted".toLowerCase());
        }
        return true;
    }

    /**
     * Header of an encrypted byte array: padding, key digest, 4 size bytes, algorithm code and
     * core flag. Padding 885 and a SHA-1 key digest of 40 give 885 + 40 + 6 = 931. Without a set
     * key it is 0.
     */
    private int byteArrayHeaderLength() {
        if (keySet) {
            return headerBaseOffset[1] + keyChecksumLength + 6;
        }
        return 0;
    }

    // Big-endian conversion of the bytes to a long.
    private static long bytesToLong(byte[] bytes) {
        // For example {0x01, 0x00} gives 256 and an empty array gives 0. Header fields of 2 to 6
        // bytes are decoded this way.
        long value = 0L;
        for (int i = 0; i < bytes.length; i++) {
            value |= (long) (bytes[i] & 0xff) << 8 * (bytes.length - 1 - i);
        }
        return value;
    }

    /**
     * Checks the key digest at offset headerBaseOffset[1] and, on a match, returns the payload
     * whose length is read from the 4 size bytes before the algorithm code. There is no entry line
     * and a key mismatch is not reported. setWorkBytes keeps the caller's array, so a trial
     * decryption in keyChecksumMismatch changes that array in place. result stays false when no
     * key is set, the array is null or the digest does not match.
     */
    public CustomReturn byteArrayDecrypted(byte[] byteArray) {
        CustomReturn returnParams = new CustomReturn(null, false);
        if (keySet && byteArray != null) {
            setWorkBytes(byteArray);
            if (!keyChecksumMismatch(headerBaseOffset[1], false)) {
                // With H as byteArrayHeaderLength, the size occupies bytes H-6 to H-3, the
                // algorithm code is at H-2 and the core flag at H-1.
                int size = (int) bytesToLong(Arrays.copyOfRange(byteArray, byteArrayHeaderLength() - 6, byteArrayHeaderLength() - 2));
                returnParams.result = true;
                returnParams.data = Arrays.copyOfRange(byteArray, byteArrayHeaderLength(), byteArrayHeaderLength() + size);
            }
        }
        return returnParams;
    }

    /**
     * Lets callers locate the payload inside an encrypted array; it is 0 while no key is set.
     */
    public int byteArrayTopHeader() {
        return byteArrayHeaderLength();
    }

    /**
     * Four " ...." lines mark the gap between the detailed first block and the final block.
     */
    private void printSeparator() {
        final String dots = " " + repeatChar(4, '.');
        IntStream.range(0, 4).forEach(index -> {
            logMessage(0, "%s", dots);
        });
    }

    /**
     * Clears per-operation state before each byte-array or file operation. fileOperation is set to
     * false here, and runOperation sets it back to true for file work. The selected algorithm and
     * digest instance are left as they are.
     */
    private void resetState() {
        encryptedBlockSize = 0;
        blockCounter = 0;
        this.checksumFound = false;
        this.decrypted = false;
        this.verifyingKey = false;
        this.firstBlock = true;
        this.finalBlock = false;
        this.fileOperation = false;
        this.foundChecksum = new StringBuilder();
        this.calculatedChecksum = "";
        this.inputFile = null;
        this.outputFile = null;
        this.blockBuffer = null;
        this.endNanos = 0;
        this.readTime = 0;
        this.checksumTime = 0;
        this.coreTime = 0;
    }

    /**
     * Logs "Key NOT SET" and returns false when no key has been set.
     */
    private boolean checkKeyLoaded() {
        if (!keySet) {
            logMessage(2, "Key %s", settingWord(false, "past"));
            return false;
        }
        return true;
    }

    /**
     * Returns true to abort and false to proceed, the reverse of checkKeyLoaded. It resets state,
     * checks the key and the input, and rejects the call while batchMode shows another operation
     * running. Otherwise it sets batchMode, which runCore clears at the end.
     */
    private boolean beginOperation(boolean encryptionMode, byte[] byteArray) {
        resetState();
        this.encryptionMode = encryptionMode;
        if (!checkKeyLoaded()) {
            logLine(100, ':');
            return true;
        }
        if (keyBytes == null) {
            logMessage(2, "The key data is null");
        } else if (!checkKeySize(keyBytes.length)) {
            logLine(100, ':');
            return true;
        }
        // An empty array is refused as well as null, so encryption always has at least one data
        // byte.
        if (byteArray == null || byteArray.length == 0) {
            logMessage(2, "The input byte[] is null or empty");
            logLine(100, ':');
            return true;
        } else if (batchMode) {
            logMessage(2, "Cannot perform the operation because another %s is running!", encryptionMode ? "Encryption".toLowerCase() : "Decryption".toLowerCase());
            return true;
        }
        batchMode = true;
        return false;
    }
    /**
     * Position 0 is the least significant byte, so extractByte(0x01020304, 3) gives 0x01.
     */
    private static byte extractByte(long value, int position) {
        return (byte) ((value >> (position << 3)) & 0xFF);
    }
    /**
     * Returns the table row of the current algorithm, 1 to 4, or 0 when checksums are disabled or
     * NONE is selected. This byte tells decryption whether a content digest follows the data.
     */
    private byte getAlgorithmCode() {
        if (checksumEnabled) {
            switch (algorithm) {
                case "MD5":
                    return 1;
                case "SHA-1":
                    return 2;
                case "SHA-256":
                    return 3;
                case "SHA-512":
                    return 4;
            }
        }
        return 0;
    }

    /**
     * Builds the encrypted array in one buffer: headerBaseOffset[1] random padding bytes, the
     * key's hex digest, 4 big-endian size bytes, the algorithm code, the core flag, the data, then
     * the content digest in hex. The buffer is at least 65,536 bytes, and its unused tail stays
     * zero before masking. Padding 885, a 40-byte key digest, 1000 data bytes and MD5 need 931 +
     * 1000 + 32 bytes, so the minimum applies and all 65,536 bytes are masked.
     */
    private CustomReturn encryptBytes(byte[] byteArray) {
        CustomReturn returnParams = new CustomReturn(null, false);

        if (beginOperation(true, byteArray)) {
            return returnParams;
        } else {
            // Uses checksumAlgorithmName, the algorithm chosen from the key's first byte, so the
            // digest's length equals keyChecksumLength.
            final String keyDigest = computeDigest(keyBytes, checksumAlgorithmName);
            logMessage(0, "Encrypting".toUpperCase() + " A BYTE ARRAY");
            logMessage(0, " Size = %s", String.format(locale, "%,d-byte", byteArray.length));
            logLine(98, '.');
            suppressLogInBatch();
            logMessage(0, "%s KEY", "Encryption".toUpperCase());
            logSizeLine(0, true, keyFilePath, "", new File(keyFilePath).length());
            logMessage(0, describeSubKeys(keyBytes.length));
            logPaddingSizes();
            logLine(98, '.');
            restoreLogInBatch();
            // bytesRead is the header length here, and the data starts at that index.
            int offset = 0, bytesRead = byteArrayHeaderLength();
            // Math.max enforces the 65,536-byte minimum; larger inputs get exactly header plus
            // data plus digest bytes.
            setWorkBytes(new byte[Math.max(65536, bytesRead + byteArray.length + digestLength)]);
            // Random padding comes first, so the key digest lands at headerBaseOffset[1].
            System.arraycopy(randomBytes(headerBaseOffset[1]), 0, blockBuffer, offset, headerBaseOffset[1]);
            offset += headerBaseOffset[1];
            System.arraycopy(keyDigest.getBytes(), 0, blockBuffer, offset, keyChecksumLength);
            offset += keyChecksumLength;
            for (int index = 0; index < 4; ++index) {
                // The size goes at bytesRead - 6, the same place offset reaches after padding and
                // key digest, most significant byte first.
                byte current = extractByte(byteArray.length, 3 - index);
                blockBuffer[bytesRead - 6 + index] = current;
            }
            offset += 4;
            byte algorithmCode = getAlgorithmCode();
            blockBuffer[offset] = algorithmCode; // Hash function Algorithm code
            offset++;
            int code = coreExecutionEnabled ? 1 : 0;
            blockBuffer[offset] = (byte) code; // Execution core code
            offset++;
            long beginTime = System.nanoTime();
            System.arraycopy(byteArray, 0, blockBuffer, offset, byteArray.length);
            offset += byteArray.length;
            // The digest covers only the data bytes and is written right after them before
            // masking, so the masked output hides it too.
            if (checksumEnabled) {
                try {
                    digest = MessageDigest.getInstance(algorithm);
                } catch (NoSuchAlgorithmException exception) {
                    reportError(exception, String.format("MessageDigest.getInstance(%s)", algorithm), "algorithm does not exists");
                }
                digest.update(blockBuffer, bytesRead, byteArray.length);
                Formatter formatter = digestToHex();
                System.arraycopy(formatter.toString().getBytes(), 0, blockBuffer, offset, digestLength);
                formatter.close();
            }
            // The two times passed here span the copy and digest work, which runCore logs as the
            // reading time.
            return runCore(System.nanoTime(), beginTime, byteArray.length);
        }
    }

    /**
     * Logs the options in force for this operation's direction unless info mode hides them; batch
     * suppression wraps the whole block.
     */
    private void logSettings() {
        suppressLogInBatch();
        String algorithmText = checksumEnabled ? "with " + algorithm + " " + "Algorithm".toLowerCase() : "";
        String stage = encryptionMode ? "Encryption".toUpperCase() : "Decryption".toUpperCase();
        if (!infoOnly) {
            logMessage(0, "%s SETTINGS", stage);
            if (encryptionMode) {
                logMessage(0, " %s execution core: %s", "Encryption", enablingWord(coreExecutionEnabled, "past"));
                logMessage(0, " %s calculation: %s %s", "Checksum", enablingWord(checksumEnabled, "past"), algorithmText);
                logMessage(0, " %s details: %s", "Encryption", enablingWord(encryptDetailsEnabled, "past"));
                if (fileOperation) {
                    if (randomOutputName) {
                        logMessage(0, " Use a random name to save the %s file: %s", "Encrypted".toLowerCase(), enablingWord(true, "past"));
                    } else {
                        logMessage(0, " Paired %s filename with key name: %s", "Encrypted".toLowerCase(), enablingWord(true, "past"));
                    }
                }
                logLine(98, '.');
            } else {
                logMessage(0, " %s details: %s", "Decryption", enablingWord(decryptDetailsEnabled, "past"));
                if (fileOperation) {
                    logMessage(0, " Save the %s file to origin directory: %s", "Decrypted".toLowerCase(), saveToOriginDirectory);
                }
                logLine(98, '.');
            }
        }
        restoreLogInBatch();
    }

    private void logCoreStart() {
        String firstWord = encryptionMode ? "Encryption".toUpperCase() : "Decryption".toUpperCase();
        String secondWord = !coreExecutionEnabled ? "BLANK" : firstWord;
        String mode = secondWord + " MODE";
        logMessage(0, "STARTING THE CORE EXECUTION IN %s", mode);
    }

    private void logCoreEnd() {
        String firstWord = coreExecutionEnabled ? encryptionMode ? "Encryption".toUpperCase() : "Decryption".toUpperCase() : "BLANK";
        String mode = firstWord + " MODE";
        logMessage(0, "FINISHED THE CORE EXECUTION IN %s", mode);
    }

    /**
     * On encryption it reports whether a checksum was computed and whether the core ran. On
     * decryption it compares calculatedChecksum with foundChecksum: equal and found means
     * verified, equal because both are empty means none was stored, and unequal means the content
     * changed.
     */
    private void logChecksumResult() {
        suppressLogInBatch();
        String stage = encryptionMode ? "Encryption" : "Decryption",
            outcome = encryptionMode ? " was calculated" : " was verified and is correct";
        if (encryptionMode) {
            if (checksumEnabled) {
                logMessage(0, "The " + "Checksum".toLowerCase() + " " + algorithm + outcome);
            } else {
                logMessage(0, "The " + "Checksum".toLowerCase() + " was not calculated because it was disabled by setting");
            }
            logMessage(0, coreExecutionEnabled ? stage + " performed successfully" : stage + " was not performed because was disabled by settings");
        } else {
            if (calculatedChecksum.contentEquals(foundChecksum)) {
                if (checksumFound) {
                    logMessage(0, "Checksum".toUpperCase() + " " + algorithm + outcome);
                } else {
                    logMessage(0, "The " + "Checksum".toLowerCase() + " could not be verified because the hash was not found in the %s data", "Encrypted".toLowerCase());
                }
                logMessage(0, decrypted ? stage + " performed successfully" : stage + " was not performed because data was not %s", "Encrypted".toLowerCase());
            } else {
                logMessage(2, "The calculated " + "Checksum".toLowerCase() + " does not match to the one found");
                logMessage(0, "       " + repeatChar(3, '>') + " The %s file may have been altered", "Encrypted".toLowerCase());
            }
        }
        restoreLogInBatch();
    }

    /**
     * Finishes an operation whose buffer is ready. Encryption masks blockBuffer when the core is
     * enabled and returns that same array. Decryption reads the algorithm code and core flag from
     * the header, recomputes and compares the content digest when one is stored, and returns the
     * payload, or returns early with result false on a mismatch. Both paths end by clearing
     * batchMode; without a key only the closing lines are logged.
     */
    private CustomReturn runCore(long endTime, long startTime, int bytesRead) {
        CustomReturn returnParams = new CustomReturn(new byte[]{}, false);

        logSettings();
        if (keyBytes != null) {
            if (encryptionMode) {
                suppressLogInBatch();
                logCoreStart();
                // The time from encryptBytes' copy and digest work is reported as the reading
                // time.
                logSizeLine(0, isFirstOrFinalBlock(), " Reading the prepared byte array", formatElapsedMicros(endTime, startTime), bytesRead);
                if (coreExecutionEnabled) {
                    transformBlock(1);
                }

                final long currentTimeNanos = System.nanoTime();
                // The returned array and encryptedByteArray are the working buffer itself, not a
                // copy.
                encryptedByteArray = blockBuffer;
                returnParams.data = blockBuffer;
                returnParams.result = true;
                final long t1 = System.nanoTime();
                // With details off, suppression is lifted just for the result line and applied
                // again after it.
                if (!encryptDetailsEnabled) {
                    restoreLogInBatch();
                }
                String logMessage = coreExecutionEnabled ? " Return the " + "Encrypted".toLowerCase() + " byte array" : " Return the prepared byte array";
                logSizeLine(0, isFirstOrFinalBlock(), logMessage, formatElapsedMicros(t1, currentTimeNanos), bufferLength);
                if (!encryptDetailsEnabled) {
                    logLine(98, '.');
                    suppressLogInBatch();
                }
                logCoreEnd();
            } else {
                // Index of the algorithm code byte; the core flag follows at position + 1 and the
                // data starts at position + 2.
                final int position = byteArrayHeaderLength() - 2;
                suppressLogInBatch();
                logCoreStart();
                String readingMessage = decrypted ? " Reading the " + "Encrypted".toLowerCase() + " byte array" : " Reading the prepared byte array";
                logSizeLine(0, isFirstOrFinalBlock(), readingMessage, formatElapsedMicros(endTime, startTime), bytesRead);
                byte algorithmCode = blockBuffer[position];
                int size = (int) bytesToLong(Arrays.copyOfRange(blockBuffer, position - 6, position));
                // A flag of 1 means the data was masked at encryption.
                decrypted = blockBuffer[position + 1] == 1;
                if (algorithmCode > 0) {
                    selectAlgorithm(blockBuffer[position]);
                    checksumFound = true;
                    logMessage(0, " > Checksum %s " + "Algorithm".toLowerCase() + " found", algorithm);
                    try {
                        digest = MessageDigest.getInstance(algorithm);
                    } catch (NoSuchAlgorithmException exception) {
                        reportError(exception, String.format("MessageDigest.getInstance(%s)", algorithm), "algorithm does not exists");
                    }
                    // Digests size data bytes and takes the digestLength bytes right after them as
                    // the stored checksum.
                    updateDigestAndFormat(blockBuffer, position + 2, size, Arrays.copyOfRange(blockBuffer, position + 2 + size, position + 2 + size + digestLength));
                    logSizeLine(0, true, " Calculating " + algorithm + " " + "Checksum".toLowerCase(), formatMicros(checksumBlockTime), -1);
                }
                byte[] decryptedByteArray = new byte[size];
                System.arraycopy(blockBuffer, position + 2, decryptedByteArray, 0, size);
                // An empty calculatedChecksum means no digest was stored, so only a computed
                // digest that differs aborts here.
                if (!calculatedChecksum.isEmpty() && !calculatedChecksum.contentEquals(foundChecksum)) {
                    restoreLogInBatch();
                    logMessage(2, "   " + "Checksum".toUpperCase() + " '%s' found but is incorrect", digest.getAlgorithm());
                    logMessage(0, "Possible causes:");
                    logMessage(0, "- Incorrect key or was changed after the " + "Encrypting".toLowerCase() + " stage");
                    logMessage(0, "- The %s file was changed after the " + "Encrypting".toLowerCase() + " stage", "Encrypted".toLowerCase());
                    // batchMode is cleared on this early return too; otherwise beginOperation
                    // would refuse every later byte-array operation.
                    batchMode = false;
                    return returnParams;
                }
                final long currentTimeNanos = System.nanoTime();
                this.decryptedByteArray = decryptedByteArray;
                returnParams.data = decryptedByteArray;
                returnParams.result = true;
                final long t1 = System.nanoTime();
                if (!decryptDetailsEnabled) {
                    restoreLogInBatch();
                }
                String logMessage = decrypted ? " Return the " + "Decrypted".toLowerCase() + " byte array" : " Return the origin byte array";
                logSizeLine(0, isFirstOrFinalBlock(), logMessage, formatElapsedMicros(t1, currentTimeNanos), decryptedByteArray.length);
                if (!decryptDetailsEnabled) {
                    logLine(98, '.');
                    suppressLogInBatch();
                }
                logCoreEnd();
            }
            suppressLogInBatch();
            logLine(98, '.');
            logChecksumResult();
        }
        logMessage(0, "");
        // Type 5 prints the FINISHED label with the public caller's name saved in callerName.
        logMessage(5, callerName + "() ::");
        logLine(100, ':');
        batchMode = false;
        return returnParams;
    }

    public CustomReturn byteArrayEncryption(byte[] byteArray) {
        // The name is kept for the FINISHED line that runCore or runOperation prints at the end.
        callerName = Thread.currentThread().getStackTrace()[1].getMethodName();
        beginCall(callerName, true);
        return encryptBytes(byteArray);
    }

    /**
     * A count of 0 gives an empty array.
     */
    private static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * Decrypts a byte array produced by the byte array encryption.
     *
     * @param byteArray The byte array to be decrypted.
     * @return CustomReturn Object holding the decrypted data and the result of the operation.
     */

    private CustomReturn decryptBytes(byte[] byteArray) {
        // After the entry checks, the key digest is verified at headerBaseOffset[1], which may
        // decrypt the array in place. On a mismatch the closing lines are logged, batchMode is
        // cleared and result stays false; otherwise runCore extracts the payload.
        CustomReturn returnParams = new CustomReturn(null, false);
        if (beginOperation(false, byteArray)) {
            return returnParams;
        } else {
            long beginTime = System.nanoTime();
            setWorkBytes(byteArray);
            logMessage(0, "Decrypting".toUpperCase() + " A BYTE ARRAY");
            logMessage(0, " Size = %s", String.format(locale, "%,d-byte", bufferLength));
            logLine(98, '.');
            suppressLogInBatch();
            logMessage(0, "%s KEY", "Decryption".toUpperCase());
            logSizeLine(0, true, keyFilePath, "", new File(keyFilePath).length());
            logMessage(0, describeSubKeys(keyBytes.length));
            if (keyChecksumMismatch(headerBaseOffset[1], true)) {
                logMessage(0, "");
                logMessage(5, callerName + "() ::");
                logLine(100, ':');
                batchMode = false;
                return returnParams;
            }
            logPaddingSizes();
            logLine(98, '.');
            restoreLogInBatch();
            return runCore(System.nanoTime(), beginTime, byteArray.length);
        }
    }

    public CustomReturn byteArrayDecryption(byte[] byteArray) {
        callerName = Thread.currentThread().getStackTrace()[1].getMethodName();
        beginCall(callerName, true);
        return decryptBytes(byteArray);
    }

    /**
     * Total header size: padding, key digest, the 43 fixed bytes and the variable strings, with
     * the path counted as two bytes per character because it is stored in UTF-16BE. Encryption
     * measures the origin file's values and decryption the decoded ones. For example padding
     * 28,325, an MD5 key digest, a 20-character path and owner, group and permissions of 4, 4 and
     * 9 characters give 28,325 + 32 + 43 + 4 + 4 + 40 + 9 = 28,457.
     */
    private int calculateHeaderSize() {
        int size = headerBaseOffset[0] + keyChecksumLength + headerLength;

        if (encryptionMode) {
            size += (ownerLength + groupLength + (inputFile.getAbsolutePath().length() << 1) + permissionsLength);
        } else {
            size += decryptedFileOwner.length() + decryptedFileGroup.length() + (decryptedFilePath.length() << 1) + decryptedFilePermissions.length();
        }

        return size;
    }

    /**
     * Copies count bytes from the start of byteArray and returns the offset just past them, so
     * calls can be chained.
     */
    private static int appendBytes(byte[] target, int offset, byte[] byteArray, int count) {
        System.arraycopy(byteArray, 0, target, offset, count);
        return offset + count;
    }

    // Writes the lowest count bytes of value, most significant first, into target at offset
    private static int writeLongBytes(byte[] target, int offset, int count, long value) {
        // For example count 2 and 0x1234 write 0x12 and then 0x34. Bytes above count are dropped,
        // so a 6-byte timestamp holds up to 2^48 - 1 milliseconds.
        for (int index = 0; index < count; index++) {
            target[index + offset] = extractByte(value, count - 1 - index);
        }
        return offset + count;
    }

    /**
     * Both flags set means the whole file fits in the first block.
     */
    private boolean isSingleBlock() {
        return firstBlock && finalBlock;
    }
    /**
     * Fills blockBuffer for one block. The first block starts with the full header built from the
     * current settings, and file data fills the rest; later blocks hold only data. With checksums
     * on, the digest is updated over exactly the data bytes of each block, and the final block
     * gets the hex digest in its last digestLength bytes. Returns false only when the read fails.
     */
    private boolean readBlock(FileChannel buffer, int numberOfBytes) {
        long beginTime = System.nanoTime();
        byte[] header = new byte[0];
        if (firstBlock) {
            // Stored in the header as the block size. Decryption reads blocks of this length, so
            // it has to match the length of the buffers written here.
            int bytesRead = Math.max(numberOfBytes, bufferOffset);
            header = new byte[bufferOffset];
            // A local File built from inputFilePath supplies the path and size written to the
            // header.
            final File inputFile = new File(inputFilePath);
            int offset = 0;
            // Encrypted file header
            offset = appendBytes(header, offset, randomBytes(headerBaseOffset[0]), headerBaseOffset[0]);
            offset = appendBytes(header, offset, expectedChecksum.getBytes(), keyChecksumLength);
            // --- Input file header ---
            offset = writeLongBytes(header, offset, headerFieldSizes[0][1], (long) inputFile.getAbsolutePath().length() << 1); // File path length
            offset = writeLongBytes(header, offset, headerFieldSizes[1][1], inputFile.length()); // File size in bytes
            offset = appendBytes(header, offset, new byte[]{getAlgorithmCode()}, headerFieldSizes[2][1]); // Hash function Algorithm code
            // Encryption time, stored in 6 bytes like the other timestamps.
            offset = writeLongBytes(header, offset, headerFieldSizes[3][1], System.currentTimeMillis()); // Encryption timestamp (millis)
            offset = writeLongBytes(header, offset, headerFieldSizes[4][1], lastModifiedTime); // Last modification timestamp
            offset = writeLongBytes(header, offset, headerFieldSizes[5][1], creationTime); // Creation timestamp
            offset = writeLongBytes(header, offset, headerFieldSizes[6][1], lastAccessTime); // Last access timestamp
            offset = writeLongBytes(header, offset, headerFieldSizes[7][1], ownerLength); // File owner length
            offset = writeLongBytes(header, offset, headerFieldSizes[8][1], groupLength); // File group length
            offset = writeLongBytes(header, offset, headerFieldSizes[9][1], permissionsLength); // Permissions length
            offset = writeLongBytes(header, offset, headerFieldSizes[10][1], bytesRead); // Block header size
            // The core flag is the last fixed byte, at fixed offset 42.
            header[offset++] = (byte) (coreExecutionEnabled ? 1 : 0); // Execution core code
            // The variable strings follow in the order owner, group, path, permissions, which is
            // the order readHeaderAndVerify reads them back. An absent owner or group takes no
            // bytes.
            if (ownerLength > 0) offset = appendBytes(header, offset, owner.toString().getBytes(), owner.toString().getBytes().length); // File owner
            if (groupLength > 0) offset = appendBytes(header, offset, group.toString().getBytes(), group.toString().getBytes().length); // File group
            offset = appendBytes(header, offset, inputFile.getAbsolutePath().getBytes(StandardCharsets.UTF_16BE), inputFile.getAbsolutePath().length() << 1); // File path
            appendBytes(header, offset, filePermissions.getBytes(), permissionsLength); // File permissions
            System.arraycopy(header, 0, blockBuffer, 0, header.length);
        }
        try {
            // Reads at most what remains of the file and what fits after the header, so the first
            // block's data starts at header.length.
            int bytesRead = (int) Math.min(buffer.size() - buffer.position(), bufferLength - header.length);
            MappedByteBuffer.allocateDirect(buffer.read(MappedByteBuffer.wrap(blockBuffer, header.length, bytesRead)));
        } catch (IOException exception) {
            reportError(exception, "reading the ByteBuffer", "");
            return false;
        }
        lastNanos = System.nanoTime() - beginTime;
        readTime += lastNanos;
        // Digest ranges per block: a single block covers exactly the file's bytes after the
        // header, a first block everything after the header, and a middle block the whole buffer.
        // A final block covers all but its last digestLength bytes, where the hex digest is then
        // written.
        if (checksumEnabled) {
            final int offset = header.length;
            beginTime = System.nanoTime();
            if (isSingleBlock()) {
                digest.update(blockBuffer, offset, ((int) inputFile.length()));
            } else if (firstBlock) {
                digest.update(blockBuffer, offset, bufferLength - offset);
            } else if (!finalBlock) {
                digest.update(blockBuffer, 0, bufferLength);
            }
            if (finalBlock){
                if(!firstBlock) {
                    digest.update(blockBuffer, 0, bufferLength - digestLength);
                }
                final Formatter formatter = digestToHex();
                // The hex text fills the last digestLength bytes of the final block, which
                // encryptBlocks sized to make room for it.
                System.arraycopy(formatter.toString().getBytes(), 0, blockBuffer, bufferLength - digestLength, digestLength);
                formatter.close();
            }
            checksumBlockTime = System.nanoTime() - beginTime;
            checksumTime += checksumBlockTime;
        }
        return true;
    }

    /**
     * Logs the read, checksum, core and write totals in milliseconds. The checksum and core lines
     * appear only when that step ran for this direction.
     */
    private void logTimes() {
        logLine(98, '.');
        logMessage(0, "OVERALL TIMES");
        logSizeLine(0, true, String.format(" Time to read %s byte blocks", formattedBlockNumber()), formatMillis(readTime), -1);
        if (encryptionMode) {
            if (checksumEnabled) {
                logSizeLine(0, true, String.format(" Time to calculate the %s " + "Checksum".toLowerCase() + " ", algorithm), formatMillis(checksumTime), -1);
            }
            if (coreExecutionEnabled) {
                logSizeLine(0, true, String.format(" Time to complete the " + "Encryption".toLowerCase()), formatMillis(coreTime), -1);
            }
        } else {
            if (decrypted) {
                logSizeLine(0, true, String.format(" Time to complete the " + "Decryption".toLowerCase()), formatMillis(coreTime), -1);
            }
            if (checksumFound) {
                logSizeLine(0, true, String.format(" Time to calculate the %s " + "Checksum".toLowerCase() + " ", algorithm), formatMillis(checksumTime), -1);
            }
        }
        logSizeLine(0, true, String.format(" Time to write %s byte blocks", formattedBlockNumber()), formatMillis(endNanos), -1);
        logSizeLine(0, true, " Total time ", formatMillis(readTime + endNanos + coreTime + checksumTime), -1);
        logLine(98, '.');
    }

    /** Performing encryption or decryption: blocks are read, encrypted or
     * decrypted and written. It consists of a loop for read, encryption / decription, checksum and write.
     *
     * @param rasRead file to read
     * @param rasWrite file encrypted or decrypted
     * @return true if everything is OK, false otherwise
     */
    private boolean encryptBlocks(RandomAccessFile rasRead, RandomAccessFile rasWrite) {

        // Runs the loop block by block: readBlock fills the buffer, transformBlock masks it when
        // the core is on, and the block is written to the output channel in order.
        String checksumPrompt, processingPrompt, writingPrompt;
        int numBlocks, // number of blocks read or to be encrypted or decrypted (without remainder)
            remainder, // remainder in bytes of the last block
            blockSize  // dimension in bytes of each block excluding the latter
        ;

        // creation of the read byte blocks
        // beware of the block size, in order to have an integer number of assigned blocks
        blockSize = (byteBlockSize < bufferOffset) ? 3 * bufferOffset : byteBlockSize;
        // Counts only the full blocks of header plus data. For a 5,000,000-byte file, a
        // 28,457-byte header and 2,097,152-byte blocks, 5,028,457 / 2,097,152 = 2. Blocks 0 and 1
        // are full, and block 2 holds the remaining 834,153 bytes plus the digest.
        numBlocks = (int) ((inputFile.length() + bufferOffset) / blockSize);

        try (
            FileChannel inputChannel = rasRead.getChannel();
            FileChannel outputChannel = rasWrite.getChannel();
        ) {
            for (; ; blockCounter++) {
                // The block is the last one when the counter reaches the full-block count; with
                // numBlocks 0 the first block is also the last.
                if (blockCounter == numBlocks) {
                    finalBlock = true;
                    // adaptation to the length to encrypt remainder of the file corresponding to the last block
                    remainder = (int) (inputFile.length() + bufferOffset - (long) numBlocks * blockSize);
                    // The final block holds the remaining bytes plus room for the hex digest, e.g.
                    // 834,153 + 32 for MD5.
                    blockSize = checksumEnabled ? remainder + digestLength : remainder;
                    // a single block is at least 64 KiB long
                    if (firstBlock) blockSize = Math.max(blockSize, 65536);
                }

                // A single block is at least 65,536 bytes and starts as random bytes, so any space
                // between the data and the digest at its end is random rather than zero. A
                // 1,000-byte file with a 28,457-byte header and MD5 needs 29,489 bytes and still
                // gets 65,536.
                setWorkBytes((isSingleBlock()) ? randomBytes(blockSize) : new byte[blockSize]);
                // block read cycle
                if (!readBlock(inputChannel, blockSize)) return false;
                suppressLogInBatch();

                processingPrompt = new StringBuilder(" Reading the prepared byte block ").append(formattedBlockNumber()).toString();
                // The logged size is the block length, including header or digest space.
                logSizeLine(0, isFirstOrFinalBlock(), processingPrompt, formatMicros(lastNanos), blockSize);

                checksumPrompt = new StringBuilder(" Calculating ").append(algorithm).append(" ").append("Checksum".toLowerCase()).toString();
                if (checksumEnabled && isFirstOrFinalBlock()) logSizeLine(0, true, checksumPrompt, formatMicros(checksumBlockTime), -1);

                // core process -------------------------------------
                if (coreExecutionEnabled) transformBlock(1);

                // --------------------------------------------------

                // WRITE
                long startNanos = System.nanoTime();
                // Writes the whole buffer, header and digest space included, so the output length
                // is the sum of all block sizes.
                MappedByteBuffer.allocateDirect(outputChannel.write(MappedByteBuffer.wrap(blockBuffer, 0, bufferLength)));
                lastWriteNanos = System.nanoTime() - startNanos;
                endNanos += lastWriteNanos;

                writingPrompt = new StringBuilder(" Writing the ").append((coreExecutionEnabled) ? "Encrypted".toLowerCase() + " " : "").append("byte block ").append(formattedBlockNumber()).toString();
                logSizeLine(0, isFirstOrFinalBlock(), writingPrompt, formatMicros(lastWriteNanos), bufferLength);

                if (firstBlock && !finalBlock) printSeparator();
                if (finalBlock) {
                    logCoreEnd();
                    break;
                }

                // Cleared only after the first pass has been logged, so both first-block branches
                // still see it set.
                firstBlock = false;
            }
        } catch (IOException ex) {
            reportError(ex, "", "creating the FileChannel(s)");
            return false;
        }

        logTimes();

        restoreLogInBatch();

        String caption = (coreExecutionEnabled)
            ? new StringBuilder("SAVING THE ").append("Encrypted".toUpperCase()).append(" FILE").toString()
            : new StringBuilder("SAVING THE NOT ").append("Encrypted".toUpperCase()).append(" FILE").toString();
        logMessage(0, caption);
        logSizeLine(0, true, outputFile.getParent() + fileSeparator + outputFile.getName(), "", outputFile.length());

        suppressLogInBatch();
        // Remembered so that a later --fileDecryption without a name decrypts this file.
        encryptedFilename = outputFile.getName();
        logLine(98, '.');
        logChecksumResult();

        return true;
    }

    /** Verifies that the operating system is a Unix/Linux.
     *
     * @return True or false
     */
    private static boolean isUnixLikeOs() {
        // A substring match on os.name: "Linux" or "Mac OS X" count as Unix-like and any Windows
        // name does not. The result picks both the path separator and the ACL branch in
        // encryptOriginFile.
        return (System.getProperty("os.name").contains("Linux")
            || System.getProperty("os.name").contains("Unix")
            || System.getProperty("os.name").contains("Mac OS")
            || System.getProperty("os.name").contains("SunOS")
            || System.getProperty("os.name").contains("FreeBSD"));
    }

    /** Collection of information on the file to be encrypted, then encryption.
     *
     * @return true if everything is OK, false otherwise
     */
	private boolean encryptOriginFile() {

        // ---------- Origin file ----------
        if (!inputFile.isFile()) {
            // A missing or non-regular origin stops the encryption before any output file is
            // opened.
            logMessage(2, "The origin filename '%s' is incorrect", inputFile.getAbsolutePath());
            return false;
        }

        // ---------- Origin file attributes ----------
        Path path = Paths.get(inputFile.getAbsolutePath());

        try {
            // access to file attributes
            BasicFileAttributeView view = Files.getFileAttributeView(path, BasicFileAttributeView.class);

            // The three times come from the basic view in epoch milliseconds; each readAttributes
            // call reads the attributes afresh.
            creationTime = view.readAttributes().creationTime().toMillis();
            lastAccessTime = view.readAttributes().lastAccessTime().toMillis();
            lastModifiedTime = view.readAttributes().lastModifiedTime().toMillis();

            // access to Windows access control lists
            if (!isUnixLikeOs()) {
                // On systems that are not Unix-like: owner from the owner view, no group, and the
                // ACL list rendered as text without its brackets as the permission string.
                FileOwnerAttributeView ownerView = Files.getFileAttributeView(path, FileOwnerAttributeView.class);
                AclFileAttributeView aclView = Files.getFileAttributeView(path, AclFileAttributeView.class);

                // view owner, group and ACL
                owner = ownerView.getOwner(); // NTFS owner
                group = null; // NTFS does not use group owner
                List<AclEntry> acl = aclView.getAcl(); // NTFS ACL List as a stand alone list
                filePermissions = acl.toString().substring(1, acl.toString().length() - 1);
            } else {
                // On Unix-like systems: owner, group and the nine-character permission string,
                // such as "rw-r--r--".
                PosixFileAttributeView posixView = Files.getFileAttributeView(path, PosixFileAttributeView.class); // access to POSIX standard attributes

                // view owner, group and permissions
                owner = posixView.getOwner(); // posix owner
                group = posixView.readAttributes().group(); // posix group belongs
                filePermissions = PosixFilePermissions.toString(posixView.readAttributes().permissions()); // view posix permissions
            }

            // Character counts of the strings that readBlock writes; 0 means the field is absent.
            ownerLength = (owner == null) ? 0 : owner.toString().length();
            groupLength = (group == null) ? 0 : group.toString().length();
            permissionsLength = filePermissions.isEmpty() ? 0 : filePermissions.length();
            // The header size must be known before encryptBlocks, which computes the block count
            // and the first block's data offset from it.
            bufferOffset = calculateHeaderSize();
        } catch (IOException ex) {
            reportError(ex, "", String.format("reading the file '%s'", inputFile.getAbsolutePath()));
            return false;
        }

        // ---------- The algorithm already loaded in the array will be used to encrypt ----------
        if (checksumEnabled)
            try {
                // A fresh digest is created after every computeDigest call, so the streamed
                // checksum starts empty.
                digest = MessageDigest.getInstance(algorithm);
            } catch (NoSuchAlgorithmException ex) {
                reportError(ex, String.format("MessageDigest.getInstance(%s)", algorithm), "algorithm does not exists");
                return false;
            }

        // ---------- Files reading Random Access ----------
        try (
            RandomAccessFile rasRead = new RandomAccessFile(inputFile, "r");
            RandomAccessFile rasWrite = new RandomAccessFile(outputFile, "rw");
        ) {
            // Both files are open at this point; the "rw" mode created the output file if it did
            // not exist.
            logSettings();
            suppressLogInBatch();

            // ---------- Begin data read from the origin file ----------
            logCoreStart();
            restoreLogInBatch();

            // ---------- Encryption ----------
            if (!encryptBlocks(rasRead, rasWrite)) return false;

            // ---------- close the files ----------
            rasRead.close();
            rasWrite.close();
        } catch (IOException ex) {
            reportError(ex, "creating the RandomAccessFile()", "");
            return false;
        }

        return true;
    }

    /** Verifies that the destination directory exists, sets the origin file and the encrypted file
     * and calls the routine that starts the encryption.
     *
     * @return true if the encryption succeeded, false otherwise
     */
    private boolean encryptToDirectory() {
        // Builds the output name from a time id, '_', a name part and ".msk" inside
        // encryptedDirectory, then encrypts. In paired mode the name part is cut out of the key
        // file name: "123_ABC.key" gives "ABC". The key name therefore needs the id_name.ext form
        // that createKey produces.
        File fileDir = new File(encryptedDirectory);

        // the content of this original file is read and classified in blocks of length bytes
        inputFile = new File(inputFilePath);

        // source and destination directories are verified
        if (!encryptedDirectory.isEmpty() && fileDir.isDirectory()) {
            // determines the file name of the file containing the encrypted
            String encryptedPart = randomOutputName ? randomAlphanumeric() : new File(keyFilePath).getName().split("_")[1].split("\\.")[0];
            String maskedName = encryptedPart + ".msk";
            outputFile = new File(encryptedDirectory + fileSeparator + uniqueTimeId() + "_" + maskedName);
            // RandomAccessFile in "rw" mode does not truncate, so a leftover file of the same name
            // is deleted first, so that no old bytes remain past the new end.
            if (outputFile.isFile()) outputFile.delete();

            return encryptOriginFile();
        } else {
            logMessage(2, "The directory of %s files was not set", "Encrypted".toLowerCase());

            return false;
        }
    }

    /** Sets the name of the inputFile file to encrypt.
     *
     * @param fileName | File name (with path) of the file to encrypt.
     * @param encrypted | Destination directory of the encrypted files.
     * @return true if the encryption was performed, false otherwise
     */
    private boolean encryptFileIn(String fileName, String encrypted) {

        // fileName = absolute or relative path of the file to be encrypted
        // encrypted = destination directory of the encrypted file, in an absolute or relative (base directory) form
        // check the existence of the destination directory
        if (!encrypted.isEmpty() && new File(encrypted).isDirectory())
            if (!setEncryptedFilesDirectory(encrypted)) return false;

        // set the complete absolute or relative path
        String fullPath = originDirectory + fileName;
        // keeps the previous path when the new one is empty
        inputFilePath = (fullPath.isEmpty()) ? inputFilePath : fullPath;
        // An output directory that exists becomes the encrypted directory, and the call fails if
        // it is not writable; one that does not exist is ignored and the stored directory is used.
        // The input path is originDirectory and fileName joined by plain concatenation. This local
        // File only checks it, and encryptToDirectory sets the field.
        File inputFile = new File(inputFilePath);

        if (inputFile.isFile()) {
            logMessage(0, "FILE TO ENCRYPT");
            logSizeLine(0, true, inputFilePath, "", inputFile.length());
            logLine(98, '.');

            // information encryption key used ---------------------------------------------------------------------------------------
            if (encryptDetailsEnabled) {
                // Key details are logged only while encryption details are enabled.
                logMessage(0, "%s KEY", "Encryption".toUpperCase());
                logSizeLine(0, true, keyFilePath, "", new File(keyFilePath).length());
                logMessage(0, describeSubKeys(keyBytes.length));
                // the random bytes this key adds
                logPaddingSizes();
                logLine(98, '.');
            }

            return encryptToDirectory();
        }

        // Reports the path built from the arguments, not the one kept from an earlier call.
        String notFound = String.format("'%s'", originDirectory + fileName);
        logSizeLine(2, true, notFound + " file NOT FOUND", "", -1);
        return false;
    }

    /** Creates and populates the decryption information file, with the origin data of the decrypted file.
     *
     * @param fileMapPath path of the information file
     * @return the number of characters written, 0 on error
     */
    private int writeInfoFile(String fileMapPath) {
        // Writes a two-line semicolon-separated text file next to the decrypted file: a row of
        // quoted column names and one row of quoted values taken from the decoded header. Returns
        // the number of characters written, which copyBlocks logs as the file's size, or 0 on a
        // write error.
        StringBuilder buffer = new StringBuilder();
        String hdr = " \"directory\"; \"file\"; \"size\"; \"file_system_type\"; \"file_system_name\"; \"encryption_file_date\"; \"last_modification_file_date\"; \"creation_file_date\"; \"last_access_file_date\"; \"file_owner\"; \"file_group\"; \"file_permissions\"";

        // Column names first, then one row of values in the same order.
        buffer.append(hdr).append("\n");

        buffer.append("\"").
            append(Paths.get(decryptedFilePath).getParent()).append("\"; \"").
            append(Paths.get(decryptedFilePath).getFileName()).append("\"; \"").
            append(Paths.get(String.valueOf(fileSize))).append("\"; \""); // original file size

        try {
            // If the file store of the origin path cannot be queried, the error is logged and the
            // two file-system values are left out of the row.
            buffer.append(Files.getFileStore(Paths.get(decryptedFilePath)).type()).append("\"; \""). // type of file system
            append(Files.getFileStore(Paths.get(decryptedFilePath)).name()).append("\";");// filesystem name
        } catch (IOException exception) {
            reportError(exception, String.format("I/O getFileStore %s", decryptedFilePath), "");
        }

        buffer.append("\"").append(decryptedFileEncryptionDate).append("\"; \"").// date/time of encryption
            append(lastModifiedTime).append("\"; \"").append(creationTime).append("\"; \"").
            append(lastAccessTime).append("\"; \"").append(decryptedFileOwner).append("\"; \"").
            append(decryptedFileGroup).append("\"; \"").append(decryptedFilePermissions).append("\"\n");

        // FileWriter without the append flag overwrites; copyBlocks has already deleted any older
        // file of this name.
        try (FileWriter writer = new FileWriter(fileMapPath)) {
            writer.write(buffer.toString());
            return buffer.length();

        } catch (IOException ex) {
            reportError(ex, String.format("in writing %s", fileMapPath), "");
            return 0;
        }
    }

    /** Shows the information about the origin file.
     */
    private void printFileInformation() {
        // Logs the decoded origin details in info mode or when decryption details are on. In every
        // case it sets decryptedFilename to the origin path read from the header.
        decryptedFilename = decryptedFilePath;
        boolean first = true;
        String element;

        if (infoOnly || decryptDetailsEnabled) {
            String decryptedState = (decrypted) ? "Decrypted".toUpperCase() : "NOT " + "Decrypted".toUpperCase();
            logMessage(0, "INFORMATION ABOUT THE ORIGIN (%s) FILE", decryptedState);

            // In info mode the origin path and size head the block, because no saved-file line
            // follows.
            if (infoOnly) logSizeLine(0, true, decryptedFilePath, "", fileSize);

            logMessage(0, "");

            Path p = Paths.get(decryptedFilePath);

            logMessage(0, " Directory              %s", p.getParent().toString());
            // The pattern \G.{69} splits after every 69 characters, so a 150-character name prints
            // on lines of 69, 69 and 12 under one label.
            for (String e : p.getFileName().toString().split("(?<=\\G.{69})")) {
                element = (first) ? " Filename               " + e : "                        " + e;
                logMessage(0, "%s", element);
                first = false;
            }

            try {
                logMessage(0, " Size                   %s", String.format(locale, "%,d-byte", fileSize));
                logMessage(0, " Filesystem type        %s", Files.getFileStore(p).type());
                logMessage(0, " Filesystem name        %s", Files.getFileStore(p).name());
            } catch (IOException ex) {
                reportError(ex, String.format("I/O getFileStore %s, filesystem type or name", decryptedFilename), "");
            }

            // These dates use the JVM's default time zone, not timeZoneId.
            logMessage(0, " Date of %s     %s", "Encryption".toLowerCase(), new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(decryptedFileEncryptionDate)));
            logMessage(0, " Last modified date     %s", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(lastModifiedTime)));
            logMessage(0, " Creation date          %s", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(creationTime)));
            logMessage(0, " Last access date       %s", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(lastAccessTime)));
            logMessage(0, " Owner                  %s", decryptedFileOwner);
            logMessage(0, " Group                  %s", decryptedFileGroup);

            first = true;
            // Long permission strings, such as ACL text, wrap at 69 characters like the file name.
            for (String e : decryptedFilePermissions.split("(?<=\\G.{69})")) {
                element = (first) ? " Permissions            " + e : "                        " + e;
                logMessage(0, element);
                first = false;
            }
        }
        logLine(98, '.');
    } // fine printFileInformation

    /** Updates the message digest with the specified bytes, appends the extra bytes as characters
     * to the check buffer and stores the formatted digest.
     *
     * @param data bytes to add to the digest
     * @param start start position in data
     * @param length number of bytes to add to the digest
     * @param foundBytes bytes appended as characters to the check buffer
     */
    private void updateDigestAndFormat(byte[] data, final int start, int length, byte[] foundBytes) {

        // Completes the streamed digest, so it is called once, on the last data of a decryption.
        // foundChecksum is appended to rather than replaced; resetState gives each operation a new
        // one.
        digest.update(data, start, length);

        Formatter formatter = digestToHex();
        // ----------------- check decryption -------------------------
        // each byte is appended as a char
        for (byte converted : foundBytes) foundChecksum.append((char) converted);
        // ----------------- END check decryption ---------------------

        // stores the formatted digest
        calculatedChecksum = formatter.toString();
        formatter.close();
    } // updateDigestAndFormat

    /**
     * Decryption loop over the encrypted file. Each block of encryptedBlockSize bytes is read,
     * unmasked if the header's core flag was set, fed to the checksum and written without header
     * or digest space to the .tmp output. At the end the .tmp file is renamed to its final name
     * and an information file is written next to it. Returns the rename result, or false on an
     * error.
     */
    private boolean copyBlocks(RandomAccessFile input, RandomAccessFile output) {
        boolean saved = false;

        // Number of full blocks, at least 1. For a 5,000,000-byte origin, a 28,457-byte header and
        // 2,097,152-byte blocks it is 2.
        int loops = Math.max(1, (int)((fileSize + bufferOffset) / encryptedBlockSize));
        // Compared with the encrypted file's length, so a file written as a single block is also
        // read as one.
        boolean singleBlock = encryptedBlockSize >= inputFile.length();

        firstBlock = true;
        finalBlock = singleBlock;

        try (FileChannel in = input.getChannel();
             FileChannel out = output.getChannel()) {

            while (true) {
                int off = 0;
                int len = encryptedBlockSize;
                long t0 = 0L;

                setWorkBytes(new byte[encryptedBlockSize]);

                t0 = System.nanoTime();
                if (firstBlock) {
                    // Info mode stops here with the header details and writes nothing; the flag is
                    // cleared before returning.
                    if (infoOnly) {
                        printFileInformation();
                        infoOnly = false;
                        return true;
                    }
                    // The first block is read whole, header included, and its data starts at
                    // bufferOffset.
                    ByteBuffer.allocateDirect(in.read(ByteBuffer.wrap(blockBuffer, 0, encryptedBlockSize)));
                    off = bufferOffset;
                    len -= off;
                }

                // Once the full blocks are done, the final block is whatever the encrypted file
                // still holds.
                if (blockCounter >= loops) {
                    finalBlock = true;
                    len = (int)(inputFile.length() - in.position());
                    setWorkBytes(new byte[len]);
                }

                // Later blocks are read into the start of the buffer; a single-block file was
                // already read completely above.
                if (!firstBlock && encryptedBlockSize < inputFile.length()) {
                    ByteBuffer.allocateDirect(in.read(ByteBuffer.wrap(blockBuffer, 0, len)));
                }
                lastNanos = System.nanoTime() - t0;
                readTime += lastNanos;
                suppressLogInBatch();
                if (!infoOnly) {
                    logSizeLine(0, isFirstOrFinalBlock(),
                            " Reading the " + (decrypted ? "Encrypted".toLowerCase() : "not " + "Encrypted".toLowerCase()) + " byte block " + formattedBlockNumber(),
                            formatMicros(lastNanos),
                            encryptedBlockSize
                    );
                }

                // The buffer has the same length as at encryption, so the reverse walk retraces
                // the same swaps.
                if (decrypted) {
                    transformBlock(-1);
                }

                // Mirrors readBlock: the same byte ranges are digested, and on the last block the
                // stored hex digest is taken from the buffer's end.
                if (checksumFound) {
                    t0 = System.nanoTime();
                    byte[] checksumDigest = new byte[digestLength];
                    if (isSingleBlock()) {
                        // The stored digest is the last digestLength bytes, where readBlock put
                        // it, and the computed one covers fileSize bytes from the end of the
                        // header.
                        System.arraycopy(blockBuffer, bufferLength - digestLength, checksumDigest, 0, digestLength);
                        updateDigestAndFormat(blockBuffer, bufferOffset, (int) fileSize, checksumDigest);
                    } else if (firstBlock) {
                        digest.update(blockBuffer, bufferOffset, bufferLength - bufferOffset);
                    } else if (finalBlock) {
                        System.arraycopy(blockBuffer, bufferLength - digestLength, checksumDigest, 0, digestLength);
                        updateDigestAndFormat(blockBuffer, 0, bufferLength - digestLength, checksumDigest);
                    } else {
                        digest.update(blockBuffer, 0, bufferLength);
                    }
                    checksumBlockTime = System.nanoTime() - t0;
                    checksumTime += checksumBlockTime;
                    if (isFirstOrFinalBlock() && !infoOnly && decryptDetailsEnabled) {
                        logSizeLine(0, true,
                                " Calculating " + algorithm + " " + "Checksum".toLowerCase(),
                                formatMicros(checksumBlockTime),
                                -1
                        );
                    }
                }

                t0 = System.nanoTime();
                // The final block writes only the bytes the origin file still needs, dropping the
                // digest and padding space. With a 5,000,000-byte origin, 2,068,695 + 2,097,152
                // bytes have been written by then, so 834,153 remain.
                len = finalBlock ? (int)(fileSize - out.position()) : len;
                // A single block writes exactly fileSize bytes starting at the data offset.
                len = singleBlock ? (int)fileSize : len;
                try {
                    ByteBuffer.allocateDirect(out.write(ByteBuffer.wrap(blockBuffer, off, len)));
                } catch (IndexOutOfBoundsException exception) {
                    reportError(exception, "writing the ByteBuffer", String.format("the %s file may have been altered", "Encrypted".toLowerCase()));
                    break;
                }
                lastWriteNanos = System.nanoTime() - t0;
                endNanos += lastWriteNanos;
                logSizeLine(0, isFirstOrFinalBlock(),
                        " Writing the " + (decrypted ? "Decrypted".toLowerCase() + " " : "") + "byte block " + formattedBlockNumber(),
                        formatMicros(lastWriteNanos),
                        len
                );

                if (firstBlock && !finalBlock) {
                    printSeparator();
                }

                if (finalBlock) {
                    logCoreEnd();
                    // The output channel is closed before the rename so the .tmp file is complete.
                    out.close();

                    // The target is either the origin path from the header or decryptedDirectory
                    // plus the origin's file name.
                    File finalFile = saveToOriginDirectory ? new File(decryptedFilePath) : new File(decryptedDirectory + fileSeparator + new File(decryptedFilePath).getName());
                    File finalInfoFile = new File(finalFile.getAbsolutePath() + ".csv");

                    // An existing file and information file at the target are deleted, so the
                    // rename and the new .csv replace them.
                    if (finalFile.exists()) finalFile.delete();
                    if (finalInfoFile.exists()) finalInfoFile.delete();

                    // renameTo signals failure by returning false, and that value becomes the
                    // method's result.
                    saved = outputFile.renameTo(finalFile);
                    logTimes();
                    printFileInformation();

                    restoreLogInBatch();
                    logMessage(0, "SAVING THE ORIGIN (%s) FILE %s", new Object[]{
                            decrypted ? "Decrypted".toUpperCase() : "NOT " + "Decrypted".toUpperCase(),
                            "AND ITS ORIGIN INFORMATION"
                    });
                    logSizeLine(0, true, finalFile.getAbsolutePath(), "", finalFile.length());
                    // The information file is written here, and its character count is logged as
                    // its size.
                    logSizeLine(0, true, finalInfoFile.getAbsolutePath(), "", writeInfoFile(finalInfoFile.getAbsolutePath()));
                    suppressLogInBatch();

                    logLine(98, '.');
                    logChecksumResult();

                    return saved;
                }

                firstBlock = false;
                blockCounter++;
            }
        } catch(IOException exception) {
            reportError(exception, "creating the FileChannel(s)", "");
            return false;
        }

        // Reached only when a write range error breaks the loop.
        return false;
    }

    /**
     * Opens the encrypted input and the .tmp output and runs copyBlocks. The digest is rebuilt
     * from the header's algorithm code so it starts empty after the key check's computeDigest
     * calls; it is null when no checksum is stored.
     */
    private boolean runFileProcessing() {

        try {
            digest = checksumFound ? MessageDigest.getInstance(algorithmTable[checksumAlgorithmIndex][0]) : null;
        } catch (NoSuchAlgorithmException exception) {
            reportError(exception, String.format("MessageDigest.getInstance(%s)", algorithm), "algorithm does not exists");
        }

        try(RandomAccessFile input = new RandomAccessFile(inputFile, "r");
            RandomAccessFile output = new RandomAccessFile(outputFile, "rw")
        ) {

            logSettings();

            suppressLogInBatch();
            logCoreStart();
            restoreLogInBatch();

            if (!copyBlocks(input, output)) {
                return false;
            }

            return true;
        } catch (IOException e) {
            reportError(e, "creating the RandomAccessFile(s)", "");
            return false;
        }
    }

    /**
     * Reads the start of the encrypted file into a 196,608-byte buffer (three times 65,536),
     * checks the key digest at headerBaseOffset[0] and decodes every header field into the
     * instance fields. Returns true only when the stored key digest equals the loaded key's
     * digest.
     */
    private boolean readHeaderAndVerify(File file) {
        try(FileInputStream fis = new FileInputStream(file);) {

            byte[] tmpBytes = new byte[0x10000 * 3];

            if (fis.read(tmpBytes) == -1) return false;
            setWorkBytes(tmpBytes);

            // Set before decoding, so calculateHeaderSize below measures the decoded strings.
            encryptionMode = false;

            if (keyChecksumMismatch(headerBaseOffset[0], true)) return false;

            // The fixed fields start after the padding and the key digest.
            int offset = headerBaseOffset[0];
            offset += keyChecksumLength;

            // Core flag at fixed offset 42.
            decrypted = (blockBuffer[offset + headerFieldSizes[11][2]] == 1);

            // Algorithm code at fixed offset 7; 0 means no content checksum was stored.
            checksumAlgorithmIndex = blockBuffer[offset + headerFieldSizes[2][2]];
            expectedChecksum = new String(Arrays.copyOfRange(blockBuffer, headerBaseOffset[0],offset));

            if (checksumAlgorithmIndex > 0) {
                checksumFound = true;
                try {
                    digest = MessageDigest.getInstance(algorithmTable[checksumAlgorithmIndex][0]);
                } catch (NoSuchAlgorithmException exception) {
                    reportError(exception, String.format("MessageDigest.getInstance(%s)", algorithm), "algorithm does not exists");
                }
                selectAlgorithm(checksumAlgorithmIndex);
            }

            // The owner starts right after the 43 fixed bytes, with its length taken from field 7.
            decryptedFileOwner = new String(Arrays.copyOfRange(blockBuffer, offset + headerLength, offset + headerLength + (int)bytesToLong(Arrays.copyOfRange(blockBuffer, offset + headerFieldSizes[7][2], offset + headerFieldSizes[7][2] + headerFieldSizes[7][1]))), StandardCharsets.UTF_8);
            // The group follows the owner, with its length taken from field 8.
            decryptedFileGroup = new String(Arrays.copyOfRange(blockBuffer, offset + headerLength + decryptedFileOwner.length(), offset + headerLength + decryptedFileOwner.length() + (int)bytesToLong(Arrays.copyOfRange(blockBuffer, offset + headerFieldSizes[8][2], offset + headerFieldSizes[8][2] + headerFieldSizes[8][1]))), StandardCharsets.UTF_8);

            // The file size is the 5 bytes at fixed offsets 2 to 6.
            fileSize = bytesToLong(Arrays.copyOfRange(blockBuffer, offset + headerFieldSizes[1][2], offset + headerFieldSizes[2][2]));

            // The path follows owner and group. Field 0 holds its byte length, and it is decoded
            // as UTF-16BE, so a 40-byte field gives 20 characters.
            decryptedFilePath = new String(Arrays.copyOfRange(blockBuffer, offset + headerLength + decryptedFileOwner.length() + decryptedFileGroup.length(), offset + headerLength + decryptedFileOwner.length() + decryptedFileGroup.length() + (int)bytesToLong(Arrays.copyOfRange(blockBuffer, offset + headerFieldSizes[0][2], offset + headerFieldSizes[0][2] + headerFieldSizes[0][1]))), StandardCharsets.UTF_16BE);

            // The permissions follow the path, which is skipped as two bytes per decoded
            // character.
            decryptedFilePermissions = new String(Arrays.copyOfRange(blockBuffer, offset + headerLength + decryptedFileOwner.length() + decryptedFileGroup.length() + (decryptedFilePath.length() << 1), offset + headerLength + decryptedFileOwner.length() + decryptedFileGroup.length() + (decryptedFilePath.length() << 1) + (int)bytesToLong(Arrays.copyOfRange(blockBuffer, offset + headerFieldSizes[9][2], offset + headerFieldSizes[9][2] + headerFieldSizes[9][1]))), StandardCharsets.UTF_8);

            // Skips fields 0 to 2, 2 + 5 + 1 = 8 bytes, to the first timestamp. Each copyOfRange
            // call below moves offset on by 6 as it reads, ending at 32.
            offset += headerFieldSizes[0][1] + headerFieldSizes[1][1] + headerFieldSizes[2][1];
            decryptedFileEncryptionDate = bytesToLong(Arrays.copyOfRange(blockBuffer, offset, offset += headerFieldSizes[3][1]));
            lastModifiedTime = bytesToLong(Arrays.copyOfRange(blockBuffer, offset, offset += headerFieldSizes[4][1]));
            creationTime = bytesToLong(Arrays.copyOfRange(blockBuffer, offset, offset += headerFieldSizes[5][1]));
            lastAccessTime = bytesToLong(Arrays.copyOfRange(blockBuffer, offset, offset += headerFieldSizes[6][1]));

            // Skips the three 2-byte length fields to reach the block size at fixed offset 38.
            offset += headerFieldSizes[7][1] + headerFieldSizes[8][1] + headerFieldSizes[9][1];
            encryptedBlockSize = (int)bytesToLong(Arrays.copyOfRange(blockBuffer, offset, offset + headerFieldSizes[10][1]));
            // Recomputed from the decoded values the same way encryption computed it; copyBlocks
            // uses it as the first block's data offset.
            bufferOffset = calculateHeaderSize();

            // This call also replaces the shared digest field, which is why runFileProcessing
            // creates the streaming digest afterwards.
            return Objects.equals(expectedChecksum, computeDigest(keyBytes, checksumAlgorithmName));

        } catch (IOException e) {
            reportError(e, String.format("reading the %s file by FileInputStream", "Encrypted".toLowerCase()), "");
            return false;
        }
    }

    /**
     * Logs the key details, verifies the header and reports the block size, whether the core ran
     * and which checksum was found. verifyingKey keeps the trial decryption quiet, and resetState
     * clears it at the start of the next operation.
     */
    private boolean verifyKeyFile(File encryptedFile) {

        verifyingKey = true;
        suppressLogInBatch();

        logMessage(0, "%s KEY", new Object[]{"Decryption".toUpperCase()});
        logSizeLine(0, true, keyFilePath, "", new File(keyFilePath).length());

        logMessage(0, describeSubKeys(keyBytes.length));
        logPaddingSizes();

        if (!readHeaderAndVerify(encryptedFile)) return false;

        logMessage(0, "");
        logMessage(0, "The %s key is correct", new Object[]{"Decryption".toLowerCase()});
        logLine(98, '.');
        logMessage(0, "BYTE BLOCK SIZE");
        logMessage(0, "Size = %s", new Object[]{String.format(locale, "%,d-byte", encryptedBlockSize)});
        if (decrypted) {
            logLine(98, '.');
            logMessage(0, "%s WAS PERFORMED", new Object[]{"Encryption".toUpperCase()});
        } else {
            logLine(98, '.');
            logMessage(0, "%s WAS NOT PERFORMED", new Object[]{"Encryption".toUpperCase()});
        }
        if (checksumFound) {
            logLine(98, '.');
            logMessage(0, "Checksum".toUpperCase() + " FOUND");
            logMessage(0, "Algorithm: %s", new Object[]{algorithm});
        }
        restoreLogInBatch();

        verifyingKey = false;
        return true;
    }

    /**
     * Looks fileName up in encryptedDirectory and verifies the key against its header. Unless only
     * information was asked for, it then decrypts into a .tmp file that copyBlocks renames.
     * outputDirectory is used only if it exists and saving to the origin directory is off.
     */
    private boolean decryptFile(String fileName, String outputDirectory) {

        if (!outputDirectory.isEmpty() && new File(outputDirectory).isDirectory()) {
            if (!saveToOriginDirectory) {
                if (!setDecryptedFilesDirectory(outputDirectory)) return false;
            }
        }

        inputFile = new File(encryptedDirectory + fileSeparator + fileName);
        if (inputFile.isFile()) {
            logMessage(0, infoOnly ? "GETTING INFORMATION ABOUT THE " + "Encrypted".toUpperCase() + " FILE" : "FILE TO DECRYPT");
            logSizeLine(0, true, inputFile.getAbsolutePath(), "", inputFile.length());
            logLine(98, '.');

            if (!verifyKeyFile(inputFile)) return false;
            if (decryptDetailsEnabled && !infoOnly) logLine(98, '.');

            if (infoOnly) {
                printFileInformation();
                return true;
            }

            // The .tmp file sits next to the final target; an existing one is deleted because "rw"
            // does not truncate.
            outputFile = saveToOriginDirectory ? new File(decryptedFilePath + ".tmp") : new File(decryptedDirectory + fileSeparator + inputFile.getName() + ".tmp");
            if (outputFile.isFile()) {
                outputFile.delete();
            }

            return runFileProcessing();
        } else {
            logSizeLine(2, true, String.format("'%s'", inputFile.getAbsoluteFile()) + " file NOT FOUND", "", -1);
            return false;
        }
    }

    /**
     * Common entry for file operations. It resets state, requires a set key and a place for the
     * output (a given or stored directory, or the origin-directory option for decryption), runs
     * encryption or decryption and logs the closing lines. batchMode is set for the whole run and
     * is cleared, together with infoOnly, on every return path.
     */
    private boolean runOperation(String file, String output) {
        boolean res = false;
        resetState();
        if (keySet) {
            fileOperation = true;
            batchMode = true;
            if (encryptionMode) {
                // encryptedDirectory() is the public getter, so it also sets the log prefix
                // through beginCall.
                if (encryptedDirectory().isEmpty() && output.isEmpty()) {
                    logMessage(2, "The directory for saving the %s files has not been set", new Object[]{"Encrypted".toLowerCase()});
                    logLine(100, ':');
                    batchMode = infoOnly = false;
                    return false;
                } else {
                    res = encryptFileIn(file, output);
                }
            } else {
                if (decryptedDirectory().isEmpty() && output.isEmpty() && !saveToOriginDirectory) {
                    logMessage(2, "The directory for saving the %s files has not been set", new Object[]{"Decrypted".toLowerCase()});
                    logLine(100, ':');
                    batchMode = infoOnly = false;
                    return false;
                } else {
                    res = decryptFile(file, output);
                }
            }
            logMessage(0, "");
            logMessage(5, callerName + "() ::");
        } else {
            logMessage(2, "Key %s", new Object[]{ settingWord(false, "past")});
        }
        logLine(100, ':');

        batchMode = infoOnly = false;
        return res;
    }

    /**
     * encryptionMode is set before runOperation because resetState does not touch it.
     */
    public boolean fileEncryption(String file, String output) {
        callerName = Thread.currentThread().getStackTrace()[1].getMethodName();
        beginCall(callerName, true);
        encryptionMode = true;
        return runOperation(file, output);
    }

    public boolean fileDecryption(String file, String output) {
        callerName = Thread.currentThread().getStackTrace()[1].getMethodName();
        beginCall(callerName, true);
        encryptionMode = false;
        return runOperation(file, output);
    }

    /**
     * A decryption with infoOnly: the header is read and reported, and nothing is written.
     */
    public boolean fileDecryptedInfo(String file) {
        callerName = Thread.currentThread().getStackTrace()[1].getMethodName();
        beginCall(callerName, true);
        infoOnly = true;
        encryptionMode = false;
        return runOperation(file, "");
    }

    /**
     * Decides whether decryption writes back to the origin path stored in the header; the message
     * is logged before the flag is stored.
     */
    private void setSaveToOriginDirectory(boolean enabled) {
        logMessage(0, "%s the saving of the %s file to origin directory", new Object[]{enablingWord(enabled, "now"), "Decrypted".toLowerCase()});
        this.saveToOriginDirectory = enabled;
    }

    public void enableSaveDecryptedFileToOriginDirectory() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setSaveToOriginDirectory(true);
        logLine(100, ':');
    }

    public void disableSaveDecryptedFileToOriginDirectory() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setSaveToOriginDirectory(false);
        logLine(100, ':');
    }

    public void setEncryptedFileNaming(Character newEncryptedFileNaming)
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);

        // Case-insensitive, so 'p' and 'P' both select key-paired names.
        Character naming = Character.toUpperCase(newEncryptedFileNaming);

        switch (naming)
        {
            case 'P':
                randomOutputName = false;
                logMessage(0, "%s '%s' as %s file naming", settingWord(true, "now"), naming, "Encrypted".toLowerCase());
                logMessage(0, "Valid naming as filename of %s file: 'P' -> Pair with key name, 'R' -> Random name", "Encrypted".toLowerCase());
                break;

            case 'R':
                randomOutputName = true;
                logMessage(0, "%s '%s' as %s file naming", settingWord(true, "now"), naming, "Encrypted".toLowerCase());
                logMessage(0, "Valid naming as filename of %s file: 'P' -> Pair with key name, 'R' -> Random name", "Encrypted".toLowerCase());
                break;

            default:
                String[] arguments = {naming.toString(), "Encrypted".toLowerCase()};
                // Any other letter leaves randomOutputName as it was. The array is passed as the
                // varargs for the two %s placeholders.
                logMessage(2, "The naming '%s' as filename of %s file is incorrect, it stays R as default (random)", arguments);
                break;
        }

        logLine(100, ':');
    }

    /**
     * Disabling hides the per-step encryption lines through suppressLogInBatch.
     */
    private void setEncryptionDetails(boolean encryptionDetails)
    {
        logMessage(0, "%s details in %s stage", enablingWord(encryptionDetails, "now"), "Encryption".toLowerCase());
        encryptDetailsEnabled = encryptionDetails;
    }

    public void enableEncryptionDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setEncryptionDetails(true);
        logLine(100, ':');
    }

    public void disableEncryptionDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setEncryptionDetails(false);
        logLine(100, ':');
    }

    private void setDecryptionDetails(boolean decryptionDetails)
    {
        logMessage(0, "%s details in %s stage", enablingWord(decryptionDetails, "now"), "Decryption".toLowerCase());
        decryptDetailsEnabled = decryptionDetails;
    }

    public void enableDecryptionDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setDecryptionDetails(true);
        logLine(100, ':');
    }

    public void disableDecryptionDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setDecryptionDetails(false);
        logLine(100, ':');
    }

    /**
     * Chooses the error wording when state is false. The "%,d" groupings here follow the JVM
     * default locale, not the locale field.
     */
    private void logByteBlockSize(boolean state, int byteBlockSize)
    {
        int level = (state) ? 0 : 2;
        String tense = (state) ? "now" : "past";
        String reason = (state) ? "" : String.format(" because < %,d-byte or > %,d-byte", 1 << 16, 1 << 30);
        logMessage(level, "%s the new byte block size to %,d-byte%s", settingWord(state, tense), byteBlockSize, reason);
    }

    private boolean applyByteBlockSize(int size)
    {
        boolean accepted = false;

        // The bounds are inclusive: 65,536 (1 << 16) up to 1,073,741,824 (1 << 30). Any other
        // value leaves byteBlockSize unchanged and returns false.
        if (size >= (1 << 16) && size <= (1 << 30))
        {
            byteBlockSize = size;
            logByteBlockSize(true, byteBlockSize);
            accepted = true;
        }
        else
        {
            logByteBlockSize(false, size);
        }

        logLine(100, ':');
        return accepted;
    }

    /**
     * One line per stored range of the given sub-key, zero-padded to three digits, so the range 5
     * to 20 prints "from value '005' to value '020' > FORBIDDEN". The result is empty when there
     * are none.
     */
    private String describeForbiddenValues(int identifier)
    {
        StringBuilder description = new StringBuilder();

        for (Triplet range : forbiddenValues.entries)
            if (range.getFirst() == identifier)
                description.append("\n" + currentTimestamp() + "                from value '"
                        + String.format("%03d", range.values[1]) + "' to value '"
                        + String.format("%03d", range.values[2]) + "' > FORBIDDEN");

        return description.toString();
    }

    public boolean setByteBlockSize(int sizeByteBlock)
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        return applyByteBlockSize(sizeByteBlock);
    }

    /**
     * Query methods like this one call beginCall without an entry line, which only sets the prefix
     * for the next type 1 or 4 line, as settingList relies on.
     */
    public String outputToTerminal()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(outputToTerminal, "past");
    }

    public String outputToFile()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(outputToFile, "past");
    }

    public String encryptionCoreExecution()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(coreExecutionEnabled, "past");
    }

    public String timeZone()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return timeZoneId;
    }

    public String keyDirectory()
    {
        // Returns "" rather than null so callers can test isEmpty; of these directories only
        // logDirectory starts out null.
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return (keyDirectory == null) ? "" : keyDirectory;
    }

    public String originDirectory()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return (originDirectory == null) ? "" : originDirectory;
    }

    public String logDirectory()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return (logDirectory == null) ? "" : logDirectory;
    }

    public String encryptedDirectory()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return (encryptedDirectory == null) ? "" : encryptedDirectory;
    }

    public String decryptedDirectory()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return (decryptedDirectory == null) ? "" : decryptedDirectory;
    }

    public String logFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        // A fixed name; writeLog uses the same literal.
        return "EMA_log.txt";
    }

    public String byteBlockSize()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return String.format(locale, "%,d-byte", byteBlockSize);
    }

    /**
     * Reports "'.'" for the ITALY locale and "','" for any other.
     */
    public String thousandsSeparator()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return (locale.toString().equals("it_IT")) ? "'.'" : "','";
    }

    /**
     * 1 << 22 is 4,194,304 bytes, the same default as keySize.
     */
    public String defaultKeySize()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return ' ' + String.format(locale, "%,d-byte", 1 << 22) + '\n' + currentTimestamp() + "   " + describeSubKeys(1 << 22);
    }
    
    public String currentKeySize()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return ' ' + String.format(locale, "%,d-byte", keySize) + '\n' + currentTimestamp() + "   " + describeSubKeys(keySize);
    }
    
    /**
     * Sorts the stored ranges by sub-key in place, then reports the allowed range and each
     * forbidden range for both sub-keys. The index bounds printed are fixed at 1 << 21 and 1 <<
     * 22, those of the default key size, whatever keySize is.
     */
    public String allowedKeyValues()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        
        String description = "";
            
        forbiddenValues.entries.sort(Comparator.comparing(Triplet::getFirst));
        description = "\n" + currentTimestamp() + "     sub-key_1: from index '0-byte' to index '" + String.format(locale, "%,d-byte", (1 << 21) - 1) + "'";
        description += "\n" + currentTimestamp() + "                from value '" + String.format("%03d", forbiddenValues.low) + "' to value '" + String.format("%03d", forbiddenValues.high) + "' > ALLOWED";
        description += describeForbiddenValues(1);
        description += "\n" + currentTimestamp() + "     sub-key_2: from index '" + String.format(locale, "%,d-byte", 1 << 21) + "' to index '" + String.format(locale, "%,d-byte", (1 << 22) - 1) + "'";
        description += "\n" + currentTimestamp() + "                from value '" + String.format("%03d", forbiddenValues.low) + "' to value '" + String.format("%03d", forbiddenValues.high) + "' > ALLOWED";
        description += describeForbiddenValues(2);
        
        return description;
    }
    
    public String calcChecksumInEncryptionStage()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(checksumEnabled, "past");
    }

    public String useRandomFilenameAsEncryptedFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(randomOutputName, "past");
    }
    
    public String encryptionStageDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(encryptDetailsEnabled, "past");
    }
    
    public String decryptionStageDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(decryptDetailsEnabled, "past");
    }
    
    public String checksumAlgorithmInEncryptionStage()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return algorithm;
    }

    /**
     * Paired naming is on exactly when random naming is off.
     */
    public String useKeyFilenameToPairEncryptedFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        // This is the inverse of randomOutputName, so exactly one of the two naming queries
        // reports enabled.
        return enablingWord(!randomOutputName, "past");
    }
    
    public String saveDecryptedFileToOriginDirectory()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(saveToOriginDirectory, "past");
    }

    /**
     * Logs every setting as a type-4 line. Each getter runs before its logMessage call and sets
     * the prefix to its own name, so each line shows which getter produced the value.
     */
    public void settingList()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);

        logMessage(4, "%s", outputToTerminal());
        logMessage(4, "%s", outputToFile());
        logMessage(4, "%s", encryptionCoreExecution());
        logMessage(4, "%s", timeZone().isEmpty() ? settingWord(false, "past") : timeZone());
        logMessage(4, "%s", keyDirectory().isEmpty() ? settingWord(false, "past") : keyDirectory());
        logMessage(4, "%s", originDirectory().isEmpty() ? settingWord(false, "past") : originDirectory());
        logMessage(4, "%s", encryptedDirectory().isEmpty() ? settingWord(false, "past") : encryptedDirectory());
        logMessage(4, "%s", decryptedDirectory().isEmpty() ? settingWord(false, "past") : decryptedDirectory());
        logMessage(4, "%s", logDirectory().isEmpty() ? settingWord(false, "past") : logDirectory());
        logMessage(4, "%s", logFilename().isEmpty() ? settingWord(false, "past") : logFilename());
        logMessage(4, "%s", thousandsSeparator());
        logMessage(4, "%s", defaultKeySize());
        logMessage(4, "%s", currentKeySize());
        logMessage(4, "%s", allowedKeyValues());
        logMessage(4, "%s", byteBlockSize());
        logMessage(4, "%s", calcChecksumInEncryptionStage());
        
        if (randomOutputName)
            logMessage(4, "%s", useRandomFilenameAsEncryptedFilename());
        else logMessage(4, "%s", useKeyFilenameToPairEncryptedFilename());

        logMessage(4, "%s", checksumAlgorithmInEncryptionStage());
        logMessage(4, "%s", encryptionStageDetails());
        logMessage(4, "%s", decryptionStageDetails());
        logMessage(4, "%s", saveDecryptedFileToOriginDirectory());
        logLine(100, ':');
    }

    /**
     * On success every later log timestamp uses the new zone.
     */
    private boolean applyTimeZone(String zoneId)
    {
        boolean accepted = false;

        // The match is exact and case-sensitive against the JDK's zone IDs. On a miss,
        // timeZoneId keeps its previous value.
        if (new ArrayList<>(ZoneId.getAvailableZoneIds()).contains(zoneId))
        {
            timeZoneId = zoneId;
            logMessage(0, "%s '%s' as new time zone", settingWord(true, "now"), timeZoneId);
            accepted = true;
        }
        else logMessage(2, "%s time zone to '%s' because it is invalid", settingWord(false, "past"), zoneId);

        logLine(100, ':');
        return accepted;
    }

    public boolean setTimeZone(String zoneId)
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        return applyTimeZone(zoneId);
    }

    /**
     * '.' selects the ITALY locale and ',' the US locale; only these two characters are accepted.
     */
    private boolean applyThousandsSeparator(char separator)
    {
        boolean accepted = false;

        if (separator == ',' || separator == '.')
        {
            locale = (separator == '.') ? Locale.ITALY : Locale.US;
            logMessage(0, "%s '%s' as the new thousands separator", settingWord(true, "now"), separator);
            accepted = true;
        }
        else logMessage(2, "%s thousands separator to '%s' because it is invalid", settingWord(false, "past"), separator);

        logLine(100, ':');
        return accepted;
    }

    public boolean setThousandsSeparator(char separator)
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        return applyThousandsSeparator(separator);
    }

    /**
     * Name of the last encrypted file written by this instance, "" before any.
     */
    public String getEncryptedFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return encryptedFilename;
    }
    
    public String getDecryptedFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return decryptedFilename;
    }

    /**
     * Returns the array that the last byte-array encryption returned, as runCore stored it.
     */
    public byte[] getEncryptedByteArray()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return encryptedByteArray;
    }
    
    public byte[] getDecryptedByteArray()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return decryptedByteArray;
    }

    public int getByteBlockSize()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return byteBlockSize;
    }

    public String getTimeZone()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return timeZoneId;
    }

    public String getLogFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return "EMA_log.txt";
    }

    public String getChecksumAlgorithmInEncryptionStage()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return algorithm;
    }

    public String getKeyFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return keyFileName;
    }

    /**
     * Epoch milliseconds from the last header read, 0 before any.
     */
    public long getDecryptedFileEncryptionDate()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return decryptedFileEncryptionDate;
    }
    
    /**
     * Shares its field with encryption, so after a file encryption it reports the origin file's
     * time instead.
     */
    public long getDecryptedFileLastModifyDate()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return lastModifiedTime;
    }
    
    public long getDecryptedFileLastAccessDate()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return lastAccessTime;
    }
    
    public long getDecryptedFileCreationDate()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return creationTime;
    }
    
    public String getDecryptedFileOwner()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return decryptedFileOwner;
    }
    
    public String getDecryptedFileGroup()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return decryptedFileGroup;
    }
    
    public String getDecryptedFilePermissions()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return decryptedFilePermissions;
    }
    
    /**
     * The origin size decoded from the last header read, not the encrypted file's length.
     */
    public long getOriginFileLength()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return fileSize;
    }

    // Each string holds one option followed by its space-separated arguments.
    private void runArguments(String[] args)
    {
        // Commands run in the given order, and each string is split on runs of spaces, so a file
        // name containing a space cannot be passed. A parameter count a command does not accept
        // shows that command's help and exits. The two checksum-algorithm commands instead ignore
        // a wrong count.
        for (String arg : args) try
        {
            String[] command;

            // The split result is kept in command so every case can read its parameters.
            switch ((command = arg.split(" +"))[0])
            {
                case "--disableDecryptionDetails":
                    disableDecryptionDetails();
                    break;

                case "--disableEncryptionChecksum":
                    disableEncryptionChecksum();
                    break;

                case "--disableEncryptionDetails":
                    disableEncryptionDetails();
                    break;

                case "--disableEncryptionExecution":
                    disableEncryptionExecution();
                    break;

                case "--disableOutputToFile":
                    disableOutputToFile();
                    break;

                case "--disableOutputToTerminal":
                    disableOutputToTerminal();
                    break;

                case "--disableSaveDecryptedFileToOriginDirectory":
                    disableSaveDecryptedFileToOriginDirectory();
                    break;

                case "--enableChecksumKeyName":
                    enableChecksumKeyName();
                    break;

                case "--enableRandomKeyName":
                    enableRandomKeyName();
                    break;

                case "--enableDecryptionDetails":
                    enableDecryptionDetails();
                    break;

                case "--enableEncryptionChecksum":
                    enableEncryptionChecksum();
                    break;

                case "--enableEncryptionDetails":
                    enableEncryptionDetails();
                    break;

                case "--enableEncryptionExecution":
                    enableEncryptionExecution();
                    break;

                case "--encryptedFileNaming":
                    if (command.length == 2)
                        setEncryptedFileNaming(command[1].charAt(0));
                    else printHelpAndExit(command[0]);

                    break;

                case "--enableOutputToFile":
                    enableOutputToFile();
                    break;

                case "--enableOutputToTerminal":
                    enableOutputToTerminal();
                    break;

                case "--enableSaveDecryptedFileToOriginDirectory":
                    enableSaveDecryptedFileToOriginDirectory();
                    break;

                case "--fileDecryption":
                    // With no name, the file encrypted earlier in this run is decrypted.
                    if (command.length == 1)
                        fileDecryption(getEncryptedFilename(), "");
                    else if (command.length == 2)
                        fileDecryption(command[1], "");
                    else if (command.length == 3)
                        fileDecryption(command[1], command[2]);
                    else printHelpAndExit(command[0]);

                    break;

                case "--fileDecryptedInfo":
                    if (command.length == 1)
                    {
                        fileDecryptedInfo(getEncryptedFilename());
                    }
                    else if (command.length == 2)
                    {
                        fileDecryptedInfo(command[1]);
                    }
                    else printHelpAndExit(command[0]);

                    break;

                case "--fileEncryption":
                    if (command.length == 3)
                        fileEncryption(command[1], command[2]);
                    else if (command.length == 2)
                        fileEncryption(command[1], "");
                    else printHelpAndExit(command[0]);

                    break;

                case "--listDecryptedFiles":
                    if (command.length == 1)
                        listDecryptedFiles();
                    else printHelpAndExit(command[0]);

                    break;

                case "--listEncryptedFiles":
                    if (command.length == 1)
                        listEncryptedFiles();
                    else printHelpAndExit(command[0]);

                    break;

                case "--listKeyFiles":
                    if (command.length == 1)
                        listKeyFiles(false);
                    else if (command.length == 2)
                        listKeyFiles(command[1].equals("Y"));
                    else printHelpAndExit(command[0]);

                    break;

                case "--listOriginFiles":
                    if (command.length == 1)
                        listOriginFiles();
                    else printHelpAndExit(command[0]);

                    break;

                case "--keyPeeking":
                    if (command.length == 4)
                        keyPeeking(command[1], Integer.parseInt(command[2]), Integer.parseInt(command[3]));
                    else printHelpAndExit(command[0]);

                    break;

                case "--keyCreation":
                    if (command.length == 2)
                        keyCreation(Integer.parseInt(command[1]), "");
                    else if (command.length == 3)
                        keyCreation(Integer.parseInt(command[1]), command[2]);
                    else printHelpAndExit(command[0]);

                    break;

                case "--unsetKey":
                    unsetKey();
                    break;

                case "--setByteBlockSize":
                    if (command.length == 2)
                        setByteBlockSize(Integer.parseInt(command[1]));
                    else printHelpAndExit(command[0]);

                    break;

                case "--setOriginFilesDirectory":
                    if (command.length == 2)
                        setOriginFilesDirectory(command[1] + fileSeparator);
                    else printHelpAndExit(command[0]);

                    break;

                case "--setDecryptedFilesDirectory":
                    if (command.length == 2)
                        setDecryptedFilesDirectory(command[1] + fileSeparator);
                    else printHelpAndExit(command[0]);

                    break;

                case "--setEncryptedFilesDirectory":
                    if (command.length == 2)
                        setEncryptedFilesDirectory(command[1] + fileSeparator);
                    else printHelpAndExit(command[0]);

                    break;

                case "--setLogFilesDirectory":
                    // logDirectory is joined to the log file name without a separator of its own,
                    // hence the appended one.
                    if (command.length == 2)
                        setLogFilesDirectory(command[1] + fileSeparator);
                    else printHelpAndExit(command[0]);

                    break;

                case "--setKeyFilesDirectory":
                    if (command.length == 2)
                        setKeyFilesDirectory(command[1] + fileSeparator);
                    else printHelpAndExit(command[0]);

                    break;

                case "--setEncryptionChecksumAlgorithm":
                    if (command.length == 2)
                        setEncryptionChecksumAlgorithm(Integer.parseInt(command[1]));
                    break;

                case "--setKeyFilename":
                    if (command.length == 2)
                        setKeyFilename(command[1]);
                    else printHelpAndExit(command[0]);

                    break;

                case "--setKeyNamingChecksumAlgorithm":
                    if (command.length == 2)
                        setKeyNamingChecksumAlgorithm(Integer.parseInt(command[1]));
                    break;

                case "--addForbiddenValuesInKeyCreation":
                    if (command.length == 4)
                        addForbiddenValuesInKeyCreation(Integer.parseInt(command[1]), Integer.parseInt(command[2]), Integer.parseInt(command[3]));
                    else printHelpAndExit(command[0]);

                    break;

                case "--setTimeZone":
                    if (command.length == 2)
                        setTimeZone(command[1]);
                    else printHelpAndExit(command[0]);

                    break;

                case "--settingList":
                    settingList();
                    break;

                default:
                    // An unknown command logs an error and the loop goes on with the next
                    // argument.
                    logMessage(1, "%s", command[0]);
                    logMessage(2, "Method unknown or not allowed to run in stand-alone mode");
                    logLine(100, ':');
            }
        }
        catch (NumberFormatException exception)
        {
            // A number that does not parse shows the command's help, as a wrong argument count does.
            printHelpAndExit(arg.split(" +")[0]);
        }

        // Ends the run with an empty terminal line.
        System.out.println();
    }

    /**
     * Returns the stand-alone help text for the given command.
     */
    private static String getCommandHelp(String cmd){
        // Returns the fixed help text for one stand-alone command, or a "method unknown" line for
        // anything else. --help, printHelpAndExit and viewHelp use it.
        String cmdHelp;
        // Arrow-form switch: each case assigns exactly one text and there is no fall-through.
        switch (cmd) {
            case "--help" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSummary of executable methods for use in standalone mode\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '--help --listKeyFilesDirectory'\n";
            case "--disableEncryptionChecksum" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tDisable the " + "Checksum".toLowerCase() + " calculation in " + "Encryption".toLowerCase() + " stage:\n" +
                "         Default: \t\tEncryptionChecksum disabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableEncryptionChecksum'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--disableDecryptionDetails" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tDisable displaying details while performing the " + "Decryption".toLowerCase() + "\n" +
                "         Default: \t\tDecryptionDetails enabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableDecryptionDetails'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--disableEncryptionExecution" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tDisable " + "Encryption".toLowerCase() +
                " core, the result is a not an " + "Encrypted".toLowerCase() + " file.\n" +
                "         Default: \t\tEncryptionExecution enabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableEncryptionExecution'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--disableEncryptionDetails" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tDisable displaying details while performing the " + "Encryption".toLowerCase() + "\n" +
                "         Default: \t\tEncryptionDetails enabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableEncryptionDetails'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--disableOutputToFile" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tDisable printing log to file:\n" +
                "         Default: \t\teOutputToFile disabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableOutputToFile'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--disableOutputToTerminal" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tDisable printing log to terminal:\n" +
                "         Default: \t\tOutputToTerminal enabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableOutputToTerminal'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--disableSaveDecryptedFileToOriginDirectory" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]:\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tDisable saving the " + "Encrypted".toLowerCase() + " file to the origin directory;\n" +
                "         Default: \t\tdisableSaveDecryptedFileToOriginDirectory disabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableSaveDecryptedFileToOriginDirectory'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--enableChecksumKeyName" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tEnable the key " + "Checksum".toLowerCase() + " as key name (default MD5):\n" +
                "                      \t--setKeyNamingChecksumAlgorithm defines which "
                    + "Algorithm".toLowerCase() + " use;\n" +
                "         Default: \t\tenabled 'MD5'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableRandomKeyName'\n" +
                "                     \t'--setKeyNamingChecksumAlgorithm [int]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--enableRandomKeyName" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tEnable a random string as key name\n" +
                "         Default: \t\tdisabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableChecksumKeyName'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--enableDecryptionDetails" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tEnable displaying details while performing the " + "Decryption".toLowerCase() + "\n" +
                "         Default: \t\tDecryptionDetails enabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--disableDecryptionDetails'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "\n\n";
            case "--enableEncryptionChecksum" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tEnable " + "Checksum".toLowerCase() + " in " + "Encryption".toLowerCase() + " stage (default MD5):\n" +
                "                      \t--setEncryptionChecksumAlgorithm defines which "
                + "Algorithm".toLowerCase() + " use;\n" +
                "         Default: \t\tEncryptionChecksum disabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--disableEncryptionChecksum'\n" +
                "                     \t'--setEncryptionChecksumAlgorithm [int]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--enableEncryptionDetails" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tEnable displaying details while performing the " + "Encryption".toLowerCase() + "\n" +
                "         Default: \t\tEncryptionDetails enabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--disableEncryptionDetails'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--enableEncryptionExecution" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tEnable the " + "Encryption".toLowerCase() + " core, the result is "
                + "Encrypted".toLowerCase() + ":\n" +
                "                      \tthe suffix of the file is .msk\n" +
                "         Default: \t\tEncryptionExecution enabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--disableEncryptionExecution'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--encryptedFileNaming" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSelect the type of the " + "Encrypted".toLowerCase() + " filename: 'P/p' = Pair or " +
                "R/r' = Random.\n                      \t" +
                "'Pair save as the key name and Random as a random name;\n" +
                "         Default: \t\tencryptedFileNaming origin\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'" +
                "--keyCreation', '" +
                "--keyPeeking'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " p'\n" +
                "                  \t\t'" + cmd + " R'\n";
            case "--enableOutputToFile" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tEnable printing log to file:\n" +
                "         Default: \t\tOutputToFile disabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'--setLogFilesDirectory [String]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--disableOutputToFile'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--enableOutputToTerminal" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tEnable printing log to terminal:\n" +
                "         Default: \t\tOutputToTerminal enabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--disableOutputToTerminal'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--enableSaveDecryptedFileToOriginDirectory" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tEnable saving of the " + "Decrypted".toLowerCase() + " file to origin directory:\n" +
                "         Default: \t\tenableSaveDecryptedFileToOriginDirectory disabled\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--disableSaveDecryptedFileToOriginDirectory'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--fileDecryption" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String filename, String output_directory]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tExecutes the file " + "Decrypting".toLowerCase() + " stage:\n" +
                "                      \tthe key must be set;\n" +
                "                      \tthe " + "Encrypted".toLowerCase() + " file must exist, see " +
                "--setEncryptedDir or have to be specified and must\n" +
                "                      \texist the output_directory as an absolute path.\n" +
                "                      \tThe " + "Decrypted".toLowerCase() + " file will be written to the directory specified by --setDecryptedDir\n" +
                "                      \ttor have to be specified and must exist the output_directory as an absolute path.\n" +
                "                      \tIf use --enableSaveDecryptedFileToOriginDirectory the " + "Decrypted".toLowerCase() + " file will be\n" +
                "                      \twritten to the origin source directory overwriting the origin file if exist.\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. String: the filename to decrypt or empty to decrypt the getLastEncryptedFilename\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'--setKeyFilename [String]'\n" +
                "                   \t\t'--setDecryptedFilesDirectory [String]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'" +
                "--enableSaveDecryptedFileToOriginDirectory'\n" +
                "                     \t'--disableSaveDecryptedFileToOriginDirectory'\n" +
                "                     \t'--enableEncryptionDetails'\n" +
                "                     \t'--disableEncryptionDetails'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " 1710489295094854000_IUxdGzeDPH.msk C:\\'\n" +
                "                  \t\t'" + cmd + "'\n";
            case "--fileDecryptedInfo" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String filename]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tThe same of --fileDecryption, but only reveals the information of the origin file\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. String: the filename to decrypt\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'--setKeyFilename [String]'\n" +
                "                   \t\t'--setDecryptedFilesDirectory [String]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'" +
                "--enableEncryptionDetails'\n" +
                "                     \t'--disableEncryptionDetails'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " 1710489295094854000_IUxdGzeDPH.msk'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '--fileDecryption'\n";
            case "--fileEncryption" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String filename, String output_directory]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tExecutes the file " + "Encryption".toLowerCase() + " stage:\n" +
                "                      \tthe key must be set;\n" +
                "                      \tthe origin file must exist, see --setOriginFilesDir or have to be specified and must\n" +
                "                      \texist the output_directory as an absolute path.\n" +
                "                      \tFinally save the " + "Encrypted".toLowerCase() + " file, which can be recovered with '" +
                "--getEncryptedFilename'.\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. String: the filename to encrypt\n" +
                "                     \t1. String: the output directory\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'--setKeyFilename [String]'\n" +
                "                   \t\t'--setEncryptedFilesDirectory [String]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableEncryptionDetails'\n" +
                "                     \t'--disableEncryptionDetails'\n" +
                "                     \t'--enableEncryptionExecution'\n" +
                "                     \t'--disableEncryptionExecution'\n" +
                "                     \t'--encryptedFileNaming [String]'\n" +
                "                     \t'--enableEncryptionChecksum'\n" +
                "                     \t'--disableEncryptionChecksum'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " image.jpg /home/images/'\n";
            case "--listDecryptedFiles" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tList the " + "Decrypted".toLowerCase() + " files in the set directory\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'--setDecryptedFilesDirectory [String]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--listEncryptedFiles" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tList the " + "Encrypted".toLowerCase() + " files in the set directory\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'--setEncryptedFilesDirectory [String]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--listKeyFiles" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tList the key files in the set directory\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'--setKeyFilesDirectory [String]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--listOriginFiles" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tList the origin files in the set directory\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'--setOriginFilesDirectory [String]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--loadConfigRunFile" -> cmdHelp =
                    "\n" +
                            "    " + cmd + " [String]\n" +
                            "\t\t" + repeatChar(95, '.') + "\n" +
                            "         Description: \tLoads the config run file to execute the list of methods specified:\n" +
                            "                      \tempty lines inside the file are discarded\n" +
                            "                      \tlines must begin with -- chars\n" +
                            "                      \tlines cannot contain the ' char\n" +
                            "                      \tExample of configRun.txt file:\n" +
                            "                      \t..............................\n" +
                            "                      " + "\t --loadConfigRunFile D:\\ema\\configRun.txt\n" +
                            "                      " + "\t --help\n" +
                            "                      " + "\t --setTimeZone Europe/Rome\n" +
                            "                      " + "\t --byteEncryption\n" +
                            "                      " + "\t --byteDecryption\n" +
                            "                      " + "\t\n" +
                            "                      " + "\t --fakeCommand\n" +
                            "                      " + "\t --setTimeZone Europe/Rome\n" +
                            "                      " + "\t //" +
                            "--disableEncryptionExecution\n" +
                            "                      " + "\t --setLogFilesDirectory D:\\ema\\log\n" +
                            "                      " + "\t --setKeyDirectory D:\\ema\\key\n" +
                            "                      " + "\t --setDirectorySourceFiles D:\\ema\\src\n" +
                            "                      " + "\t --setEncryptedFilesDirectory D:\\ema\\msk\n" +
                            "                      " + "\t --setDecryptedFilesDirectory D:\\ema\\usk\n" +
                            "                      " + "\t --setKeyFilename 1710489295094854000_VTiaD3WrSiwOLwGv2ixNKvx1PGphD80S.key\n" +
                            "                      " + "\t --enableEncryptionDetails\n" +
                            "                      " + "\t --enableDecryptionDetails\n" +
                            "                      " + "\t --setByteBlockSize 2007501\n" +
                            "                      " + "\t --fileEncryption SuperMovie.mkv /home/movies\n" +
                            "                      " + "\t --fileDecryption\n" +
                            "                      \t..............................\n" +
                            "                      \tThe following lines are discarded:\n" +
                            "                      \t 1. --loadConfigRunFile D:\\ema\\configRun.txt " +
                            "(cannot be executed inside itself)\n" +
                            "                      \t 4. --byteEncryption (cannot be executed in stand-alone mode)\n" +
                            "                      \t 5. --byteDecryption (cannot be executed in stand-alone mode)\n" +
                            "                      \t 6. empty line\n" +
                            "                      \t 7. --fakeCommand (does not exist)\n" +
                            "                      \t 9. //--disableEncryptionExecution (chars not allowed)\n" +
                            "\t\t" + repeatChar(95, '.') + "\n" +
                            "         Parameters: \t1. String: the absolute path filename of the " +
                            "config run file\n" +
                            "\t\t" + repeatChar(95, '.') + "\n" +
                            "         Prep cmd: \t\t'none'\n" +
                            "\t\t" + repeatChar(95, '.') + "\n" +
                            "         Linked cmd: \t'none'\n" +
                            "\t\t" + repeatChar(95, '.') + "\n" +
                            "         Example: \t\t$ java -jar Ema.jar '" + cmd + " D:\\configRun.txt'\n";
            case "--keyCreation" -> cmdHelp =
                "\n" +
                "    " + cmd + " [int]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tCreates a new key in the specified directory by --setKeyFilesDirectory:\n" +
                "                      \tthe key must have an even number of elements\n" +
                "                      \tthe key is composed by two sub-keys of the same length\n" +
                "                      \tfrom index 0 to index (half length -1) is sub-key1\n" +
                "                      \tfrom index half length to index key length is sub-key 2\n" +
                "                      \t'--addForbiddenValuesInKeyCreation [int, int, int]' excludes certain values for each sub-key\n" +
                "                      \tby default the name of the key is its '"
                + "MD5' " + "Checksum".toLowerCase() + "\n" +
                "                      \tthe name can be also specified as random by --enableRandomKeyName\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. int: the total number of elements (must be even), each sub-key has gets half\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'--setKeyFilesDirectory [String]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--setKeyFilename [String]'\n" +
                "                     \t'--keyPeeking [String, int, int]'\n" +
                "                     \t'--enableChecksumKeyName'\n" +
                "                     \t'--setKeyNamingChecksumAlgorithm [int]'\n" +
                "                     \t'--enableRandomKeyName'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " 125640'\n" +
                "                  \t\t'" + cmd + " 0' (means default key length)\n";
            case "--unsetKey" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tRemove the last key set\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'none'\n" +
                "         Example: " + cmd + "\n\n";
            case "--setByteBlockSize" -> cmdHelp =
                "\n" +
                "    " + cmd + " [int]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSet the byte block size for file mode:\n" +
                "                      \tmin byteBlockSize = 64KB and max byteBlockSize is 1GB\n" +
                "         Default: \t\tbyteBlockSize = 2MB\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. int: byte block size, 2. String: mode ('F/f -> file mode, "
                                                                                   + "B/b-> byte mode)\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " 1587002'\n" +
                "                  \t\t'" + cmd + " 87802'\n";
            case "--setDecryptedFilesDirectory" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSet the directory of the " + "Decrypted".toLowerCase() + " files:\n" +
                "                      \tif not set, the file name to pass to --fileDecryption" +
                " and --fileDecryptedInfo\n" +
                "                      \tmust be an absolute path\n" +
                "         Default: \t\tDecryptedFilesDirectory is empty\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. String: directory path\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'" +
                "--fileDecryption [String]'\n" +
                "                     \t'--listDecryptedFiles'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " /ema/unmasked/'\n";
            case "--setEncryptedFilesDirectory" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSet the directory of " + "Encrypted".toLowerCase() + " files:\n" +
                "                      \tif not set, the file name to pass to --fileEncryption must" +
                 " be an absolute path\n" +
                "         Default: \t\tEncryptedFilesDirectory is empty\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. String: directory path\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--fileEncryption [String filename, String output_directory]'\n" +
                "                     \t'--listEncryptedFiles'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " /ema/masked/'\n";
            case "--setKeyFilesDirectory" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSet the directory of the key files:\n" +
                "                      \tif not set, the file name to pass to --setKeyFilename must" +
                " be an absolute path;\n" +
                "         Default: \t\tKeyFilesDirectory is empty\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. String: directory path\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--keyCreation [int]'\n" +
                "                     \t'--keyPeeking [int, int, int]', '" +
                "--listKeyFiles'\n" +
                "                     \t'--listKeyFiles'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " /ema/key/'\n";
            case "--setLogFilesDirectory" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSet the directory of log files:\n" +
                "         Default: \t\tLogFilesDirectory is empty\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. String: directory path\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--listLogFiles'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " /ema/log/'\n";
            case "--setEncryptionChecksumAlgorithm" -> cmdHelp =
                "\n" +
                "    " + cmd + " [int]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSet the " + "Checksum".toLowerCase() + " " + "Algorithm".toLowerCase()
                + " you want to write in the " + "Encrypted".toLowerCase() + " file header:\n" +
                "         Default: \t\tEncryptionChecksumAlgorithm is 'MD5'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. int: " + "Checksum".toLowerCase() + " " + "Algorithm".toLowerCase() +
                " (0 = none, 1 = MD5, 2 = SHA-1, 3 = SHA-256 or 4 = SHA-512)\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableEncryptionChecksum'\n" +
                "                     \t'--disableEncryptionChecksum'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " 2'\n";
            case "--setKeyFilename" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSet the key (sub-key1 and sub-key2) to encrypt/decrypt the origin data:\n" +
                "                      \tthe file must exist\n" +
                "                      \tthe directory is the one specified by '" +
                "--setKeyFilesDirectory [String]'\n" +
                "                      \tif not set, the key name to pass must be an absolute path\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. String: the key filename\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'" +
                "--fileEncryption [String filename, String output_directory]'\n" +
                "                     \t'--fileDecryption [String filename, String output_directory]'\n" +
                "                     \t'--fileDecryptedInfo [String]'\n" +
                "                     \t'--unsetKey'\n" +
                "                     \t'--enableChecksumKeyName'\n" +
                "                     \t'--disableChecksumKeyName'\n" +
                "                     \t'--setKeyNamingChecksumAlgorithm [int]\n" +
                "                     \t'--keyPeeking[String, int, int]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd +
                " 1710489295094854000_VTiaD3WrSiwOLwGv2ixNKvx1PGphD80S.key'\n" +
                "                  \t\t'" + cmd + " \"\"' (means set the key just created)\n";
            case "--setKeyNamingChecksumAlgorithm" -> cmdHelp =
                "\n" +
                "    " + cmd + " [int]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSet the Checksum "
                + "Algorithm".toLowerCase() + " to use as key naming\n" +
                "                      \tAlgorithms available: 0 = 'NONE', 1 = 'MD5', 2 = 'SHA-1', 3 = 'SHA-256', 4 = 'SHA-512'\n" +
                "                      \tand 3 = 'SHA-512'\n" +
                "         Default: \t\tKeyNamingChecksumAlgorithm is 'MD5'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. int: " + "Checksum".toLowerCase() + " " + "Algorithm".toLowerCase() +
                " (0 = none, 1 = MD5, 2 = SHA-1, 3 = SHA-256 or 4 = SHA-512)\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--enableChecksumKeyName'\n" +
                "                     \t'--keyCreation [int]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " 1'\n";
            case "--addForbiddenValuesInKeyCreation" -> cmdHelp =
                "\n" +
                "    " + cmd + " [int, int, int]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tAdd a pair values representing a forbidden range for key creation:\n" +
                "                      \t[sub_key_number, from_value, to_value];\n" +
                "                      \t[(1 or 2), 0-255, 0-255\n" +
                "                      \tfrom_value = to_value will exclude only one value.\n" +
                "         Default: \t\tForbiddenSubKeyValues none\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. int: sub_key_number\n" +
                "                     \t2. int: from_value\n" +
                "                     \t3. int: to_value\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'--keyCreation [int]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " 1 100 120'\n" +
                "                  \t\t   (means the sub-key 1 will not get values from 100 to 120)\n";
            case "--setOriginFilesDirectory" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSet the origin files directory:\n" +
                "                      \tif not set, the filename to pass to --fileEncryption must" +
                " be an absolute path;\n" +
                "         Default: \t\tOriginFilesDirectory is empty\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. String: directory path\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'" +
                "--listOriginFiles'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " /ema/origin/'\n";
            case "--setTimeZone" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tSet the Time Zone:\n" +
                "         Default: \t\tTimeZone is 'UCT'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. String: valid time zone\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + " Europe/Rome'\n";
            case "--settingList" -> cmdHelp =
                "\n" +
                "    " + cmd + " [no params]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tList of current setting\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'none'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd + "'\n";
            case "--keyPeeking" -> cmdHelp =
                "\n" +
                "    " + cmd + " [String, int, int]\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Description: \tPeek the key elements from element to element:\n" +
                "                      \tfrom index 0 to index (half length -1) is sub-key1\n" +
                "                      \tfrom index half length to index key length is sub-key 2\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Parameters: \t1. String: filename\n" +
                "                     \t2. int: from element\n" +
                "                     \t3. int: to element\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Prep cmd: \t\t'--setKeyFilename [String]'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Linked cmd: \t'" +
                "--keyCreation [int]', " +
                ",\n" +
                "                     \t'--listKeyFiles'\n" +
                "\t\t" + repeatChar(95, '.') + "\n" +
                "         Example: \t\t$ java -jar Ema.jar '" + cmd +
                " 1710489295094854000_VTiaD3WrSiwOLwGv2ixNKvx1PGphD80S.key 0 20'\n" +
                "                  \t\t$ java -jar Ema.jar '" + cmd +
                " 1710489295094854000_VTiaD3WrSiwOLwGv2ixNKvx1PGphD80S.key 25 -1'\n" +
                "                  \t\t$ java -jar Ema.jar '" + "  (means from 25 to the end)\n";
            // Unknown names, such as methods not available from the command line, get the one-line
            // fallback.
            default -> cmdHelp = "\n" + "    " + cmd + " :: method unknown or not allowed to run in stand-alone mode\n\n";
        }
        return cmdHelp;
    }

    /**
     * This method provides useful information on some of its single-use or combined parameters with other flags
     */
    public String viewHelp() {
        // In stand-alone mode this returns the usage lines followed by each command's help in a
        // fixed order. In library mode it logs an error and returns "".
        if(runMode == 'S') {

            String methodName = "--method";
            StringBuilder sb = new StringBuilder(
                    "\n    How to use Ema methods and pass parameters in standalone mode:\n" +
                            "    " + repeatCharacter(100, '-')+
                            "\n    $ java -jar .\\Ema.jar '" + methodName + "'" +
                            "\n    $ java -jar .\\Ema.jar '" + methodName + "' '--method1' '--method2' ..." +
                            "\n    $ java -jar .\\Ema.jar '" + methodName + " parameter' '--method1 parameter parameter ...'" +
                            "\n\n    Methods available in stand-alone mode:" +
                            "\n    " + repeatCharacter(100, '-')+
                            "\n"+getCommandHelp("--help")+
                            getCommandHelp("--disableDecryptionDetails")+
                            getCommandHelp("--disableEncryptionChecksum")+
                            getCommandHelp("--disableEncryptionDetails")+
                            getCommandHelp("--disableEncryptionExecution")+
                            getCommandHelp("--disableOutputToFile")+
                            getCommandHelp("--disableOutputToTerminal")+
                            getCommandHelp("--disableSaveDecryptedFileToOriginDirectory")+
                            getCommandHelp("--enableChecksumKeyName")+
                            getCommandHelp("--enableRandomKeyName")+
                            getCommandHelp("--enableDecryptionDetails")+
                            getCommandHelp("--enableEncryptionChecksum")+
                            getCommandHelp("--enableEncryptionDetails")+
                            getCommandHelp("--enableEncryptionExecution")+
                            getCommandHelp("--enableOutputToFile")+
                            getCommandHelp("--enableOutputToTerminal")+
                            getCommandHelp("--enableSaveDecryptedFileToOriginDirectory")+
                            getCommandHelp("--encryptedFileNaming")+
                            getCommandHelp("--fileDecryption")+
                            getCommandHelp("--fileDecryptedInfo")+
                            getCommandHelp("--fileEncryption")+
                            getCommandHelp("--listDecryptedFiles")+
                            getCommandHelp("--listEncryptedFiles")+
                            getCommandHelp("--listKeyFiles")+
                            getCommandHelp("--listOriginFiles")+
                            getCommandHelp("--loadConfigRunFile")+
                            getCommandHelp("--keyCreation")+
                            getCommandHelp("--keyPeeking")+
                            getCommandHelp("--unsetKey")+
                            getCommandHelp("--setByteBlockSize")+
                            getCommandHelp("--setDecryptedFilesDirectory")+
                            getCommandHelp("--setEncryptedFilesDirectory")+
                            getCommandHelp("--setKeyFilesDirectory")+
                            getCommandHelp("--setLogFilesDirectory")+
                            getCommandHelp("--setOriginFilesDirectory")+
                            getCommandHelp("--setEncryptionChecksumAlgorithm")+
                            getCommandHelp("--setKeyFilename")+
                            getCommandHelp("--setKeyNamingChecksumAlgorithm")+
                            getCommandHelp("--addForbiddenValuesInKeyCreation")+
                            getCommandHelp("--setTimeZone")+
                            getCommandHelp("--settingList")
                    );
            return sb.toString();
        }
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        logMessage(2, "This method is not allowed to run in Library mode");
        logLine(100, ':');
        return "";
    }
    
    /**
     * Reads a text file of commands and runs them as if they had been given on the command line,
     * in stand-alone mode only. Returns true once the file has been read, whatever the commands
     * then do.
     */
    private boolean loadConfigRunFile2(String runFileName) {
        if(runMode == 'S') {
            // Logged before beginCall, so on the first call of the process the banner follows this
            // line.
            logMessage(0, "Config-run file");
            beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
            File configRunFile = new File(runFileName);

            if (!configRunFile.isFile()) {
                logMessage(2, "Config-run file %s NOT FOUND", configRunFile.getAbsolutePath());
                logLine(100, ':');
                return false;
            }
            List<String> listToRun;
            try {
                // All lines are read into memory first and then filtered.
                listToRun = Files.readAllLines(configRunFile.toPath());
                // Keep only method arguments, skipping nested config-run loads and help calls
                listToRun.removeIf(argument -> !(!argument.contains("--loadConfigRunFile") && !argument.contains("--help") && argument.startsWith("--")));
            } catch (IOException x) {
                reportError(x, String.format("reading the file '%s'", configRunFile.getAbsolutePath()), "");
                return false;
            }
            logMessage(0, "Config-run file '%s' was loaded successfully and is running", configRunFile.getAbsolutePath());
            logLine(100, ':');
            // Re-enters run with the remaining lines. The filter removed --help and
            // --loadConfigRunFile lines, so run hands them straight to runArguments, and an empty
            // list makes run do nothing.
            run(listToRun.toArray(new String[0]));
            // The flag is set together with the return value; true means the file was read and its
            // lines were dispatched.
            return lastLoadConfigRunFile_Successfully = true;
        }
        // In library mode the file is not read and false is returned.
        logMessage(2, "This method is not allowed to run in Library mode");
        logLine(100, ':');
        return false;
    }
}
