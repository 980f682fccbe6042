package com.draleza;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.UserPrincipal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

public class Ema {
    /**
     * ----------------------------------------
     * VARIABLES
     * ----------------------------------------
     */

    private static final StringBuilder sharedBuilder = new StringBuilder();

    // The file separator: '/' on Unix-like systems, '\' otherwise.
    private final String fileSeparator = isUnixLikeOs() ? "/" : "\\";
    private String encryptionKeyName = "";
    private String callerName = "";
    // The general time zone ID.
    private String timeZoneId = "UCT";
    // The locale used for formatting numbers in the messages.
    private Locale locale = Locale.ITALY;
    // The directory of the log files.
    private String logDirectory = null;

    /**
     * ----------------------------------------
     * KEY CREATION
     * ----------------------------------------
     */

    // The checksum algorithms with the length of their hexadecimal digest. NONE means no algorithm.
    private static final String[][] algorithmTable = {
            {"NONE", "0"}, {"MD5", "32"}, {"SHA-1", "40"}, {"SHA-256", "64"}, {"SHA-512", "128"}};
    // The directory containing the key file(s).
    private String keyDirectory = "";
    // The key file path.
    private String keyFilePath = "";
    // The key file name.
    private String keyFileName = "";

    // The key size in bytes (4 MiB by default).
    private int bufferSize = 1048576 * 4;
    // The bytes of the key currently set.
    private byte[] keyBytes;
    // The length of the key currently set.
    private int bytesProcessed = 0;
    // The algorithm used to name a key by its checksum.
    private String checksumAlgorithm = algorithmTable[1][0];
    // The String checksum of the key used.
    private String expectedChecksum = "";
    // The String name of the algorithm used to make the checksum of the key.
    private String checksumAlgorithmName = "";
    // The length of the key checksum stored in the header of an encrypted file.
    private int fileCount = 0;

    // The value ranges forbidden in the key creation.
    private RunState cipherState = new RunState();

    // The counter of the blocks of bytes processed.
    private int blockCounter = 0;
    private static final int[][] headerFieldSizes;
    private static final int[] headerBaseOffset = {0, 0};
    // The bytes to be processed: Either bytes read or bytes to be written to a file, depending on the operation.
    private byte[] blockBuffer;
    // The size of the blockBuffer.
    private int bufferLength = 0;
    // The origin directory of the files to be encrypted.
    private String originDirectory = "";
    // The directory of the encrypted files.
    private String encryptedDirectory = "";
    // The directory of the decrypted files.
    private String decryptedDirectory = "";
    private File inputFile = null;
    private MessageDigest digest;
    private UserPrincipal owner;
    private GroupPrincipal group;
    // Whether a key is set.
    private boolean debugEnabled = false;
    // Quiet mode
    private boolean quietMode = false;
    private boolean flagged = false;
    // The flag that indicates if the key name must have the checksum to uniquely identify it and not the random name.
    private boolean keyNamingChecksumEnabled = false;
    private boolean firstBlock = true;
    // The flag telling when the last block of the file has been processed.
    private boolean finalBlock = false;
    private boolean batchMode = false;
    // Whether the block counter is printed.
    private boolean outputNameEnabled = true;
    // Decrypt only flag.
    private boolean decryptOnly = false;
    // Flag for know if the compression is enabled.
    private boolean compressed = false;
    private boolean encryptionMode = true;
    private boolean encryptionVerbose = true;
    private boolean decryptionVerbose = true;
    // The accumulated time spent transforming blocks, in nanoseconds.
    private long coreTime = 0;

