package com.draleza;

import java.io.File;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.UserPrincipal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;
import java.util.stream.IntStream;

/**
 * Encrypts and decrypts byte arrays and files with a key, optionally adding a checksum of the data.
 */

public class Ema {
    private static final StringBuilder logBuffer = new StringBuilder();

    private final String fileSeparator = isUnixLikeOs() ? "/" : "\\";
    private static char labelChar = 'L';

    private String encryptionKeyName = "", callerName = "", timeZoneId = "UCT";
    private Locale locale = Locale.ITALY;
    private String logDirectory = null;

    private static final String[][] algorithmTable = {
            {"NONE", "0"},
            {"MD5", "32"},
            {"SHA-1", "40"},
            {"SHA-256", "64"},
            {"SHA-512", "128"}
    };
    private String keyDirectory = "", keyFilePath = "", keyFileName = "";
    private int bufferSize = 4194304;
    private byte[] keyBytes;

    private int bytesProcessed = 0;

    private String checksumAlgorithm = algorithmTable[1][0], expectedChecksum = "", checksumAlgorithmName = "";
    private int fileCount = 0, byteBlockSize = 2097152, blockCount = 0, blockCounter = 0, digestLength = Integer.parseInt(algorithmTable[1][1]);

    private static final int[][] headerFieldSizes;
    private static final int[] headerBaseOffset = {0, 0};

    private byte[] blockBuffer, digestBuffer, decryptedByteArray;
    private int bufferLength = 0, bufferOffset = 0;

    private String inputFilePath = "";
    private File inputFile = null, outputFile = null;
    private String algorithm = algorithmTable[1][0];

    private String decryptionKeyName = "";

    private MessageDigest digest;
    private StringBuilder charBuffer = new StringBuilder();

    private UserPrincipal owner;
    private GroupPrincipal group;
    private String filePermissions = "";

    private int ownerLength = 0, groupLength = 0, errorCount = 0;
    private long decryptedFileEncryptionDate = 0, lastModifiedTime = 0, creationTime = 0, lastAccessTime = 0;
    private String algorithmTag = "", decryptedFileOwner = "", decryptedFileGroup = "", decryptedFilePermissions = "";

    private boolean debugEnabled = false, checksumEnabled = true, checksumEnabled2 = false, firstBlock = true, finalBlock = false,
            batchMode = false, outputNameEnabled = true, decryptOnly = false, randomOutputName = true, checkPermissions = true,
            coreExecutionEnabled = true, decrypted = false, encryptDetailsEnabled = true, decryptDetailsEnabled = true, cancelled = false;


    private long readTime = 0L, endNanos = 0L, coreTime = 0L, checksumTime = 0L, checksumBlockTime = 0L, lastNanos = 0L;


    public CustomReturn byteArrayDecrypted(byte[] byteArray) {
        CustomReturn returnParams = new CustomReturn(null, false);
        if (debugEnabled && byteArray != null) {
            setWorkBytes(byteArray);
            if (!verifyChecksum(headerBaseOffset[1], false)) {
                int size = (int) bytesToLong(Arrays.copyOfRange(byteArray, getHeaderLength() - 6, getHeaderLength() - 2));
                returnParams.success = true;
                returnParams.data = Arrays.copyOfRange(byteArray, getHeaderLength(), getHeaderLength() + size);
            }
        }
        return returnParams;
    }

    public int byteArrayTopHeader() {
        return getHeaderLength();
    }

    private void printSeparator() {
        final String string = " " + repeatChar(4, '.');
        IntStream.range(0, 4).forEach(index -> {
            logMessage(0, "%s", string);
        });
    }

    private void resetState() {
        blockCount = 0;
        blockCounter = 0;
        this.checksumEnabled2 = false;
        this.decrypted = false;
        this.firstBlock = true;
        this.finalBlock = false;
        this.outputNameEnabled = false;
        this.charBuffer = new StringBuilder();
        this.decryptionKeyName = "";
        this.inputFile = null;
        this.outputFile = null;
        this.blockBuffer = null;
        this.endNanos = 0;
        this.readTime = 0;
        this.checksumTime = 0;
        this.coreTime = 0;
    }

    private boolean checkKeyLoaded() {
        if (!debugEnabled) {
            logMessage(2, "Key %s", settingWord(false, "past"));
            return false;
        }
        return true;
    }

