package com.draleza;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class Ema
{
    /**
     * This buffer is static, so every Ema instance in the JVM appends to the same log text.
     */
    private static final StringBuilder logBuffer = new StringBuilder();
    /**
     * The separator is fixed when the instance is built and is appended to every directory given
     * on the command line.
     */
    private final String fileSeparator = (isUnixLikeOs()) ? "/" : "\\";
    private String logTemporaryFileContent = "";
    private String logTemporaryFileDuplicate = "";
    /**
     * This default is assigned directly and never passes the ZoneId check in applyTimeZone.
     */
    private String timeStandard = "UCT";
    /**
     * Locale.ITALY makes '.' the initial thousands separator in all %,d output.
     */
    private Locale locale = Locale.ITALY;
    private String directory_log = null;
    private String directory_key = "";
    private String file_key = "";
    /**
     * 4,194,304 = 1 << 22 bytes, the same figure that defaultKeySize reports. Until it changes,
     * currentKeySize and defaultKeySize print identical sizes.
     */
    private int bufferSize = 4194304;
    private KeyParametersSettings keyParametersSettings = new KeyParametersSettings();
    /**
     * 2,097,152 = 1 << 21 bytes, which lies inside the 1 << 16 to 1 << 30 range enforced by
     * applyByteBlockSize.
     */
    private int sizeByteBlock = 2097152;
    private byte[] fileEncryptedByteArray;
    private byte[] decryptedByteArray;
    private String directory_inputParams = "";
    private String directory_encrypted = "";
    private String directory_decrypted = "";
    private String file_Enc_AES = "";
    private String file_Decr_Long = "";
    /**
     * The default checksum algorithm is the first column of row 1 of algorithmTable.
     */
    private String checksumAlgorithm = Ema.algorithmTable[1][0];
    private String fileChecksum = "";
    private long decryptedFileEncryptionDate = 0L;
    private long decryptedFileLastModifyDate = 0L;
    private long decryptedFileCreationDate = 0L;
    private long decryptedFileLastAccessDate = 0L;
    private long originFileSize = 0L;
    private String decryptedFileOwner = "";
    private String decryptedFileGroup = "";
    private String decryptedFilePermissions = "";
    private boolean ok = false;
    private boolean check = true;
    private boolean isActive = true;
    private boolean isFileActive = true;
    private boolean randomNamingFile = true;
    private boolean automaticRoutine = true;
    private boolean enableEncryptionDetails = true;
    private boolean enableDecryptionDetails = true;
    private boolean decryptedFileSavedToOriginFileDirectory = false;

    public void setEncryptedFileNaming(Character newEncryptedFileNaming)
    {
        // Index 0 of the stack trace is getStackTrace itself and index 1 is the running method, so
        // beginCall receives this method's own name. Every public entry point uses the same idiom,
        // with true for setters and false for queries.
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);

        // Lower-case 'p' and 'r' are accepted too. A null argument fails on unboxing before
        // anything is logged.
        Character leadVar = Character.toUpperCase(newEncryptedFileNaming);

        switch (leadVar)
        {
            case 'P':
                randomNamingFile = false;
                logMessage(0, "%s '%s' as %s file naming", settingWord(true, "now"), leadVar, "Encrypted".toLowerCase());
                logMessage(0, "Valid naming as filename of %s file: 'P' -> Pair with key name, 'R' -> Random name", "Encrypted".toLowerCase());
                break;

            case 'R':
                randomNamingFile = true;
                logMessage(0, "%s '%s' as %s file naming", settingWord(true, "now"), leadVar, "Encrypted".toLowerCase());
                logMessage(0, "Valid naming as filename of %s file: 'P' -> Pair with key name, 'R' -> Random name", "Encrypted".toLowerCase());
                break;

            default:
                String[] leadVar1 = {leadVar.toString(), "Encrypted".toLowerCase()};
                // Any other letter leaves randomNamingFile as it was. The array is passed as the
                // varargs for the two %s placeholders.
                logMessage(2, "The naming '%s' as filename of %s file is incorrect, it stays R as default (random)", leadVar1);
                break;
        }

        TextCentered(100, ':');
    }

    private void setEncryptionDetails(boolean encryptionDetails)
    {
        logMessage(0, "%s details in %s stage", enablingWord(encryptionDetails, "now"), "Encryption".toLowerCase());
        enableEncryptionDetails = encryptionDetails;
    }

    public void enableEncryptionDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setEncryptionDetails(true);
        TextCentered(100, ':');
    }

    public void disableEncryptionDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setEncryptionDetails(false);
        TextCentered(100, ':');
    }

    private void setDecryptionDetails(boolean decryptionDetails)
    {
        logMessage(0, "%s details in %s stage", enablingWord(decryptionDetails, "now"), "Decryption".toLowerCase());
        enableDecryptionDetails = decryptionDetails;
    }

    public void enableDecryptionDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setDecryptionDetails(true);
        TextCentered(100, ':');
    }

    public void disableDecryptionDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        setDecryptionDetails(false);
        TextCentered(100, ':');
    }

    private void logByteBlockSize(boolean state, int byteBlockSize)
    {
        // A rejected size is logged at level 2 in the past tense, and an accepted one at level 0
        // in the present tense.
        int _level = (state) ? 0 : 2;
        String _tense = (state) ? "now" : "past";
        String.format(locale, "because <= %,d-byte or >= %,d-byte", 1 << 16, 1 << 30);
        logMessage(_level, "%s the new byte block size to %,d-byte", settingWord(state, _tense), byteBlockSize);
    }

    private boolean applyByteBlockSize(int leadVar)
    {
        boolean _state = false;

        // The bounds are inclusive: 65,536 (1 << 16) up to 1,073,741,824 (1 << 30). Any other
        // value leaves sizeByteBlock unchanged and returns false.
        if (leadVar >= (1 << 16) && leadVar <= (1 << 30))
        {
            sizeByteBlock = leadVar;
            logByteBlockSize(true, sizeByteBlock);
            _state = true;
        }
        else
        {
            logByteBlockSize(false, leadVar);
        }

        TextCentered(100, ':');
        return _state;
    }

    private String describeForbiddenValues(int identifier)
    {
        StringBuilder description = new StringBuilder();

        // Only entries whose first element equals the identifier are listed. values[1] and
        // values[2] are printed as the range bounds, zero-padded to three digits, so 7 prints as
        // "007".
        for (Triplet leadTouple : keyParametersSettings.entries)
            if (leadTouple.getFirst() == identifier)
                description.append("\n" + logLinePrefix() + "                from value '"
                        + String.format("%03d", leadTouple.values[1]) + "' to value '"
                        + String.format("%03d", leadTouple.values[2]) + "' > FORBIDDEN");

        return description.toString();
    }

    public boolean setByteBlockSize(int sizeByteBlock)
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        // A rejected size returns false and keeps the earlier block size. The setting line is
        // drawn in both cases.
        return applyByteBlockSize(sizeByteBlock);
    }

    public String outputToTerminal()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(isActive, "past");
    }

    public String outputToFile()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(isFileActive, "past");
    }

    public String encryptionCoreExecution()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(automaticRoutine, "past");
    }

    public String timeZone()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return timeStandard;
    }

    public String keyDirectory()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        // A null directory is reported as an empty string, so settingList can test it with
        // isEmpty() without a null check. The same holds for the other directory queries.
        return (directory_key == null) ? "" : directory_key;
    }

    public String originDirectory()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return (directory_inputParams == null) ? "" : directory_inputParams;
    }

    public String logDirectory()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return (directory_log == null) ? "" : directory_log;
    }

    public String encryptedDirectory()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return (directory_encrypted == null) ? "" : directory_encrypted;
    }

    public String decryptedDirectory()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return (directory_decrypted == null) ? "" : directory_decrypted;
    }

    public String logFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return "EMA_log.txt";
    }

    public String byteBlockSize()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return String.format(locale, "%,d-byte", sizeByteBlock);
    }

    public String thousandsSeparator()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        // Only an exact "it_IT" locale reports '.'. Any other locale reports ','. This matches
        // applyThousandsSeparator, which only ever sets ITALY or US.
        return (locale.toString().equals("it_IT")) ? "'.'" : "','";
    }

    public String defaultKeySize()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        // 1 << 22 = 4,194,304 bytes. The sub-key breakdown goes on a new, prefixed log line.
        return ' ' + String.format(locale, "%,d-byte", 1 << 22) + '\n' + logLinePrefix() + "   " + describeSubKeys(1 << 22);
    }
    
    public String currentKeySize()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return ' ' + String.format(locale, "%,d-byte", bufferSize) + '\n' + logLinePrefix() + "   " + describeSubKeys(bufferSize);
    }
    
    public String allowedKeyValues()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        
        String description = "";
            
        // This sorts the shared entries list in place, by identifier. List.sort is stable, so
        // ranges with the same identifier keep their insertion order in the listing.
        keyParametersSettings.entries.sort(Comparator.comparing(Triplet::getFirst));
        // sub-key_1 spans indices 0 to (1 << 21) - 1 = 2,097,151. sub-key_2 starts at 1 << 21 =
        // 2,097,152. The low and high bounds are the same for both sub-keys; only the forbidden
        // ranges differ.
        description = "\n" + logLinePrefix() + "     sub-key_1: from index '0-byte' to index '" + String.format(locale, "%,d-byte", (1 << 21) - 1) + "'";
        description += "\n" + logLinePrefix() + "                from value '" + String.format("%03d", keyParametersSettings.low) + "' to value '" + String.format("%03d", keyParametersSettings.high) + "' > ALLOWED";
        description += describeForbiddenValues(1);
        description += "\n" + logLinePrefix() + "     sub-key_2: from index '" + String.format(locale, "%,d-byte", 1 << 21) + "' to index '" + String.format(locale, "%,d-byte", 1 << 22) + "'";
        description += "\n" + logLinePrefix() + "                from value '" + String.format("%03d", keyParametersSettings.low) + "' to value '" + String.format("%03d", keyParametersSettings.high) + "' > ALLOWED";
        description += describeForbiddenValues(2);
        
        return description;
    }
    
    public String calcChecksumInEncryptionStage()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(check, "past");
    }

    public String useRandomFilenameAsEncryptedFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(randomNamingFile, "past");
    }
    
    public String encryptionStageDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(enableEncryptionDetails, "past");
    }
    
    public String decryptionStageDetails()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(enableDecryptionDetails, "past");
    }
    
    public String checksumAlgorithmInEncryptionStage()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return checksumAlgorithm;
    }

    public String useKeyFilenameToPairEncryptedFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        // This is the inverse of randomNamingFile, so exactly one of the two naming queries
        // reports enabled.
        return enablingWord(!randomNamingFile, "past");
    }
    
    public String saveDecryptedFileToOriginDirectory()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return enablingWord(decryptedFileSavedToOriginFileDirectory, "past");
    }

    public void settingList()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);

        logMessage(4, "%s", outputToTerminal());
        logMessage(4, "%s", outputToFile());
        logMessage(4, "%s", encryptionCoreExecution());
        // An empty value is shown as the "not set" wording instead of a blank entry. Each
        // directory line below follows the same rule.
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
        
        // Only the naming mode currently in effect is listed, since the two queries are
        // complementary.
        if (randomNamingFile)
            logMessage(4, "%s", useRandomFilenameAsEncryptedFilename());
        else logMessage(4, "%s", useKeyFilenameToPairEncryptedFilename());

        logMessage(4, "%s", checksumAlgorithmInEncryptionStage());
        logMessage(4, "%s", encryptionStageDetails());
        logMessage(4, "%s", decryptionStageDetails());
        logMessage(4, "%s", saveDecryptedFileToOriginDirectory());
        TextCentered(100, ':');
    }

    private boolean applyTimeZone(String leadVar)
    {
        boolean _state = false;

        // The match is exact and case-sensitive against the JDK's zone IDs. On a miss,
        // timeStandard keeps its previous value.
        if (new ArrayList<>(ZoneId.getAvailableZoneIds()).contains(leadVar))
        {
            timeStandard = leadVar;
            logMessage(0, "%s '%s' as new time zone", settingWord(true, "now"), timeStandard);
            _state = true;
        }
        else logMessage(2, "%s time zone to '%s' because it is invalid", settingWord(false, "past"), leadVar);

        TextCentered(100, ':');
        return _state;
    }

    public boolean setTimeZone(String time_Zone)
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        return applyTimeZone(time_Zone);
    }

    private boolean applyThousandsSeparator(char leadVar)
    {
        boolean _state = false;

        // Only '.' and ',' are accepted. '.' selects Locale.ITALY and ',' selects Locale.US, and
        // every locale-aware %,d in this class follows that choice. For example, 2097152 prints as
        // 2.097.152 or 2,097,152.
        if (leadVar == ',' || leadVar == '.')
        {
            locale = (leadVar == '.') ? Locale.ITALY : Locale.US;
            logMessage(0, "%s '%s' as the new thousands separator", settingWord(true, "now"), leadVar);
            _state = true;
        }
        else logMessage(2, "%s thousands separator to '%s' because it is invalid", settingWord(false, "past"), leadVar);

        TextCentered(100, ':');
        return _state;
    }

    public boolean setThousandsSeparator(char leadVar)
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        return applyThousandsSeparator(leadVar);
    }

    public String getEncryptedFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return file_Enc_AES;
    }
    
    public String getDecryptedFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return file_Decr_Long;
    }

    public byte[] getEncryptedByteArray()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        // This returns the field's own array, so changes made by the caller are visible to this
        // instance. getDecryptedByteArray behaves the same way.
        return fileEncryptedByteArray;
    }
    
    public byte[] getDecryptedByteArray()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return decryptedByteArray;
    }

    public int getByteBlockSize()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return sizeByteBlock;
    }

    public String getTimeZone()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return timeStandard;
    }

    public String getLogFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return "EMA_log.txt";
    }

    public String getChecksumAlgorithmInEncryptionStage()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return checksumAlgorithm;
    }

    public String getKeyFilename()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return file_key;
    }

    public long getDecryptedFileEncryptionDate()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return decryptedFileEncryptionDate;
    }
    
    public long getDecryptedFileLastModifyDate()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return decryptedFileLastModifyDate;
    }
    
    public long getDecryptedFileLastAccessDate()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return decryptedFileLastAccessDate;
    }
    
    public long getDecryptedFileCreationDate()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return decryptedFileCreationDate;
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
    
    public long getOriginFileLength()
    {
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), false);
        return originFileSize;
    }

    // Each string holds one option followed by its space-separated arguments.
    private void runArguments(String[] args)
    {
        for (String arg : args)
        {
            String[] command;

            // Each option string is split on runs of spaces, so "--setTimeZone   Europe/Rome"
            // gives ["--setTimeZone", "Europe/Rome"]. A leading space yields an empty first token,
            // which falls to the default branch. Options run in the order given, so a setting only
            // affects the options after it.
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
                        // As with --fileDecryption, a missing filename falls back to the encrypted
                        // filename held by this instance.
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
                    // Extra tokens after --unsetKey are ignored. The same applies to --settingList
                    // and to every flag option without arguments.
                    unsetKey();
                    break;

                case "--setByteBlockSize":
                    if (command.length == 2)
                        setByteBlockSize(Integer.parseInt(command[1]));
                    else printHelpAndExit(command[0]);

                    break;

                case "--setOriginFilesDirectory":
                    // The platform separator is appended to every directory argument, for example
                    // "/data" becomes "/data/" on a Unix-like system. The same applies to the four
                    // directory options below.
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
                    // Any argument count other than 2 is ignored without printing help. The same
                    // is true of --setKeyNamingChecksumAlgorithm.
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
                    // An unknown option is logged and skipped, and processing continues with the
                    // next argument.
                    logMessage(1, command[0]);
                    logMessage(2, "Method unknown or not allowed to run in stand-alone mode");
                    TextCentered(100, ':');
            }
        }

        // A blank line is printed once, after all arguments have been handled.
        System.out.println();
    }
}
