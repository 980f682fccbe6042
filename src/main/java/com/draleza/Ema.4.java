package com.draleza;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * EMA: this class encrypts and decrypts files.
 *
 * The files are processed in blocks of bytes.
 *
 */
public class Ema {

    // ----------------------- log file and log -----------------------------
    /** StringBuilder used while the log has not been created yet.
     */
    private static final StringBuilder logBuffer = new StringBuilder();

    /**
     * Path file separator.
     */
    private final String fileSeparator = isUnixLikeOs() ? "/" : "\\";

    /**
     * The name of the key to be used for encryption.
     */
    private String encryptionKeyName = "";

    /**
     * Name of the class from which the algorithm was called.
     */
    private String callerName = "";

    /**
     * Time zone id.
     */
    private String timeZoneId = "UCT";

    /**
     * Locale used for formatting numbers.
     */
    private Locale locale = Locale.ITALY;

    /**
     * Log directory path including filename.
     */
    private String logDirectory = null;

    // this array contains in first column the algorithm names (accepted and hard coded), in second
    // column the corresponding hash code size
    private static final String algorithmTable[][] = {
        {"NONE","0"},
        {"MD5","32"},
        {"SHA-1","40"},
        {"SHA-256","64"},
        {"SHA-512","128"}
    };

    /** Path directory of the key file.
     */
    private String keyDirectory = "";

    /** Path of the key file.
     */
    private String keyFilePath = "";

    /** Name of the key file.
     */
    private String keyFileName = "";

    /** Size of blocks read into memory during encryption or storage during
     * decryption.
     */
    private int bufferSize = 4194304;

    /** Key bytes to encrypt and decrypt.
     */
    private byte[] keyBytes;

    /** Number of bytes on which to operate it algorithm.
     */
    private int bytesProcessed = 0;

    /** Selected algorithm for the checksum. The available algorithms are those hard coded in algorithmTable.
     * By default value, MD5 is the selected algorithm
     */
    private String checksumAlgorithm = "MD5";

    /** Expected value of the checksum. The default value is an empty string.
     */
    private String expectedChecksum = "";

    /**
     * Checksum algorithm to be displayed to the user.
     */
    private String checksumAlgorithmName = "";

    /** Number of decrypted files.
     */
    private int fileCount = 0;

    /** Number of bytes per block to encrypt to process each file.
     * By default this value corresponds to 2 MB blocks
     */
    private int byteBlockSize = 2097152;

    /** Blocks number for encryption or decryption.
     */
    private int blockCount = 0;

    /** Loop counter for reading/processing of blocks.
     */
    private int blockCounter = 0;

    /** Work array
     */
    private byte[] blockBuffer;

    /** Length of the work array
     */
    private int bufferLength = 0;

    /** Work array
     */
    private byte[] digestBuffer;

    /** Length of the digest array.
     */
    private int bufferOffset = 0;

    /** Path of the directory of the file to encrypt.
     */
    private String originDirectory = "";

    /** Path of file to encrypt.
     */
    private String inputFilePath = "";

    /** Destination directory for encrypted files
     */
    private String encryptedDirectory = "";

    /** File name of the encrypted file.
     */
    private String encryptedFilename = "";

    /** File name of the decrypted file
     */
    private String decryptedFilename = "";

    /** Acquired file for encryption.
     */
    private File inputFile = null;

    /** Dedicated encrypted file.
     */
    private File outputFile = null;

    /** Algorithm and hash code size
     */
    private String algorithm = Ema.algorithmTable[1][0];
    private int digestLength = Integer.parseInt(Ema.algorithmTable[1][1]);

    /** Name of the selected key file for decryption.
     */
    private String decryptionKeyName = "";

    /** Message digest
     */
    private MessageDigest digest;

    /* Used for the checks
     */
    private StringBuilder charBuffer = new StringBuilder();

    /** Owner of the file.
     */
    private UserPrincipal owner;

    /** Group of the file.
     */
    private GroupPrincipal group;

    /** Permissions of the file; their format depends on the OS.
     */
    private String encoding = "";

    /** Length of the properties.
     */
    private int ownerLength = 0, groupLength = 0, errorCount = 0;

    /** Date of encryption, dates and size of the file
     */
    private long decryptedFileEncryptionDate = 0;
    private long lastModifiedTime = 0;
    private long creationTime = 0;
    private long lastAccessTime = 0;
    private long fileSize = 0;
    private String algorithmTag = "";

