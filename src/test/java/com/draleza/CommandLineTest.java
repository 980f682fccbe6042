/*
 * Tests Ema as a command-line program, running main() in this JVM with its output captured, or in
 * a child JVM for the commands that exit. It checks that the help covers every command label in
 * Ema's source, that main() runs its arguments in order and skips an unknown one, and that a
 * config run file runs only its own command lines.
 */
package com.draleza;

import static com.draleza.LibraryTest.assertLogged;
import static com.draleza.LibraryTest.log;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ema as a command-line program: main() in this JVM, and the commands that exit in a JVM of their own. */
class CommandLineTest {
    @TempDir
    Path tmp;

    /** Runs Ema's main() in a new JVM and returns what it printed. */
    static String runInOwnJvm(String... commands) throws IOException, InterruptedException {
        // The child's command line is this runtime's java binary, the compiled classes as
        // classpath and Ema's class name, then each command string as one argument, so "--help
        // --keyCreation" reaches main() as a single argument.
        String[] line = new String[commands.length + 4];
        line[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        line[1] = "-cp";
        // Resolved against the working directory, so the test must run from the project root after
        // compilation.
        line[2] = Path.of("target", "classes").toAbsolutePath().toString();
        line[3] = Ema.class.getName();
        System.arraycopy(commands, 0, line, 4, commands.length);
        Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
        // Output is read to its end before waitFor(), and stderr is merged into it, so any error
        // text becomes the failure message of the exit-code check.
        String printed = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), printed);
        return printed;
    }

    @Test
    void theHelpHoldsEveryCommandOfTheCommandLine() throws Exception {
        // Running main() first takes Ema out of library mode, where viewHelp() returns an empty
        // string.
        log(() -> Ema.main(new String[] {"--settingList"}));
        String help = new Ema().viewHelp();
        // Every `case "--name":` label in Ema's source must show in the help as a line indented
        // four spaces and followed by " [".
        Matcher command = Pattern.compile("case \"(--\\w+)\":").matcher(Files.readString(Path.of("src/main/java/com/draleza/Ema.java")));
        int commands = 0;
        while (command.find()) {
            assertLogged("\n    " + command.group(1) + " [", help);
            commands++;
        }
        // Without this guard, a pattern that matched nothing would let the loop pass without
        // checking anything.
        assertTrue(commands > 30, "commands found: " + commands);
        // --help exits, so it runs in a child JVM; followed by a command, it prints that command's
        // description.
        assertLogged("Methods available in stand-alone mode:", runInOwnJvm("--help"));
        assertLogged("Creates a new key in the specified directory", runInOwnJvm("--help --keyCreation"));
    }

    @Test
    void mainRunsEachCommandInOrderAndSkipsAnUnknownOne() {
        File keys = tmp.toFile();
        String printed = log(() -> Ema.main(new String[] {"--setKeyFilesDirectory " + keys, "--noSuchCommand%d",
                "--keyCreation 1024", "--listKeyFiles"}));
        String[] created = keys.list();
        assertEquals(1, created.length);
        int unknown = printed.indexOf("Method unknown or not allowed to run in stand-alone mode");
        int creation = printed.indexOf("CREATING the key");
        int listing = printed.indexOf("List of files in");
        // indexOf gives -1 for a missing message, which breaks the chain of comparisons, so this
        // proves all three were printed and in argument order.
        assertTrue(unknown > 0 && unknown < creation && creation < listing, printed);
        assertTrue(printed.indexOf(created[0], listing) > 0, printed);
    }

    @Test
    void aConfigRunFileRunsItsCommandLines() throws Exception {
        Path keys = Files.createDirectories(tmp.resolve("keys"));
        Path nested = Files.writeString(tmp.resolve("nested.txt"), "--setTimeZone Asia/Tokyo\n");
        Path runFile = Files.writeString(tmp.resolve("run.txt"), String.join("\n",
                "--setKeyFilesDirectory " + keys,
                "# a comment",
                "setTimeZone America/Lima",
                "--help",
                "--loadConfigRunFile " + nested,
                "--setTimeZone Europe/Rome",
                "--keyCreation 1024",
                "--settingList") + "\n");
        String printed = runInOwnJvm("--loadConfigRunFile " + runFile);
        assertLogged("was loaded successfully and is running", printed);
        assertEquals(1, keys.toFile().list().length);
        assertLogged("timeZone() :: Europe/Rome", printed);
        // The comment, the line without "--", --help and the nested run file are all skipped
        // without a word: none of their output and no unknown-command message appears, while the
        // later --setTimeZone wins.
        for (String skipped : new String[] {"Method unknown", "America/Lima", "Asia/Tokyo", "Methods available"}) {
            assertFalse(printed.contains(skipped), skipped + " in:\n" + printed);
        }
    }
}