    /**
     * ----------------------------------------
     * CREATE THE KEY
     * ----------------------------------------
     *
     * @param bufferSize   The key size in bytes; 0 keeps the current one.
     * @param keysFolderId The directory where the key will be saved.
     * @return True if the operation is successful, otherwise false
     * <br>
     * At the creation of Ema object, the set of possible key values (bytes/char) is the whole
     * valid range (-128 | +127 in the signed numbering system and +0 | +255 in the unsigned
     * numbering system). Ranges of values (one or more) can be added to this set through addForbiddenRange().
     */
    private boolean createKey(int bufferSize, String keysFolderId) {
        // Check if the setKeyFilesDirectory method must be invoked.
        if (new File(keysFolderId).isDirectory() && !setKeyFilesDirectory(keysFolderId)) return false;
        else logMessage(1, "");

        // Set the bufferSize (which is the number of "values" to be written into a key) and
        // checks if the value is correct.
        if (bufferSize != 0) {
            if (!checkKeySize(bufferSize)) return false;
            this.bufferSize = bufferSize;
        }

        var rng = new SecureRandom();
        Byte[] valuesInKey = new Byte[this.bufferSize];
        var notForbiddenSet01 = new ArrayList<Integer>();
        var notForbiddenSet02 = new ArrayList<Integer>();
        boolean keyAddIsForbidden = false;

        // If the key directory is found.
        if (new File(keyDirectory).isDirectory()) {
            // Run through all the integers with values from 0 (included) to 255 (included).
            for (int i = 0; i < 256; i++) {
                // Check if the current number is present in the forbidden range.
                for (Triplet range : (ArrayList<Triplet>) cipherState.entries) if (range.getFirst() == 1) {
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
            for (int i = 0; i < 256; i++) {
                for (Triplet range : (ArrayList<Triplet>) cipherState.entries) if (range.getFirst() == 2) {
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
                    if (i < valuesInKey.length / 2) valuesInKey[i] = notForbiddenSet01.get(
                            rng.nextInt(notForbiddenSet01.size())).byteValue();
                    else valuesInKey[i] = notForbiddenSet02.get(
                            rng.nextInt(notForbiddenSet02.size())).byteValue();
                } else {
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
            System.arraycopy(valuesInKey, 0, keyPartContainer, 0, valuesInKey.length / 2);
            Collections.shuffle(Arrays.asList(keyPartContainer), rng);
            System.arraycopy(keyPartContainer, 0, valuesInKey, 0, keyPartContainer.length);

            System.arraycopy(valuesInKey, valuesInKey.length / 2, keyPartContainer, 0, valuesInKey.length / 2);
            Collections.shuffle(Arrays.asList(keyPartContainer), rng);
            System.arraycopy(keyPartContainer, 0, valuesInKey, valuesInKey.length / 2, keyPartContainer.length);

            byte[] keyBytes = new byte[valuesInKey.length];
            for (int i = 0; i < valuesInKey.length; i++)
                keyBytes[i] = valuesInKey[i];

            String timestampRandom = keyNamingChecksumEnabled ? computeDigest(keyBytes, checksumAlgorithm) : randomAlphanumeric();
            // The key file name.
            String keyFileName = uniqueTimeId() + "_" + timestampRandom + ".key";
            File keyFile = new File(keyDirectory + keyFileName);
            // Creating the key file.
            try (OutputStream os = Files.newOutputStream(keyFile.toPath())) {
                os.write(keyBytes);
            } catch (IOException ioe) {
                reportError(ioe, String.format("the file '%s'", keyFile.getAbsolutePath()), "");
                return false;
            }
            logMessage(0, "CREATING the key");
            logMessage(0, "Naming type: %s %s",
                    keyNamingChecksumEnabled ? checksumAlgorithm : "", keyNamingChecksumEnabled ? "Checksum" : "Random");
            logSizeLine(0, true, keyFile.getAbsolutePath(), "", (int) keyFile.length());
            logMessage(0, describeSubKeys(this.bufferSize));
            this.keyFileName = keyFile.getName();
            derivePadding(keyBytes);
            logLine(100, ':');
        } else {
            logMessage(2, "Key directory NOT FOUND");
            logLine(100, ':');
            return false;
        }
        return true;
    }

    private String describeSubKeys(int keySize) {
        return "  sub-key_1: from index '0' to index '" + String.format(locale, "%,d'", keySize / 2 - 1) +
                "\n" + currentTimestamp() + "     " +
                "sub-key_2: from index '" + String.format(locale, "%,d'", keySize / 2) +
                " to index '" + String.format(locale, "%,d'", keySize);
    }

    /**
     * ----------------------------------------
     * KEY CREATION AND EDITING
     * ----------------------------------------
     */
    public boolean keyCreation(int bufferSize, String desiredFolderName) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return createKey(bufferSize, desiredFolderName);
    }

    /**
     * ----------------------------------------
     * DIRECTORY SETTING
     * ----------------------------------------
     */
    public boolean setOriginFilesDirectory(String originFilesDirectoryName) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        String desiredFilesFolderId = originFilesDirectoryName;
        boolean succeeded = false;

        if (checkDirectory(desiredFilesFolderId, "origin")) {
            originDirectory = desiredFilesFolderId;
            succeeded = true;
        }
        return succeeded;
    }

    // Splits the input into chunks of at most 98 characters.
    private static String[] splitIntoChunks(String input) {
        int chunkSize = 98;
        var chunks = new ArrayList<String>();

        for (int i = 0; i < input.length(); i += chunkSize) chunks.add(input.substring(i, Math.min(i + chunkSize, input.length())));
        return chunks.toArray(new String[0]);
    }

    public boolean setLogFilesDirectory(String logTargetDirectoryName) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        String desiredLogFolderId = logTargetDirectoryName;
        boolean succeeded = false;

        if (checkDirectory(desiredLogFolderId, "logs")) {
            logDirectory = desiredLogFolderId;
            succeeded = true;
        }
        return succeeded;
    }

    public boolean setEncryptedFilesDirectory(String encryptedFilesDirectoryName) {
        if (!batchMode) {
            beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        }
        String desiredFilesFolderId = encryptedFilesDirectoryName;
        boolean succeeded = false;

        if (checkDirectory(desiredFilesFolderId, "output " + "encrypted".toLowerCase())) {
            encryptedDirectory = desiredFilesFolderId;
            succeeded = true;
        }
        return succeeded;
    }

    public boolean setDecryptedFilesDirectory(String decryptedFilesDirectoryName) {
        if (!batchMode) {
            beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        }
        String desiredFilesFolderId = decryptedFilesDirectoryName;
        boolean succeeded = false;

        if (checkDirectory(desiredFilesFolderId, "output " + "decrypted".toLowerCase())) {
            decryptedDirectory = desiredFilesFolderId;
            succeeded = true;
        }
        return succeeded;
    }

    private boolean listDirectoryFiles(String directoryName, boolean showTime) {
        logMessage(1, "");
        // The label with the folder id and its number of files.
        if (new File(directoryName).isDirectory()) {
            logMessage(0, "List of files in '%s'", directoryName);
            logLine(98, '.');
            // The table with the files contained in the folder.
            var listOfFiles = Objects.requireNonNull(new File(directoryName).listFiles());

            // Listing the file name and its size.
            for (File file : listOfFiles) {
                String fileName = file.getName();
                if (file.getName().length() > 68) fileName = fileName.substring(0, 68) + "...";
                logSizeLine(0, true, fileName, "", (int) file.length());

                if (showTime) {
                    // An empty space at the beginning to separate from the files.
                    logMessage(0, "");
                    // The checksum of the file, calculated with the last algorithm of the table.
                    String algorithm = algorithmTable[algorithmTable.length - 1][0];
                    try {
                        setKeyBytes(Files.readAllBytes(file.toPath()));
                    } catch (IOException ioe) {
                        reportError(ioe, String.format("reading the file '%s'", file.getAbsolutePath()), "");
                    }
                    logSizeLine(0, true, "Checksum " + algorithm + ": " + computeDigest(keyBytes, algorithm), "", -1);
                    derivePadding(keyBytes);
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
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return listDirectoryFiles(logDirectory, false);
    }

    public boolean listOriginFiles() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return listDirectoryFiles(originDirectory, false);
    }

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
        if (subKeyNumber > 0 && subKeyNumber <= 2) {
            Triplet forbiddenKeyValue = new Triplet(subKeyNumber, fromValue, toValue);
            boolean rangeIsAlreadyPresent = false;

            if (forbiddenKeyValue.values[0] > 0 && forbiddenKeyValue.values[0] <= 2) {
                if (forbiddenKeyValue.values[1] >= forbiddenKeyValue.lower &&
                        forbiddenKeyValue.values[1] <= forbiddenKeyValue.values[2] &&
                        forbiddenKeyValue.values[2] <= forbiddenKeyValue.higher)
                    rangeIsAlreadyPresent = true;
            }
            if (rangeIsAlreadyPresent) {
                cipherState.entries.add(forbiddenKeyValue);
            }
            if (rangeIsAlreadyPresent)
                logMessage(0, "%s the forbidden values from '%s' to '%s' cannot be assigned to sub-key_%s",
                        settingWord(true, "now"), fromValue, toValue, subKeyNumber);
            else logMessage(2, "The forbidden values range (from '%s' to '%s')" +
                    " cannot be marked as forbidden for creating sub-key_%s", fromValue, toValue, subKeyNumber);
            logLine(100, ':');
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

            for (Triplet foundCode : (ArrayList<Triplet>) cipherState.entries)
                if (foundCode.getFirst() == subKeyNumber && foundCode.values[1] == fromValue &&
                        foundCode.values[2] == toValue) {
                    if (cipherState.entries.remove(foundCode)) {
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

    public void removeAllForbiddenValuesInKeyCreation() {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        cipherState = new RunState();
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
        final int keyLowerSize = 512, keyUpperSize = 8 << 20;
        // An empty name keeps the key file name selected before.
        String keyFilesId = keyFilesName.isEmpty() ? keyFileName : keyFilesName;
        keyFileName = keyFilesId;

        // The key is valid if the file exists, it is between 512 bytes and 8 MiB, and its length is even.
        File keyFile = new File(keyDirectory + fileSeparator + keyFileName);
        if (keyFile.isFile() && keyFile.length() >= keyLowerSize && keyFile.length() <= keyUpperSize && keyFile.length() % 2 == 0) {
            String name = keyDirectory + fileSeparator + keyFileName;
            keyFilePath = name.isEmpty() ? keyFilePath : name;

            if (!quietMode) logMessage(0, "SETTING the key");
            // Loading the key.
            return loadKey(true);
        } else {
            if (!keyFile.isFile()) logMessage(2, "Key file NOT FOUND");
            else if (keyFile.length() < 512 || keyFile.length() > 8 << 20) logMessage(2, "Key length = %s!" +
                            " The length must be >= %s and <= %s",
                    String.format(locale, "%,d-byte", keyFile.length()),
                    String.format(locale, "%,d-byte", 512),
                    String.format(locale, "%,d-byte", 8 << 20));
            else logMessage(2, "The number of elements is not even");
        }
        return false;
    }

    public boolean setKeyFilename(String newKeyDesiredFilesName) {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);

        debugEnabled = selectKeyFile(newKeyDesiredFilesName);
        logLine(100, ':');
        return debugEnabled;
    }

    // Maps the first byte of the key to a row of the algorithm table.
    private static int utf8SequenceLength(byte b) {
        int firstByte = b & 0xFF;

        if (firstByte <= 63) return 1;
        else if (firstByte <= 127) return 2;
        else if (firstByte <= 191) return 3;
        else return 4;
    }

    private boolean loadKey(boolean showInfo) {
        // Print the set key file.
        File keyFile = new File(keyFilePath);
        if (keyFile.isFile()) {
            if (!decryptOnly) {
                logSizeLine(0, true, keyFile.getAbsolutePath(), "", (int) keyFile.length());
                if (!showInfo) return false;
                else logMessage(0, describeSubKeys(bufferSize));
            }
            // The creation of the byte array containing the values contained in the key.
            try {
                setKeyBytes(Files.readAllBytes(keyFile.toPath()));
                expectedChecksum = computeDigest(keyBytes, algorithmTable[utf8SequenceLength(keyBytes[0])][0]);
                checksumAlgorithmName = algorithmTable[utf8SequenceLength(keyBytes[0])][0];
                fileCount = Integer.parseInt(algorithmTable[utf8SequenceLength(keyBytes[0])][1]);
            } catch (IOException ioe) {
                reportError(ioe, String.format("reading the file '%s'", keyFile.getAbsolutePath()), "");
                return false;
            }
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
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);

        keyBytes = null;
        logMessage(0, "UNSETTING the key");
        loadKey(false);
        keyFileName = "";
        keyFilePath = "";

        debugEnabled = false;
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
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);

        quietMode = true;
        if (selectKeyFile(keyFilesName)) {
            logMessage(0, "");
            logMessage(0, "PEEK AT THE KEY");
            logMessage(0, "Index        Signed  Unsigned");
            logMessage(0, "-----------------------------");

            while (fromIndex <= toIndex) {
                logMessage(0, "%s%9s%9s",
                        String.format("%09d", fromIndex), keyBytes[fromIndex], keyBytes[fromIndex] & 0xFF);
                fromIndex++;
            }
            logLine(100, ':');
        }
        quietMode = false;
    }

    private void setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
        bytesProcessed = keyBytes.length;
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
                    for (int k = 0; k < 256; k++) notFound.add(k);
                    // The last index of the current sub-key.
                    lastIndex = keyBytes.length / 2 * (i + 1) - 1;
                    subKey = Arrays.copyOfRange(keyBytes, i * keyBytes.length / 2, lastIndex + 1);
                    // The values found in the sub-key are removed, so only the missing ones remain.
                    for (int aSubKey : subKey) notFound.remove(Integer.valueOf(aSubKey & 0xFF)); // Unsigned ints.
                    if (notFound.isEmpty()) logMessage(0, "sub-key_%s contains all the 256 values (bytes/chars)", i + 1);
                    else {
                        logMessage(0, "");
                        logMessage(0, "sub-key_%s does not contains the following values (bytes/chars):", i + 1);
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
        blockBuffer = bytesToBeProcessed;
        bufferLength = bytesToBeProcessed.length;
    }

    private void setFlaggedInBatch() {
        if (batchMode && (!encryptionVerbose && encryptionMode || !decryptionVerbose && !encryptionMode || decryptOnly)) {
            flagged = true;
        }
    }

    private void clearFlaggedInBatch() {
        if (batchMode && (!encryptionVerbose && encryptionMode || !decryptionVerbose && !encryptionMode || decryptOnly)) {
            flagged = false;
        }
    }

    private static String formatElapsedMicros(Long endNanos, long startNanos) {
        return String.format("%08d", (endNanos - startNanos) / 1000L) + "\u00b5s";
    }

    private static String formatMillis(long nanos) {
        return String.format("%08d", nanos / 1000000L) + "ms";
    }

    private static String formatMicros(long nanos) {
        return String.format("%08d", nanos / 1000L) + "\u00b5s";
    }

    private String formattedBlockNumber() {
        return String.format("%010d", blockCounter + 1);
    }

    private boolean isFirstOrFinalBlock() {
        return firstBlock || finalBlock;
    }

    /**
     * Encrypts (direction 1) or decrypts (direction -1) the block buffer: every byte is swapped with the one at the
     * position given by sub-key_2, and both are XORed with sub-key_1. Decryption walks the buffer backwards.
     */
    private void transformBlock(int direction) {
        long nanoTime = System.nanoTime();
        String target = outputNameEnabled ? "the byte block " : "the byte array ";
        String message = direction == 1 ? " Encrypting " + target : " Decrypting " + target;
        if (outputNameEnabled) {
            message = message + formattedBlockNumber();
        }
        int index = (bufferLength - 1) * ((1 - direction) / 2);
        int end = bufferLength - index;
        int half = bytesProcessed / 2;
        for (; index * direction < end; index += direction) {
            byte current = blockBuffer[index];
            int keyIndex = index % half;
            int swapIndex = keyBytes[half + keyIndex] & 0xff;
            blockBuffer[index] = (byte) (blockBuffer[swapIndex] ^ keyBytes[keyIndex]);
            blockBuffer[swapIndex] = (byte) (current ^ keyBytes[keyIndex]);
        }
        coreTime += System.nanoTime() - nanoTime;
        if (isFirstOrFinalBlock() && !decryptOnly && !compressed) {
            logSizeLine(0, true, message, formatMicros(System.nanoTime() - nanoTime), -1);
        }
    }

    // Returns true when the key checksum found at the offset does not match the one of the key set,
    // neither as it is nor after decrypting the block.
    private boolean keyChecksumMismatch(int offset, boolean report) {
        String checksum = computeDigest(keyBytes, checksumAlgorithmName);
        byte[] found = Arrays.copyOfRange(blockBuffer, offset, offset + fileCount);
        if (Arrays.equals(checksum.getBytes(), found)) {
            return false;
        }
        setFlaggedInBatch();
        transformBlock(-1);
        clearFlaggedInBatch();
        System.arraycopy(blockBuffer, offset, found, 0, fileCount);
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

    private int headerLength() {
        if (debugEnabled) {
            return headerBaseOffset[1] + fileCount + 6;
        }
        return 0;
    }

    // Big-endian conversion of the bytes to a long.
    private static long bytesToLong(byte[] bytes) {
        long value = 0L;
        for (int i = 0; i < bytes.length; i++) {
            value |= (long) (bytes[i] & 0xff) << 8 * (bytes.length - 1 - i);
        }
        return value;
    }
}