    /** Owner of the decrypted file
     */
    private String decryptedFileOwner = "";

    /** Group of the decrypted file
     */
    private String decryptedFileGroup = "";

    /** Permissions of the decrypted file
     */
    private String decryptedFilePermissions = "";

    /** Checksum Option
     */
    private boolean checksumEnabled = true;

    /** Flags for the first and the last block
     */
    private boolean firstBlock = true, finalBlock = false;

    /** Information of the decryption file will be displayed
     */
    private boolean decryptOnly = false;

    /** Encrypted file name will be assigned randomly
     */
    private boolean randomOutputName = true;

    /** Encryption - Decryption will be done. By default, the decryption execution option will be ON.
     */
    private boolean coreExecutionEnabled = true;

    /** File was decrypted successfully
     */
    private boolean decrypted = false;

    /** Detaillazione encryption (Print or not on screen the elements that intervene in it)
     */
    private boolean encryptDetailsEnabled = true;

    /** Detail level decryption (Print or not on screen the elements that intervene in it)
     */
    private boolean decryptDetailsEnabled = true;

    /* time of the encryption process and check for each block
     */
    private long endNanos = 0;
    private long checksumBlockTime = 0;
    private long lastNanos = 0;
    private long lastWriteNanos = 0;


    /** Performing encryption or decryption: blocks are read, encrypted or
     * decrypted and written. It consists of a loop for read, encryption / decription, checksum and write.
     *
     * @param rasRead file to read
     * @param rasWrite file encrypted or decrypted
     * @return true if everything is OK, false otherwise
     */
    private boolean encryptBlocks(RandomAccessFile rasRead, RandomAccessFile rasWrite) {

        String checksumPrompt, processingPrompt, writingPrompt;
        int numBlocks, // number of blocks read or to be encrypted or decrypted (without remainder)
            remainder, // remainder in bytes of the last block
            blockSize  // dimension in bytes of each block excluding the latter
        ;

        // creation of the read byte blocks
        // beware of the block size, in order to have an integer number of assigned blocks
        blockSize = (byteBlockSize < bufferOffset) ? 3 * bufferOffset : byteBlockSize;
        numBlocks = ((int) inputFile.length() + bufferOffset) / blockSize;

        try (
            FileChannel inputChannel = rasRead.getChannel();
            FileChannel outputChannel = rasWrite.getChannel();
        ) {
            for (; ; blockCounter++) {
                if (blockCounter == numBlocks) {
                    finalBlock = true;
                    // adaptation to the length to encrypt remainder of the file corresponding to the last block
                    remainder = (int) inputFile.length() + bufferOffset - numBlocks * blockSize;
                    blockSize = checksumEnabled ? remainder + digestLength : remainder;
                    // a single block is at least 64 KiB long
                    if (firstBlock) blockSize = Math.max(blockSize, 65536);
                }

                setWorkBytes((isSingleBlock()) ? randomBytes(blockSize) : new byte[blockSize]);
                // block read cycle
                if (!readBlock(inputChannel, blockSize)) return false;
                enableFlagIfNeeded();

                processingPrompt = new StringBuilder(" Reading the prepared byte block ").append(formatCounter()).toString();
                logSizeLine(0, isLogging(), processingPrompt, formatMicros(lastNanos), blockSize);

                checksumPrompt = new StringBuilder(" Calculating ").append(algorithm).append(" ").append("Checksum".toLowerCase()).toString();
                if (checksumEnabled && isLogging()) logSizeLine(0, true, checksumPrompt, formatMicros(checksumBlockTime), -1);

                // core process -------------------------------------
                if (coreExecutionEnabled) processBytes(1);

                // --------------------------------------------------

                // WRITE
                long startNanos = System.nanoTime();
                MappedByteBuffer.allocateDirect(outputChannel.write(MappedByteBuffer.wrap(blockBuffer, 0, bufferLength)));
                lastWriteNanos = System.nanoTime() - startNanos;
                endNanos += lastWriteNanos;

                writingPrompt = new StringBuilder(" Writing the ").append((coreExecutionEnabled) ? "Encrypted".toLowerCase() + " " : "").append("byte block ").append(formatCounter()).toString();
                logSizeLine(0, isLogging(), writingPrompt, formatMicros(lastWriteNanos), bufferLength);

                if (firstBlock && !finalBlock) printSeparator();
                if (finalBlock) {
                    completeFinalBlock();
                    break;
                }

                firstBlock = false;
            }
        } catch (IOException ex) {
            reportError(ex, "", "creating the FileChannel(s)");
            return false;
        }

        logTimes();

        clearFlagIfNeeded();

        String caption = (coreExecutionEnabled)
            ? new StringBuilder("SAVING THE ").append("Encrypted".toUpperCase()).append(" FILE").toString()
            : new StringBuilder("SAVING THE NOT ").append("Encrypted".toUpperCase()).append(" FILE").toString();
        logMessage(0, caption);
        logSizeLine(0, true, outputFile.getParent() + fileSeparator + outputFile.getName(), "", (int) outputFile.length());

        enableFlagIfNeeded();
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
            logMessage(2, "The origin filename '%s' is incorrect", inputFile.getAbsolutePath());
            return false;
        }

