package com.draleza;

/**
 * This class holds command-line help for the stand-alone jar, mapping each supported --command
 * name to a fixed usage block, plus a log buffer shared by the whole class.
 */
public class Ema {
    /**
     * The buffer is static, so one buffer is shared by every caller for as long as the class is
     * loaded. StringBuilder is not synchronized, so appends from more than one thread need outside
     * locking.
     */
    private static final StringBuilder logBuffer = new StringBuilder();

    /**
     * Returns the stand-alone help text for the given command.
     */
    private static String getCommandHelp(String cmd){
        // This has no initializer. The return below compiles only because every arm, default
        // included, assigns it. An arm that leaves it unassigned is rejected by the compiler, so
        // this method cannot return null.
        String cmdHelp;
        // Matching uses String.equals, so labels are exact and case-sensitive. "--Help", or a
        // label with a trailing space, falls to default. A null cmd throws NullPointerException
        // here and never reaches default. Arrow labels never fall through, so each arm sets only
        // its own text.
        switch (cmd) {
            // Every entry uses the same block order: header, Description, optional Default,
            // Parameters, Prep cmd, Linked cmd and Example, with a repeatChar(95, '.') line
            // between blocks. New entries should copy this layout and the same repeatChar
            // arguments so all help prints alike. Headers and examples use cmd rather than a
            // literal. Inside an arm, cmd equals the case label, so renaming a label also renames
            // the printed command.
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
            // This entry is paired with --enableDecryptionDetails. The Default line appears in
            // both and must stay identical.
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
            // This entry is paired with --enableEncryptionExecution. Both state the same Default
            // and name each other under Linked cmd, so they change together.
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
            // This entry is paired with --enableEncryptionDetails. The Default line appears in
            // both and must stay identical.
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
            // This entry is paired with --enableOutputToFile. Keep the Default wording in step
            // across the two.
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
            // This entry is paired with --enableOutputToTerminal. Keep the Default wording in step
            // across the two.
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
            // This entry is paired with --enableSaveDecryptedFileToOriginDirectory. The two
            // entries name each other under Linked cmd and both carry a Default line.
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
            // Continuation lines start with as many spaces as their label prefix has characters,
            // then the same tab count. "         Description: " is 22 characters, "         Linked
            // cmd: " is 21 and "         Prep cmd: " is 19. Matching these keeps wrapped lines in
            // the label's value column, so a label's spacing and its continuations change
            // together.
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
            // This entry and --enableChecksumKeyName are the two key-naming modes and list each
            // other under Linked cmd.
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
            // The algorithm used here is chosen by --setEncryptionChecksumAlgorithm, whose table
            // gives MD5 as code 1. This entry and --disableEncryptionChecksum both state the
            // Default, so edit them together.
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
            // The .msk suffix named here also appears on the encrypted filenames in the
            // --fileDecryption and --fileDecryptedInfo examples, so a change to it touches those
            // entries too.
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
            // The examples use a lowercase p and an uppercase R because the description accepts
            // either letter case for P and R.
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
            // The Prep cmd names --setLogFilesDirectory, so the description expects the log
            // directory to be set before file output is enabled.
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
            // The second example passes no filename. The Parameters line describes an empty
            // filename as decrypting the last encrypted file, so the bare command is the short
            // form. Per the description, --enableSaveDecryptedFileToOriginDirectory sends output
            // to the origin directory instead of the decrypted-files directory, and there it may
            // overwrite an existing file of the same name.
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
            // Only a filename is taken, unlike --fileDecryption, because the description limits
            // this command to revealing details of the origin file.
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
            // There are two positional arguments: filename first, then the output directory, as in
            // the image.jpg example. Example arguments sit inside single quotes, so the shell
            // hands the command and its arguments over as one argument.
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
            // The four --list entries share one template and differ only in the files listed and
            // the directory setter named under Prep cmd.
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
            // The discarded-line list in this entry counts the sample file lines from 1. Line 1 is
            // the nested --loadConfigRunFile, 4 and 5 are the byte commands, 6 is the blank line,
            // 7 is --fakeCommand and 9 is the line starting with //. Adding, removing or moving a
            // sample line shifts these numbers, so both lists must be edited together. The sample
            // must also stay free of the ' character, which the rules in this entry forbid inside
            // run files.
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
            // Here is the split for the example 125640: each sub-key gets 62820 elements. Sub-key1
            // covers indices 0 to 62819 and sub-key2 covers 62820 to 125639. The count must be
            // even for the halves to match, so any new example should stay even. An argument of 0
            // is described as selecting the default length.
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
            // The stated limits are 64KB to 1GB, with a 2MB default. Both examples, 87802 and
            // 1587002, fall inside that span whether the 64KB floor is read as 64000 or 65536
            // bytes. Keep new examples within the limits so the entry stays self-consistent.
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
            // Each directory setter states the same rule: while the directory is unset, the
            // dependent commands need an absolute path. This entry and the other setters should
            // keep that wording consistent.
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
            // The Prep cmd of --keyCreation and --listKeyFiles is this setter. While it is unset,
            // --setKeyFilename needs an absolute path.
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
            // This is the Prep cmd of --enableOutputToFile, so the described order is to run this
            // setter first.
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
            // The 0-4 code table here is the same numbering given in the Parameters line of
            // --setKeyNamingChecksumAlgorithm. A change to the codes belongs in both entries. By
            // this table the example 2 selects SHA-1.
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
            // Inside the single-quoted example the shell passes the two double-quote characters
            // through unchanged, so the program receives them literally as the filename argument.
            // The text describes this form as setting the key just created.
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
            // The Parameters line repeats the 0-4 table from --setEncryptionChecksumAlgorithm, so
            // the two entries must be edited together. By that table the example 1 selects MD5.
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
            // Ranges are inclusive at both ends. The example 1 100 120 removes 21 values, 100
            // through 120, from sub-key1. A from_value equal to to_value removes exactly one
            // value. Values are stated as 0-255 and the sub-key number as 1 or 2, so examples must
            // stay inside those spans.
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
            // This is the Prep cmd of --listOriginFiles. While it is unset, --fileEncryption needs
            // an absolute filename.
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
            // The example value uses the Region/City form of time-zone ID.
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
            // Indices use the same halves as --keyCreation. For a 125640-element key, 0 to 20
            // stays inside sub-key1, and sub-key2 starts at 62820. A to element of -1 is described
            // as reading to the end, so the second example reads from 25 to the last element.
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
            // Any string without its own case lands here. That covers unknown names and commands
            // such as --byteEncryption and --byteDecryption, which the --loadConfigRunFile entry
            // lists as not runnable stand-alone. Names cited in other entries' Linked cmd lines
            // also need a case of their own to get help text. The result is a message, not an
            // exception, so a caller cannot tell from the return value which of these occurred.
            // cmd is echoed exactly as passed.
            default -> cmdHelp = "\n" + "    " + cmd + " :: method unknown or not allowed to run in stand-alone mode\n\n";
        }
        // This is never null, since every arm assigns a string concatenation.
        return cmdHelp;
    }
}
