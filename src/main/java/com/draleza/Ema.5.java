package com.draleza;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.attribute.GroupPrincipal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class Ema {

    // =============================================================
    // FIELDS
    // =============================================================

    private static final StringBuilder textBuilder = new StringBuilder();
    private final String fileSeparator = isUnixLike() ? "/" : "\\";
    private static char markerChar = 'L';
    private String label = "";
    private String callerName = "";
    private String timeZoneId = "UCT";
    private Locale adoptedLanguage = Locale.ITALY;
    private String lastMessage = null;

    // digest algorithm name and the length of its hexadecimal form
    private static final String[][] algorithmTable = {{"NONE", "0"}, {"MD5", "32"}, {"SHA-1", "40"}, {"SHA-256", "64"},
            {"SHA-512", "128"}};

    private String keyDirectory = "";
    private String keyFilePath = "";
    private String keyText = "";

    private int bufferSize = 1024 << 12;

    private byte[] keyBytes;
    private int keyPosition = 0;

    private String checksumAlgorithm = "MD5";
    private String expectedChecksum = "";
    private String keyFileName = "";

    private int expectedChecksumLength = 0;
    private int defaultBlockSize = 2097152;
    private int byteBlockSize = 0;
    private int blockCounter = 0;

    private static final int[][] headerFieldSizes;
    private static final int[] headerBaseOffset = {0, 0};

    private byte[] blockBuffer;
    private int bufferLength = 0;
    private int bufferOffset = 0;

    private String encryptedDirectory = "";
    private String decryptedDirectory = "";

    private File inputFile = null;
    private File outputFile = null;

    private String algorithm = Ema.algorithmTable[1][0];
    private int digestLength = Integer.parseInt(Ema.algorithmTable[1][1]);

    private int checksumAlgorithmIndex = 0;

    private String decryptionKeyName = "";

    private MessageDigest digest;
    private GroupPrincipal group;

    private long decryptedFileEncryptionDate = 0L;
    private long lastModifiedTime = 0L;
    private long creationTime = 0L;
    private long lastAccessTime = 0L;
    private long fileSize = 0L;

    private String algorithmTag = "";
    private String decryptedFileOwner = "";
    private String decryptedFileGroup = "";
    private String decryptedFilePermissions = "";

    private boolean debugEnabled = false;
    private boolean checksumEnabled2 = false;
    private boolean firstBlock = true;
    private boolean finalBlock = false;
    private boolean batchMode = false;
    private boolean outputNameEnabled = true;
    private boolean decryptOnly = false;
    private boolean compressed = false;
    private boolean checkPermissions = true;
    private boolean decrypted = false;
    private boolean decryptDetailsEnabled = true;
    private boolean cancelled = false;

    private long readTime = 0L;
    private long endNanos = 0L;
    private long checksumTime = 0L;
    private long checksumBlockTime = 0L;
    private long lastNanos = 0L;
    private long lastWriteNanos = 0L;

    // =============================================================
    // BUSINESS LOGIC
    // =============================================================

    private boolean copyBlocks(RandomAccessFile input, RandomAccessFile output) {
        boolean saveFileNeeded = false;

        int loops = (int)(inputFile.length() / byteBlockSize);
        boolean singleBlock = byteBlockSize >= fileSize;

        firstBlock = true;
        finalBlock = singleBlock;

        try (FileChannel in = input.getChannel();
             FileChannel out = output.getChannel()) {

            while (true) {
                int off = 0;
                int len = byteBlockSize;
                long t0 = 0L;

                setWorkBytes(new byte[byteBlockSize]);

                t0 = System.nanoTime();
                if (firstBlock) {
                    if (decryptOnly) {
                        printFileInformation();
                        decryptOnly = false;
                        return true;
                    }
                    ByteBuffer.allocateDirect(in.read(ByteBuffer.wrap(blockBuffer, 0, byteBlockSize)));
                    off = bufferOffset;
                    len -= off;
                }

                if (blockCounter >= loops) {
                    finalBlock = true;
                    len = (int)(inputFile.length() - in.position());
                    setWorkBytes(new byte[len]);
                }

                if (!firstBlock && byteBlockSize < fileSize) {
                    ByteBuffer.allocateDirect(in.read(ByteBuffer.wrap(blockBuffer, 0, len)));
                }
                lastNanos = System.nanoTime() - t0;
                readTime += lastNanos;
                enableFlagIfNeeded();
                if (!decryptOnly) {
                    logSizeLine(0, isLogging(),
                            " Reading the " + (decrypted ? "Encrypted".toLowerCase() : "not " + "Encrypted".toLowerCase()) + " byte block " + formatCounter(),
                            formatMicros(lastNanos),
                            byteBlockSize
                    );
                }

                if (decrypted) {
                    processBytes(-1);
                }

                if (checksumEnabled2) {
                    t0 = System.nanoTime();
                    byte[] checksumDigest = new byte[digestLength];
                    if (isSingleBlock()) {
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
                    if (isLogging() && !decryptOnly && decryptDetailsEnabled) {
                        logSizeLine(0, true,
                                " Calculating " + algorithm + " " + "Checksum".toLowerCase(),
                                formatMicros(checksumBlockTime),
                                -1
                        );
                    }
                }

                t0 = System.nanoTime();
                len = finalBlock ? (int)(fileSize - out.position()) : len;
                len = singleBlock ? (int)fileSize : len;
                try {
                    ByteBuffer.allocateDirect(out.write(ByteBuffer.wrap(blockBuffer, off, len)));
                } catch (IndexOutOfBoundsException exception) {
                    reportError(exception, "writing the ByteBuffer", String.format("the %s file may have been altered", "Encrypted".toLowerCase()));
                    break;
                }
                lastWriteNanos = System.nanoTime() - t0;
                endNanos += lastWriteNanos;
                logSizeLine(0, isLogging(),
                        " Writing the " + (decrypted ? "Decrypted".toLowerCase() + " " : "") + "byte block " + formatCounter(),
                        formatMicros(lastWriteNanos),
                        len
                );

                if (firstBlock && !finalBlock) {
                    printSeparator();
                }

                if (finalBlock) {
                    logCoreEnd();
                    out.close();

                    File finalFile = cancelled ? new File(algorithmTag) : new File(decryptedDirectory + fileSeparator + new File(algorithmTag).getName());
                    File finalInfoFile = new File(finalFile.getAbsolutePath() + ".csv");

                    if (finalFile.exists()) finalFile.delete();
                    if (finalInfoFile.exists()) finalInfoFile.delete();

                    saveFileNeeded = outputFile.renameTo(finalFile);
                    logTimes();
                    printFileInformation();

                    clearFlagIfNeeded();
                    logMessage(0, "SAVING THE ORIGIN (%s) FILE %s", new Object[]{
                            decrypted ? "Decrypted".toUpperCase() : "NOT " + "Decrypted".toUpperCase(),
                            "AND ITS ORIGIN INFORMATION"
                    });
                    logSizeLine(0, true, finalFile.getAbsolutePath(), "", (int) finalFile.length());
                    logSizeLine(0, true, finalInfoFile.getAbsolutePath(), "", writeInfoFile(finalInfoFile.getAbsolutePath()));
                    enableFlagIfNeeded();

                    logLine(98, '.');
                    logChecksumResult();

                    return saveFileNeeded;
                }

                firstBlock = false;
                blockCounter++;
            }
        } catch(IOException exception) {
            reportError(exception, "creating the FileChannel(s)", "");
            return false;
        }

        return false;
    }

    private boolean runFileProcessing() {

        try {
            digest = checksumEnabled2 ? MessageDigest.getInstance(algorithmTable[checksumAlgorithmIndex][0]) : null;
        } catch (NoSuchAlgorithmException exception) {
            reportError(exception, String.format("MessageDigest.getInstance(%s)", algorithm), "algorithm does not exists");
        }

        try(RandomAccessFile input = new RandomAccessFile(inputFile, "r");
            RandomAccessFile output = new RandomAccessFile(outputFile, "rw")
        ) {

            printProcessingHeader();

            enableFlagIfNeeded();
            logCoreStart();
            clearFlagIfNeeded();

            if (!copyBlocks(input, output)) {
                return false;
            }

            return true;
        } catch (IOException e) {
            reportError(e, "creating the RandomAccessFile(s)", "");
            return false;
        }
    }

    private boolean readHeaderAndVerify(File file) {
        try(FileInputStream fis = new FileInputStream(file);) {

            byte[] tmpBytes = new byte[0x10000 * 3];

            if (fis.read(tmpBytes) == -1) return false;
            setWorkBytes(tmpBytes);

            checkPermissions = false;

            if (checkKeySize(headerBaseOffset[0], true)) return false;

            int offset = headerBaseOffset[0];
            offset += expectedChecksumLength;

            decrypted = (blockBuffer[offset + headerFieldSizes[11][2]] == 1);

            checksumAlgorithmIndex = blockBuffer[offset + headerFieldSizes[2][2]];
            expectedChecksum = new String(Arrays.copyOfRange(blockBuffer, headerBaseOffset[0],offset));

            if (checksumAlgorithmIndex > 0) {
                checksumEnabled2 = true;
                try {
                    digest = MessageDigest.getInstance(algorithmTable[checksumAlgorithmIndex][0]);
                } catch (NoSuchAlgorithmException exception) {
                    reportError(exception, String.format("MessageDigest.getInstance(%s)", algorithm), "algorithm does not exists");
                }
            }

            selectAlgorithm(checksumAlgorithmIndex);
            decryptedFileOwner = new String(Arrays.copyOfRange(blockBuffer, offset + headerLength, offset + headerLength + (int)bytesToLong(Arrays.copyOfRange(blockBuffer, offset + headerFieldSizes[7][2], offset + headerFieldSizes[7][2] + headerFieldSizes[7][1]))), StandardCharsets.UTF_8);
            decryptedFileGroup = new String(Arrays.copyOfRange(blockBuffer, offset + headerLength + decryptedFileOwner.length(), offset + headerLength + decryptedFileOwner.length() + (int)bytesToLong(Arrays.copyOfRange(blockBuffer, offset + headerFieldSizes[8][2], offset + headerFieldSizes[8][2] + headerFieldSizes[8][1]))), StandardCharsets.UTF_8);

            fileSize = (int)bytesToLong(Arrays.copyOfRange(blockBuffer, offset, offset + headerFieldSizes[2][2]));

            algorithmTag = new String(Arrays.copyOfRange(blockBuffer, offset + headerLength + decryptedFileOwner.length() + decryptedFileGroup.length(), offset + headerLength + decryptedFileOwner.length() + decryptedFileGroup.length() + (int)bytesToLong(Arrays.copyOfRange(blockBuffer, offset + headerFieldSizes[0][2], offset + headerFieldSizes[0][2] + headerFieldSizes[0][1]))), StandardCharsets.UTF_16BE);

            decryptedFilePermissions = new String(Arrays.copyOfRange(blockBuffer, offset + headerLength + decryptedFileOwner.length() + decryptedFileGroup.length() + (algorithmTag.length() << 1), offset + headerLength + decryptedFileOwner.length() + decryptedFileGroup.length() + (algorithmTag.length() << 1) + (int)bytesToLong(Arrays.copyOfRange(blockBuffer, offset + headerFieldSizes[9][2], offset + headerFieldSizes[9][2] + headerFieldSizes[9][1]))), StandardCharsets.UTF_8);

            offset += headerFieldSizes[0][1] + headerFieldSizes[1][1] + headerFieldSizes[2][1];
            decryptedFileEncryptionDate = bytesToLong(Arrays.copyOfRange(blockBuffer, offset, offset += headerFieldSizes[3][1]));
            lastModifiedTime = bytesToLong(Arrays.copyOfRange(blockBuffer, offset, offset += headerFieldSizes[4][1]));
            creationTime = bytesToLong(Arrays.copyOfRange(blockBuffer, offset, offset += headerFieldSizes[5][1]));
            lastAccessTime = bytesToLong(Arrays.copyOfRange(blockBuffer, offset, offset += headerFieldSizes[6][1]));

            offset += headerFieldSizes[7][1] + headerFieldSizes[8][1] + headerFieldSizes[9][1];
            byteBlockSize = (int)bytesToLong(Arrays.copyOfRange(blockBuffer, offset, offset + headerFieldSizes[10][1]));
            bufferOffset = calculateHeaderSize();

            return Objects.equals(expectedChecksum, createKey(keyBytes, keyFileName));

        } catch (IOException e) {
            reportError(e, String.format("reading the %s file by FileInputStream", "Encrypted".toLowerCase()), "");
            return false;
        }
    }

    private boolean verifyKeyFile(File origFile) {

        compressed = true;
        enableFlagIfNeeded();

        logMessage(0, "%s KEY", new Object[]{"Decryption".toUpperCase()});
        logSizeLine(0, true, keyFilePath, "", (int)(new File(keyFilePath).length()));

        logMessage(0, describeSubKeys(bufferSize));
        deriveKey();

        if (!readHeaderAndVerify(origFile)) return false;

        logMessage(0, "");
        logMessage(0, "The %s key is correct", new Object[]{"Decryption".toLowerCase()});
        logLine(98, '.');
        logMessage(0, "BYTE BLOCK SIZE");
        logMessage(0, "Size = %s", new Object[]{String.format(adoptedLanguage, "%,d-byte", byteBlockSize)});
        if (decrypted) {
            logLine(98, '.');
            logMessage(0, "%s WAS PERFORMED", new Object[]{"Encryption".toUpperCase()});
        } else {
            logLine(98, '.');
            logMessage(0, "%s WAS NOT PERFORMED", new Object[]{"Encryption".toUpperCase()});
        }
        if (checksumEnabled2) {
            logLine(98, '.');
            logMessage(0, "Checksum".toUpperCase() + " FOUND");
            logMessage(0, "Algorithm: %s", new Object[]{algorithm});
        }
        clearFlagIfNeeded();

        compressed = false;
        return true;
    }

    private boolean decryptFile(String eFN, String oDF) {

        if (new File(oDF).isDirectory()) {
            if (!cancelled) {
                if (!setDecryptedFilesDirectory(oDF)) return false;
            }
        }

        inputFile = new File(encryptedDirectory + fileSeparator + eFN);
        if (inputFile.isFile()) {
            logMessage(0, decryptOnly ? "GETTING INFORMATION ABOUT THE " + "Encrypted".toUpperCase() + " FILE" : "FILE TO DECRYPT");
            logSizeLine(0, true, inputFile.getAbsolutePath(), "", (int)inputFile.length());
            logLine(98, '.');

            if (!verifyKeyFile(inputFile)) return false;
            if (decryptDetailsEnabled && !decryptOnly) logLine(98, '.');

            if (decryptOnly) {
                printFileInformation();
                return true;
            }

            outputFile = cancelled ? new File(algorithmTag + ".tmp") : new File(decryptedDirectory + inputFile.getName() + ".tmp");
            if (outputFile.isFile()) {
                outputFile.delete();
            }

            return runFileProcessing();
        } else {
            logSizeLine(2, true, String.format("'%s'", inputFile.getAbsoluteFile()) + " file NOT FOUND", "", -1);
            return false;
        }
    }

    // =============================================================
    // PUBLIC API
    // =============================================================

    private boolean runOperation(String file, String output) {
        boolean res = false;
        resetState();
        if (debugEnabled) {
            outputNameEnabled = true;
            batchMode = true;
            if (checkPermissions) {
                if (encryptedDirectory().isEmpty() && output.isEmpty()) {
                    logMessage(2, "The directory for saving the %s files has not been set", new Object[]{"Encrypted".toLowerCase()});
                    logLine(100, ':');
                    return false;
                } else {
                    res = encryptFile(file, output);
                }
            } else {
                if (decryptedDirectory().isEmpty() && output.isEmpty() && !cancelled) {
                    logMessage(2, "The directory for saving the %s files has not been set", new Object[]{"Decrypted".toLowerCase()});
                    logLine(100, ':');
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

        batchMode = false;
        return res;
    }

    public boolean fileEncryption(String file, String output) {
        callerName = Thread.currentThread().getStackTrace()[1].getMethodName();
        beginCall(callerName, true);
        checkPermissions = true;
        return runOperation(file, output);
    }

    public boolean fileDecryption(String file, String output) {
        callerName = Thread.currentThread().getStackTrace()[1].getMethodName();
        beginCall(callerName, true);
        checkPermissions = false;
        return runOperation(file, output);
    }

    public boolean fileDecryptedInfo(String file) {
        callerName = Thread.currentThread().getStackTrace()[1].getMethodName();
        beginCall(callerName, true);
        decryptOnly = true;
        checkPermissions = false;
        return runOperation(file, "");
    }

    private void setSaveToOriginDirectory(boolean cw) {
        logMessage(0, "%s the saving of the %s file to origin directory", new Object[]{enablingWord(cw, "now"), "Decrypted".toLowerCase()});
        this.cancelled = cw;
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
}