        // ---------- Origin file attributes ----------
        Path path = Paths.get(inputFile.getAbsolutePath());

        try {
            // access to file attributes
            BasicFileAttributeView view = Files.getFileAttributeView(path, BasicFileAttributeView.class);

            creationTime = view.readAttributes().creationTime().toMillis();
            lastAccessTime = view.readAttributes().lastAccessTime().toMillis();
            lastModifiedTime = view.readAttributes().lastModifiedTime().toMillis();

            // access to Windows access control lists
            if (!isUnixLikeOs()) {
                FileOwnerAttributeView ownerView = Files.getFileAttributeView(path, FileOwnerAttributeView.class);
                AclFileAttributeView aclView = Files.getFileAttributeView(path, AclFileAttributeView.class);

                // view owner, group and ACL
                owner = ownerView.getOwner(); // NTFS owner
                group = null; // NTFS does not use group owner
                List<AclEntry> acl = aclView.getAcl(); // NTFS ACL List as a stand alone list
                encoding = acl.toString().substring(1, acl.toString().length() - 1);
            } else {
                PosixFileAttributeView posixView = Files.getFileAttributeView(path, PosixFileAttributeView.class); // access to POSIX standard attributes

                // view owner, group and permissions
                owner = posixView.getOwner(); // posix owner
                group = posixView.readAttributes().group(); // posix group belongs
                encoding = PosixFilePermissions.toString(posixView.readAttributes().permissions()); // view posix permissions
            }

            ownerLength = (owner == null) ? 0 : owner.toString().length();
            groupLength = (group == null) ? 0 : group.toString().length();
            errorCount = encoding.isEmpty() ? 0 : encoding.length();
            bufferOffset = calculateHeaderSize();
        } catch (IOException ex) {
            reportError(ex, "", String.format("reading the file '%s'", inputFile.getAbsolutePath()));
        }