    private boolean beginOperation(boolean checkPermissions, byte[] byteArray) {
        resetState();
        this.checkPermissions = checkPermissions;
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
        if (byteArray == null || byteArray.length == 0) {
            logMessage(2, "The input byte[] is null or empty");
            logLine(100, ':');
            return true;
        } else if (batchMode) {
            logMessage(2, "Cannot perform the operation because another %s is running!", checkPermissions ? "Encryption".toLowerCase() : "Decryption".toLowerCase());
            return true;
        }
        batchMode = true;
        return false;
    }
    private static byte extractByte(long value, int position) {
        return (byte) ((value >> (position << 3)) & 0xFF);
    }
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

    private CustomReturn encryptBytes(byte[] byteArray) {
        CustomReturn returnParams = new CustomReturn(null, false);

        if (beginOperation(true, byteArray)) {
            return returnParams;
        } else {
            final String keyDigest = computeDigest(keyBytes, checksumAlgorithmName);
            logMessage(0, "Encrypting".toUpperCase() + " A BYTE ARRAY");
            logMessage(0, " Size = %s", String.format(locale, "%,d-byte", byteArray.length));
            logLine(98, '.');
            enableFlagIfNeeded();
            logMessage(0, "%s KEY", "Encryption".toUpperCase());
            logSizeLine(0, true, keyFilePath, "", (int) new File(keyFilePath).length());
            logMessage(0, describeSubKeys(bufferSize));
            deriveKey();
            logLine(98, '.');
            clearFlagIfNeeded();
            int offset = 0, bytesRead = getHeaderLength();
            setWorkBytes(new byte[Math.max(65536, bytesRead + byteArray.length + digestLength)]);
            System.arraycopy(randomBytes(headerBaseOffset[1]), 0, blockBuffer, offset, headerBaseOffset[1]);
            offset += headerBaseOffset[1];
            System.arraycopy(keyDigest.getBytes(), 0, blockBuffer, offset, fileCount);
            offset += fileCount;
            for (int index = 0; index < 4; ++index) {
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
            if (checksumEnabled) {
                try {
                    digest = MessageDigest.getInstance(algorithm);
                } catch (NoSuchAlgorithmException exception) {
                    reportError(exception, String.format("MessageDigest.getInstance(%s)", algorithm), "algorithm does not exists");
                }
                digest.update(blockBuffer, bytesRead + 2, byteArray.length);
                Formatter formatter = digestToHex();
                System.arraycopy(formatter.toString().getBytes(), 0, blockBuffer, offset, digestLength);
                formatter.close();
            }
            return runCore(System.nanoTime(), beginTime, byteArray.length);
        }
    }

    private void logSettings() {
        enableFlagIfNeeded();
        String message1 = checksumEnabled ? "with " + algorithm + " " + "Algorithm".toLowerCase() : "";
        String message2 = checkPermissions ? "Encryption".toUpperCase() : "Decryption".toUpperCase();
        if (!decryptOnly) {
            logMessage(0, "%s SETTINGS", message2);
            if (checkPermissions) {
                logMessage(0, " %s execution core: %s", "Encryption", enablingWord(coreExecutionEnabled, "past"));
                logMessage(0, " %s calculation: %s %s", "Checksum", enablingWord(checksumEnabled, "past"), message1);
                logMessage(0, " %s details: %s", "Encryption", enablingWord(encryptDetailsEnabled, "past"));
                if (outputNameEnabled) {
                    if (randomOutputName) {
                        logMessage(0, " Use a random name to save the %s file: %s", "Encrypted".toLowerCase(), enablingWord(true, "past"));
                    } else {
                        logMessage(0, " Paired %s filename with key name: %s", "Encrypted".toLowerCase(), enablingWord(true, "past"));
                    }
                }
                logLine(98, '.');
            } else {
                logMessage(0, " %s details: %s", "Decryption", enablingWord(decryptDetailsEnabled, "past"));
                if (outputNameEnabled) {
                    logMessage(0, " Save the %s file to origin directory: %s", "Decrypted".toLowerCase(), cancelled);
                }
                logLine(98, '.');
            }
        }
        clearFlagIfNeeded();
    }

    private void logCoreStart() {
        String firstWord = checkPermissions ? "Encryption".toUpperCase() : "Decryption".toUpperCase();
        String secondWord = !coreExecutionEnabled ? "BLANK" : firstWord;
        String mode = secondWord + " MODE";
        logMessage(0, "STARTING THE CORE EXECUTION IN %s", mode);
    }

    private void logCoreEnd() {
        String firstWord = coreExecutionEnabled ? checkPermissions ? "Encryption".toUpperCase() : "Decryption".toUpperCase() : "BLANK";
        String mode = firstWord + " MODE";
        logMessage(0, "FINISHED THE CORE EXECUTION IN %s", mode);
    }

    private void logChecksumResult() {
        enableFlagIfNeeded();
        String message1 = checkPermissions ? "Encryption" : "Decryption",
            message2 = checkPermissions ? " was calculated" : " was verified and is correct";
        if (checkPermissions) {
            if (checksumEnabled) {
                logMessage(0, "The " + "Checksum".toLowerCase() + " " + algorithm + message2);
            } else {
                logMessage(0, "The " + "Checksum".toLowerCase() + " was not calculated because it was disabled by setting");
            }
            logMessage(0, coreExecutionEnabled ? message1 + " performed successfully" : message1 + " was not performed because was disabled by settings");
        } else {
            if (decryptionKeyName.contentEquals(charBuffer)) {
                if (checksumEnabled2) {
                    logMessage(0, "Checksum".toUpperCase() + " " + algorithm + message2);
                } else {
                    logMessage(0, "The " + "Checksum".toLowerCase() + " could not be verified because the hash was not found in the %s data", "Encrypted".toLowerCase());
                }
                logMessage(0, decrypted ? message1 + " performed successfully" : message1 + " was not performed because data was not %s", "Encrypted".toLowerCase());
            } else {
                logMessage(2, "The calculated " + "Checksum".toLowerCase() + " does not match to the one found");
                logMessage(0, "       " + repeatChar(3, '>') + " The %s file may have been altered", "Encrypted".toLowerCase());
            }
        }
        clearFlagIfNeeded();
    }

    private CustomReturn runCore(long endTime, long startTime, int bytesRead) {
        CustomReturn returnParams = new CustomReturn(new byte[]{}, false);

        logSettings();
        if (keyBytes != null) {
            if (checkPermissions) {
                enableFlagIfNeeded();
                logCoreStart();
                logSizeLine(0, isLogging(), " Reading the prepared byte array", formatMicrosDiff(endTime, startTime), bytesRead);
                if (coreExecutionEnabled) {
                    processBytes(1);
                }

                final long currentTimeNanos = System.nanoTime();
                digestBuffer = blockBuffer;
                returnParams.data = blockBuffer;
                returnParams.success = true;
                final long t1 = System.nanoTime();
                if (!encryptDetailsEnabled) {
                    clearFlagIfNeeded();
                }
                String logMessage = coreExecutionEnabled ? " Return the " + "Encrypted".toLowerCase() + " byte array" : " Return the prepared byte array";
                logSizeLine(0, isLogging(), logMessage, formatMicrosDiff(t1, currentTimeNanos), bufferLength);
                if (!encryptDetailsEnabled) {
                    logLine(98, '.');
                    enableFlagIfNeeded();
                }
                logCoreEnd();
            } else {
                final int position = getHeaderLength() - 2;
                enableFlagIfNeeded();
                logCoreStart();
                String string1 = decrypted ? " Reading the " + "Encrypted".toLowerCase() + " byte array" : " Reading the prepared byte array";
                logSizeLine(0, isLogging(), string1, formatMicrosDiff(endTime, startTime), bytesRead);
                byte algorithmCode = blockBuffer[position];
                int size = (int) bytesToLong(Arrays.copyOfRange(blockBuffer, position - 6, position));
                decrypted = blockBuffer[position + 1] == 1;
                if (algorithmCode > 0) {
                    selectAlgorithm(blockBuffer[position]);
                    checksumEnabled2 = true;
                    logMessage(0, " > Checksum %s " + "Algorithm".toLowerCase() + " found", algorithm);
                    try {
                        digest = MessageDigest.getInstance(algorithm);
                    } catch (NoSuchAlgorithmException exception) {
                        reportError(exception, String.format("MessageDigest.getInstance(%s)", algorithm), "algorithm does not exists");
                    }
                    logSizeLine(0, true, " Calculating " + algorithm + " " + "Checksum".toLowerCase(), formatMicros(checksumBlockTime), -1);
                }
                byte[] decryptedByteArray = new byte[size];
                System.arraycopy(blockBuffer, position + 2, decryptedByteArray, 0, size);
                if (!decryptionKeyName.isEmpty() && !decryptionKeyName.contentEquals(charBuffer)) {
                    logMessage(2, "   " + "Checksum".toUpperCase() + " '%s' found but is incorrect", digest.getAlgorithm());
                    logMessage(0, "Possible causes:");
                    logMessage(0, "- Incorrect key or was changed after the " + "Encrypting".toLowerCase() + " stage");
                    logMessage(0, "- The %s file was changed after the " + "Encrypting".toLowerCase() + " stage", "Encrypted".toLowerCase());
                    batchMode = false;
                    return returnParams;
                }
                final long currentTimeNanos = System.nanoTime();
                this.decryptedByteArray = blockBuffer;
                returnParams.data = decryptedByteArray;
                returnParams.success = true;
                final long t1 = System.nanoTime();
                if (!decryptDetailsEnabled) {
                    clearFlagIfNeeded();
                }
                String logMessage = decrypted ? " Return the " + "Decrypted".toLowerCase() + " byte array" : " Return the origin byte array";
                logSizeLine(0, isLogging(), logMessage, formatMicrosDiff(t1, currentTimeNanos), decryptedByteArray.length);
                if (!decryptDetailsEnabled) {
                    logLine(98, '.');
                    enableFlagIfNeeded();
                }
                logCoreEnd();
            }
            enableFlagIfNeeded();
            logLine(98, '.');
            logChecksumResult();
        }
        logMessage(0, "");
        logMessage(5, callerName + "() ::");
        logLine(100, ':');
        batchMode = false;
        return returnParams;
    }

    public CustomReturn byteArrayEncryption(byte[] byteArray) {
        callerName = Thread.currentThread().getStackTrace()[1].getMethodName();
        beginCall(callerName, true);
        return encryptBytes(byteArray);
    }

    private static byte[] randomBytes(int sum) {
        byte[] irk = new byte[sum];
        SecureRandom random = new SecureRandom();
        random.nextBytes(irk);
        return irk;
    }

    /**
     * Decrypts a byte array produced by the byte array encryption.
     *
     * @param byteArray The byte array to be decrypted.
     * @return CustomReturn Object holding the decrypted data and the result of the operation.
     */

    private CustomReturn decryptBytes(byte[] byteArray) {
        CustomReturn returnParams = new CustomReturn(null, false);
        if (beginOperation(false, byteArray)) {
            return returnParams;
        } else {
            long beginTime = System.nanoTime();
            setWorkBytes(byteArray);
            logMessage(0, "Decrypting".toUpperCase() + " A BYTE ARRAY");
            logMessage(0, " Size = %s", String.format(locale, "%,d-byte", bufferLength));
            logLine(98, '.');
            enableFlagIfNeeded();
            logMessage(0, "%s KEY", "Decryption".toUpperCase());
            logSizeLine(0, true, keyFilePath, "", (int) new File(keyFilePath).length());
            logMessage(0, describeSubKeys(bufferSize));
            if (verifyChecksum(headerBaseOffset[1], true)) {
                logMessage(0, "");
                logMessage(5, callerName + "() ::");
                logLine(100, ':');
                return returnParams;
            }
            deriveKey();
            logLine(98, '.');
            clearFlagIfNeeded();
            return runCore(System.nanoTime(), beginTime, byteArray.length);
        }
    }

    public CustomReturn byteArrayDecryption(byte[] byteArray) {
        callerName = Thread.currentThread().getStackTrace()[1].getMethodName();
        beginCall(callerName, true);
        return decryptBytes(byteArray);
    }

    private int calculateHeaderSize() {
        int size = headerBaseOffset[0] + fileCount + headerLength;

        if (checkPermissions) {
            size += (ownerLength + groupLength + (inputFile.getAbsolutePath().length() << 1) + errorCount);
        } else {
            size += decryptedFileOwner.length() + decryptedFileGroup.length() + (algorithmTag.length() << 1) + decryptedFilePermissions.length();
        }

        return size;
    }

    private static int appendBytes(byte[] target, int offset, byte[] byteArray, int sum) {
        System.arraycopy(byteArray, 0, target, offset, sum);
        return offset + sum;
    }

    // Writes the lowest sum bytes of value, most significant first, into target at offset
    private static int writeLongBytes(byte[] target, int offset, int sum, long value) {
        for (int index = 0; index < sum; index++) {
            target[index + offset] = extractByte(value, sum - 1 - index);
        }
        System.arraycopy(target, 0, target, 0, target.length);
        return offset + sum;
    }

    private boolean isSingleBlock() {
        return firstBlock && finalBlock;
    }
    private boolean readBlock(FileChannel buffer, int numberOfBytes) {
        long beginTime = System.nanoTime();
        byte[] header = new byte[0];
        if (firstBlock) {
            int bytesRead = Math.max(numberOfBytes, bufferOffset);
            header = new byte[bufferOffset];
            final File inputFile = new File(inputFilePath);
            int offset = 0;
            // Encrypted file header
            offset = appendBytes(header, offset, randomBytes(headerBaseOffset[0]), headerBaseOffset[0]);
            offset = appendBytes(header, offset, expectedChecksum.getBytes(), fileCount);
            // --- Input file header ---
            offset = writeLongBytes(header, offset, headerFieldSizes[0][1], (long) inputFile.getAbsolutePath().length() << 1); // File path length
            offset = writeLongBytes(header, offset, headerFieldSizes[1][1], inputFile.length()); // File size in bytes
            offset = appendBytes(header, offset, new byte[]{getAlgorithmCode()}, headerFieldSizes[2][1]); // Hash function Algorithm code
            offset = writeLongBytes(header, offset, headerFieldSizes[3][1], System.currentTimeMillis()); // Encryption timestamp (millis)
            offset = writeLongBytes(header, offset, headerFieldSizes[4][1], lastModifiedTime); // Last modification timestamp
            offset = writeLongBytes(header, offset, headerFieldSizes[5][1], creationTime); // Creation timestamp
            offset = writeLongBytes(header, offset, headerFieldSizes[6][1], lastAccessTime); // Last access timestamp
            offset = writeLongBytes(header, offset, headerFieldSizes[7][1], ownerLength); // File owner length
            offset = writeLongBytes(header, offset, headerFieldSizes[8][1], groupLength); // File group length
            offset = writeLongBytes(header, offset, headerFieldSizes[9][1], errorCount); // Permissions length
            offset = writeLongBytes(header, offset, headerFieldSizes[10][1], bytesRead); // Block header size
            header[offset++] = (byte) (coreExecutionEnabled ? 1 : 0); // Execution core code
            if (ownerLength > 0) offset = appendBytes(header, offset, owner.toString().getBytes(), owner.toString().getBytes().length); // File owner
            if (groupLength > 0) offset = appendBytes(header, offset, group.toString().getBytes(), group.toString().getBytes().length); // File group
            offset = appendBytes(header, offset, inputFile.getAbsolutePath().getBytes(StandardCharsets.UTF_16BE), inputFile.getAbsolutePath().length() << 1); // File path
            appendBytes(header, offset, filePermissions.getBytes(), errorCount); // File permissions
            System.arraycopy(header, 0, blockBuffer, 0, header.length);
        }
        try {
            int bytesRead = Math.min((int) (buffer.size() - buffer.position()), bufferLength - header.length);
            MappedByteBuffer.allocateDirect(buffer.read(MappedByteBuffer.wrap(blockBuffer, header.length, bytesRead)));
        } catch (IOException exception) {
            reportError(exception, "reading the ByteBuffer", "");
            return false;
        }
        lastNanos = System.nanoTime() - beginTime;
        readTime += lastNanos;
        if (checksumEnabled) {
            final int offset = header.length;
            beginTime = System.nanoTime();
            if (isSingleBlock()) {
                digest.update(blockBuffer, offset, ((int) inputFile.length()));
            } else if (firstBlock) {
                digest.update(blockBuffer, offset, (int) (bufferLength - offset));
            } else if (!finalBlock) {
                digest.update(blockBuffer, 0, (int) (bufferLength));
            }
            if (finalBlock){
                if(!firstBlock) {
                    digest.update(blockBuffer, 0, (int) (bufferLength - digestLength));
                }
                final Formatter formatter = digestToHex();
                System.arraycopy(formatter.toString().getBytes(), 0, blockBuffer, (int) (bufferLength - digestLength), digestLength);
                formatter.close();
            }
            checksumBlockTime = System.nanoTime() - beginTime;
            checksumTime += checksumBlockTime;
        }
        return true;
    }

    private void logTimes() {
        logLine(98, '.');
        logMessage(0, "OVERALL TIMES");
        logSizeLine(0, true, String.format(" Time to read %s byte blocks", formatCounter()), formatMillis(readTime), -1);
        if (checkPermissions) {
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
            if (checksumEnabled2) {
                logSizeLine(0, true, String.format(" Time to calculate the %s " + "Checksum".toLowerCase() + " ", algorithm), formatMillis(checksumTime), -1);
            }
        }
        logSizeLine(0, true, String.format(" Time to write %s byte blocks", formatCounter()), formatMillis(endNanos), -1);
        logSizeLine(0, true, " Total time ", formatMillis(readTime + endNanos + coreTime + checksumTime), -1);
        logLine(98, '.');
    }

}
