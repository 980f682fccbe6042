package com.draleza;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class Ema {

    /**
     * Static, so log output from all instances builds up in one buffer.
     */
    private static final StringBuilder logBuffer = new StringBuilder();                             /* Buffer for the log output */
    private final String fileSep = isUnixLikeOs() ? "/" : "\\";                                     /* Unix => Mac & Linux Operating System in a FileSystem */
    /**
     * Static, so the run mode is shared by every Ema instance.
     */
    private static char labelChar = 'L';                                                            /* Run mode: 'S' for standalone, 'L' for library */
    private String key = "";
    private String accessClass = "";
    private String selectedSetting = null;
    private boolean lastLoadConfigRunFile_Successfully = false;                                     /* Set once a config-run file has been loaded and run */

    /**
     * This method provides useful information on some of its single-use or combined parameters with other flags
     */
    public String viewHelp() {
        // The help text exists only in standalone mode. Library mode logs a refusal and returns an
        // empty string, never null.
        if(labelChar == 'S') {

            String methodName_fromPrint = "--method";
            StringBuilder sb = new StringBuilder(
                    "\n    How to use Ema methods and pass parameters in standalone mode:\n" +
                            "    " + repeatCharacter(100, '-')+
                            "\n    $ java -jar .\\Ema.jar '" + methodName_fromPrint + "'" +
                            "\n    $ java -jar .\\Ema.jar '" + methodName_fromPrint + "' '--method1' '--method2' ..." +
                            "\n    $ java -jar .\\Ema.jar '" + methodName_fromPrint + " parameter' '--method1 parameter parameter ...'" +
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
        // Index 1 of the stack trace is the frame of this method, because index 0 is getStackTrace
        // itself.
        beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
        logMessage(2, "This method is not allowed to run in Library mode");
        logLine(100, ':');
        return "";
    }
    
    /**
     * Reads a config-run file and passes its filtered lines to run() as if they were command-line
     * arguments. Returns true only when the file was read, in standalone mode.
     */
    private boolean loadConfigRunFile2(String PRINT) {
        if(labelChar == 'S') {
            logMessage(0, "Config-run file");
            beginCall(Thread.currentThread().getStackTrace()[1].getMethodName(), true);
            File configRunFile = new File(PRINT);

            // isFile() is false both for a missing path and for a directory, so both are reported
            // as not found.
            if (!configRunFile.isFile()) {
                logMessage(2, "Config-run file %s NOT FOUND", configRunFile.getAbsolutePath());
                logLine(100, ':');
                return false;
            }
            List<String> listToRun;
            try {
                // Only lines starting with "--" survive the filter below, so a method's parameters
                // must sit on the same line as the method name. Blank lines and lines with
                // "--loadConfigRunFile" or "--help" anywhere in them are dropped too.
                listToRun = Files.readAllLines(configRunFile.toPath());
                // Keep only method arguments, skipping nested config-run loads and help calls
                listToRun.removeIf(argument -> !(!argument.contains("--loadConfigRunFile") && !argument.contains("--help") && !argument.startsWith("--") == false));
            } catch (IOException x) {
                // On a read error nothing is run and the success flag is left unchanged.
                reportError(x, String.format("reading the file '%s'", configRunFile.getAbsolutePath()), "");
                return false;
            }
            logMessage(0, "Config-run file '%s' was loaded successfully and is running", configRunFile.getAbsolutePath());
            logLine(100, ':');
            run(listToRun.toArray(new String[0]));
            // The flag is set only after run() returns and is never cleared here, so one earlier
            // success stays recorded even if a later load fails.
            return lastLoadConfigRunFile_Successfully = true;
        }
        logMessage(2, "This method is not allowed to run in Library mode");
        logLine(100, ':');
        return false;
    }
}