        // ---------- The algorithm already loaded in the array will be used to encrypt ----------
        if (checksumEnabled)
            try {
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
            encryptOriginFileSetup();
            enableFlagIfNeeded();

            // ---------- Begin data read from the origin file ----------
            logCoreStart();
            clearFlagIfNeeded();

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
        File fileDir = new File(encryptedDirectory);

        // the content of this original file is read and classified in blocks of length bytes
        inputFile = new File(inputFilePath);

        // source and destination directories are verified
        if (fileDir.isDirectory()) {
            // determines the file name of the file containing the encrypted
            String encryptedPart = randomOutputName ? randomAlphanumeric() : keyFileName.split("_")[1].split("\\.")[0];
            String maskedName = encryptedPart + ".msk";
            outputFile = new File(encryptedDirectory + uniqueTimeId() + "_" + maskedName);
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
        if (new File(encrypted).isDirectory())
            if (!setEncryptedFilesDirectory(encrypted)) return false;

        // set the complete absolute or relative path
        String fullPath = originDirectory + fileName;
        // keeps the previous path when the new one is empty
        inputFilePath = (fullPath.isEmpty()) ? inputFilePath : fullPath;
        File inputFile = new File(inputFilePath);

        if (inputFile.isFile()) {
            logMessage(0, "FILE TO ENCRYPT");
            logSizeLine(0, true, inputFilePath, "", (int) inputFile.length());
            logLine(98, '.');

            // information encryption key used ---------------------------------------------------------------------------------------
            if (encryptDetailsEnabled) {
                logMessage(0, "%s KEY", "Encryption".toUpperCase());
                logSizeLine(0, true, keyFilePath, "", (int) new File(keyFilePath).length());
                logMessage(0, describeSubKeys(bufferSize));
                // generate the key
                deriveKey();
                logLine(98, '.');
            }

            return encryptToDirectory();
        }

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
        StringBuilder buffer = new StringBuilder();
        String hdr = " \"directory\"; \"file\"; \"size\"; \"file_system_type\"; \"file_system_name\"; \"encryption_file_date\"; \"last_modification_file_date\"; \"creation_file_date\"; \"last_access_file_date\"; \"file_owner\"; \"file_group\"; \"file_permissions\"";

        buffer.append(hdr).append("\n");

        buffer.append("\"").
            append(Paths.get(algorithmTag).getParent()).append("\"; \"").
            append(Paths.get(algorithmTag).getFileName()).append("\"; \"").
            append(Paths.get(String.valueOf(fileSize))).append("\"; \""); // original file size

        try {
            buffer.append(Files.getFileStore(Paths.get(algorithmTag)).type()).append("\"; \""). // type of file system
            append(Files.getFileStore(Paths.get(algorithmTag)).name()).append("\";");// filesystem name
        } catch (IOException exception) {
            reportError(exception, String.format("I/O getFileStore %s", algorithmTag), "");
        }

        buffer.append("\"").append(decryptedFileEncryptionDate).append("\"; \"").// date/time of encryption
            append(lastModifiedTime).append("\"; \"").append(creationTime).append("\"; \"").
            append(lastAccessTime).append("\"; \"").append(decryptedFileOwner).append("\"; \"").
            append(decryptedFileGroup).append("\"; \"").append(decryptedFilePermissions).append("\"\n");

        try {
            FileWriter writer = new FileWriter(fileMapPath);
            writer.write(buffer.toString());
            writer.close();
            return buffer.length();

        } catch (IOException ex) {
            reportError(ex, String.format("in writing %s", fileMapPath), "");
            return 0;
        }
    }

    /** Shows the information about the origin file.
     */
    private void printFileInformation() {
        decryptedFilename = algorithmTag;
        boolean first = true;
        String element;

        if (decryptOnly || decryptDetailsEnabled) {
            String decryptedState = (decrypted) ? "Decrypted".toUpperCase() : "NOT " + "Decrypted".toUpperCase();
            logMessage(0, "INFORMATION ABOUT THE ORIGIN (%s) FILE", decryptedState);

            if (decryptOnly) logSizeLine(0, true, algorithmTag, "", (int) fileSize);

            logMessage(0, "");

            Path p = Paths.get(algorithmTag);

            logMessage(0, " Directory              %s", p.getParent().toString());
            for (String e : p.getFileName().toString().split("(?<=\\G.{69})")) {
                element = (first) ? " Filename               " + e : "                        " + e;
                logMessage(0, element);
                first = false;
            }

            try {
                logMessage(0, " Size                   %s", String.format(locale, "%,d-byte", fileSize));
                logMessage(0, " Filesystem type        %s", Files.getFileStore(p).type());
                logMessage(0, " Filesystem name        %s", Files.getFileStore(p).name());
            } catch (IOException ex) {
                reportError(ex, String.format("I/O getFileStore %s, filesystem type or name", decryptedFilename), "");
            }

            logMessage(0, " Date of %s     %s", "Encryption".toLowerCase(), new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(decryptedFileEncryptionDate)));
            logMessage(0, " Last modified date     %s", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(lastModifiedTime)));
            logMessage(0, " Creation date          %s", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(creationTime)));
            logMessage(0, " Last access date       %s", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(lastAccessTime)));
            logMessage(0, " Owner                  %s", decryptedFileOwner);
            logMessage(0, " Group                  %s", decryptedFileGroup);

            first = true;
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
     * @param digestBuffer1 bytes to add to the digest
     * @param portion start position in digestBuffer1
     * @param offset number of bytes to add to the digest
     * @param number bytes appended as characters to the check buffer
     */
    private void updateDigestAndFormat(byte[] digestBuffer1, final int portion, int offset, byte[] number) {

        digest.update(digestBuffer1, portion, offset);

        Formatter formatter = digestFormatter();
        // ----------------- check decryption -------------------------
        // each byte is appended as a char
        for (byte converted : number) charBuffer.append((char) converted);
        // ----------------- END check decryption ---------------------

        // stores the formatted digest
        decryptionKeyName = formatter.toString();
        formatter.close();
    } // updateDigestAndFormat

}
