/*
 * Exercises Ema's public methods on a fresh instance per test, over four temporary directories for
 * keys, origin, encrypted and decrypted files. log() swaps System.out to capture what Ema prints
 * and is shared with CommandLineTest. newKey() creates a key and finds its name by comparing
 * directory listings, originFile() writes seeded random bytes, and encryptOrigin() encrypts one of
 * those files. The tests check key creation, round trips of files and byte arrays, header
 * information, settings, the log file and the refusal of wrong input.
 */
package com.draleza;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ema used as a library: main() never runs in this JVM, so Ema stays in library mode. */
class LibraryTest {
    @TempDir
    Path tmp;
    Ema ema;
    String keys, origin, encrypted, decrypted;

    @BeforeEach
    void setUp() throws IOException {
        ema = new Ema();
        keys = dir("keys");
        origin = dir("origin");
        encrypted = dir("encrypted");
        decrypted = dir("decrypted");
    }

    String dir(String name) throws IOException {
        // The separator is appended so each directory string ends in it; the tests that pass a
        // path without it cover that form on purpose.
        return Files.createDirectories(tmp.resolve(name)) + File.separator;
    }

    /** Runs the action and returns what Ema logged on the terminal. */
    static String log(Runnable action) {
        // System.out is process-wide, so anything printed during the action is captured, and the
        // finally block restores the old stream even when an assertion inside the action fails.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    static void assertLogged(String expected, String logged) {
        // The message comes from a supplier, so the whole log is copied into it only when the
        // check fails.
        assertTrue(logged.contains(expected), () -> "'" + expected + "' not in:\n" + logged);
    }

    /** Creates a key in the key directory and returns its file name. */
    String newKey(int size) {
        // Ema picks the file name, so the new one is found by difference: before [a], after [a, b]
        // gives b. The key directory must exist, and exactly one file must appear.
        String[] before = new File(keys).list();
        assertTrue(ema.keyCreation(size, keys));
        String[] after = new File(keys).list();
        assertEquals(before.length + 1, after.length);
        for (String name : after) {
            if (!Arrays.asList(before).contains(name)) return name;
        }
        throw new AssertionError();
    }

    byte[] originFile(String name, int size) throws IOException {
        byte[] data = new byte[size];
        // Seeding with the size gives the same bytes on every run, and makes two files of the same
        // size identical.
        new Random(size).nextBytes(data);
        Files.write(Path.of(origin, name), data);
        return data;
    }

    String encryptOrigin(String name) {
        assertTrue(ema.setOriginFilesDirectory(origin));
        assertTrue(ema.fileEncryption(name, encrypted));
        // Relies on getEncryptedFilename() naming the file that fileEncryption() has just written.
        return ema.getEncryptedFilename();
    }

    @Test
    void helpAndConfigRunAreRefusedInLibraryMode() throws IOException {
        Path runFile = Files.writeString(tmp.resolve("run.txt"), "--settingList\n");
        String logged = log(() -> {
            assertEquals("", ema.viewHelp());
            assertFalse(ema.loadConfigRunFile(runFile.toString()));
        });
        // split with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of occurrences, here one per refused call.
        assertEquals(2, logged.split("not allowed to run in Library mode", -1).length - 1, logged);
    }

    @Test
    void keysHaveTheAskedSizeARandomOrChecksumNameAndNoForbiddenValues() throws Exception {
        // Sub-key 1 forbids 0..127 and sub-key 2 forbids 200..255; the loop below shows that a key
        // splits into two equal halves, so in a 2048-byte key indices 0..1023 must hold 128..255
        // and indices 1024..2047 must hold 0..199.
        assertTrue(ema.addForbiddenValuesInKeyCreation(1, 0, 127));
        assertTrue(ema.addForbiddenValuesInKeyCreation(2, 200, 255));
        String random = newKey(2048);
        assertTrue(random.matches("\\d+_[0-9A-Za-z]{32}\\.key"), random);
        byte[] key = Files.readAllBytes(Path.of(keys, random));
        assertEquals(2048, key.length);
        for (int i = 0; i < key.length; i++) {
            // Masking with 0xFF reads the signed byte as 0..255, so -1 counts as 255.
            int value = key[i] & 0xFF;
            assertTrue(i < 1024 ? value >= 128 : value < 200, "index " + i + " holds " + value);
        }

        ema.enableChecksumKeyName();
        // Algorithm 3 is checked against a SHA-256 digest of the key's bytes, written in lowercase
        // hex after the last underscore.
        ema.setKeyNamingChecksumAlgorithm(3);
        String named = newKey(1024);
        byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Path.of(keys, named)));
        assertTrue(named.endsWith("_" + HexFormat.of().formatHex(sha256) + ".key"), named);

        // a directory named without its trailing separator holds the key too
        assertTrue(ema.keyCreation(1024, tmp.resolve("keys").toString()));
        // Three keys: the random one, the checksum-named one and this one.
        assertEquals(3, new File(keys).list().length);
        assertTrue(ema.keyCreation(1024, dir("keys%d")));  // a '%' in the path is logged as it is
    }

    @Test
    void aKeyIsSetPeekedCheckedAndUnset() throws IOException {
        assertTrue(ema.addForbiddenValuesInKeyCreation(1, 0, 9));
        String key = newKey(65536);
        byte[] keyBytes = Files.readAllBytes(Path.of(keys, key));
        assertTrue(ema.setKeyFilename(key));

        // Indices 0 to 2 are printed inclusively, each row holding the index padded to nine
        // digits, then the signed and the unsigned value, each right-aligned in nine columns; a
        // byte of -1 at index 0 shows as 000000000, then -1, then 255.
        String peeked = log(() -> ema.keyPeeking(key, 0, 2));
        for (int i = 0; i <= 2; i++) {
            assertLogged(String.format("%09d%9s%9s", i, keyBytes[i], keyBytes[i] & 0xFF), peeked);
        }
        assertFalse(peeked.contains("000000003"));
        // An end of -1 runs to the last byte, index 65535 of this 65536-byte key, and a start of
        // 25 leaves index 24 out.
        String toTheEnd = log(() -> ema.keyPeeking(key, 25, -1));
        assertFalse(toTheEnd.contains("000000024"));
        assertLogged(String.format("000000025%9s%9s", keyBytes[25], keyBytes[25] & 0xFF), toTheEnd);
        assertLogged(String.format("000065535%9s%9s", keyBytes[65535], keyBytes[65535] & 0xFF), toTheEnd);

        String checked = log(() -> ema.checkKeyValues(key));
        // The forbidden 0..9 show up as the values missing from sub-key 1.
        assertLogged("sub-key_1 does not contains the following values (bytes/chars):", checked);
        assertLogged("0, 1, 2, 3, 4, 5, 6, 7, 8, 9 ", checked);
        assertLogged("sub-key_2 contains all the 256 values", checked);

        // After unsetKey(), both file and array encryption are refused and log that no key is set.
        ema.unsetKey();
        String refused = log(() -> {
            assertFalse(ema.fileEncryption("any.bin", encrypted));
            assertFalse(ema.byteArrayEncryption(new byte[] {1, 2, 3}).getResult());
        });
        assertLogged("Key NOT SET", refused);
    }

    @Test
    void keysWhoseDigestBeginsWithFewDigitsAreSetAndUsed() throws IOException {
        // The first 8 hex digits of these keys' SHA-512 are 9,233,243 and 905,145,000: as doubles
        // they print short, "9233243.0" and "9.05145E8".
        assertTrue(ema.setKeyFilesDirectory(keys));
        // Each seed gives its own 512-byte key, written into the key directory without
        // keyCreation(), and each key must give the array back unchanged.
        for (long seed : new long[] {1100, 4792}) {
            byte[] key = new byte[512];
            new Random(seed).nextBytes(key);
            Files.write(Path.of(keys, seed + "_key.key"), key);
            assertTrue(ema.setKeyFilename(seed + "_key.key"));
            CustomReturn encryptedArray = ema.byteArrayEncryption("Secret".getBytes());
            assertArrayEquals("Secret".getBytes(), ema.byteArrayDecryption(encryptedArray.getData()).getData());
        }
    }

    @Test
    void fileEncryptionAndDecryptionGiveBackTheOriginalBytes() throws IOException {
        assertTrue(ema.setKeyFilename(newKey(1024)));
        // 5,000,000 bytes span three blocks of the default 2,097,152-byte size (two blocks hold
        // only 4,194,304), so the round trip crosses block boundaries; the other file tests a name
        // holding a '%'.
        byte[] big = originFile("big.bin", 5_000_000);
        byte[] small = originFile("small%d.bin", 100);
        String bigEncrypted = encryptOrigin("big.bin");
        String smallEncrypted = encryptOrigin("small%d.bin");

        String logged = log(() -> {
            assertTrue(ema.fileDecryption(bigEncrypted, decrypted));
            assertTrue(ema.fileDecryption(smallEncrypted, decrypted));
        });
        assertArrayEquals(big, Files.readAllBytes(Path.of(decrypted, "big.bin")));
        assertArrayEquals(small, Files.readAllBytes(Path.of(decrypted, "small%d.bin")));
        // Decryption also writes a .csv beside the file, holding the quoted name and size
        // separated by "; ".
        assertTrue(Files.readString(Path.of(decrypted, "big.bin.csv")).contains("\"big.bin\"; \"5000000\""));
        // One MD5 verification message is logged per decrypted file.
        assertEquals(2, logged.split("CHECKSUM MD5 was verified and is correct", -1).length - 1, logged);

        // past 2 GiB, into a directory named without its trailing separator
        Path huge = Path.of(origin, "huge.bin");
        // setLength() grows the file to 2,200,000,000 bytes, past Integer.MAX_VALUE
        // (2,147,483,647); "start" opens the file and "end." fills its last four bytes,
        // 2,199,999,996 to 2,199,999,999, with zero bytes in between.
        try (RandomAccessFile file = new RandomAccessFile(huge.toFile(), "rw")) {
            file.setLength(2_200_000_000L);
            file.writeBytes("start");
            file.seek(2_199_999_996L);
            file.writeBytes("end.");
        }
        assertTrue(ema.fileEncryption("huge.bin", tmp.resolve("encrypted").toString()));
        String hugeLogged = log(() -> assertTrue(ema.fileDecryption(ema.getEncryptedFilename(), decrypted)));
        // mismatch() gives -1 only when the two files hold the same bytes.
        assertEquals(-1, Files.mismatch(huge, Path.of(decrypted, "huge.bin")));
        assertTrue(hugeLogged.matches("(?s).*huge\\.bin +2\\.200\\.000\\.000-byte.*"), hugeLogged);  // the decrypted file's size, whole
    }

    @Test
    void filesEndingNearABlockBoundaryComeBack() throws IOException {
        assertTrue(ema.setKeyFilename(newKey(1024)));
        assertTrue(ema.setByteBlockSize(65536));
        // as large as a block: the header pushes its end into a second block
        byte[] oneBlock = originFile("block.bin", 65536);
        String oneBlockEncrypted = encryptOrigin("block.bin");
        // the header's size follows from the encrypted file's (MD5 adds a 32-byte checksum) and is the
        // same for a name as long: the second block then holds the checksum alone, or the checksum
        // makes it larger than the first
        int header = (int) Files.size(Path.of(encrypted, oneBlockEncrypted)) - 65536 - 32;
        // With a 100-byte header, for example, fills.bin holds 65,436 bytes, so header and data
        // end exactly at the first block's end; flows.bin holds 130,971, so they end one byte
        // short of the second block and the checksum spills past it.
        byte[] filling = originFile("fills.bin", 65536 - header);
        String fillingEncrypted = encryptOrigin("fills.bin");
        byte[] overflowing = originFile("flows.bin", 2 * 65536 - header - 1);
        String overflowingEncrypted = encryptOrigin("flows.bin");

        assertTrue(ema.fileDecryption(oneBlockEncrypted, decrypted));
        assertTrue(ema.fileDecryption(fillingEncrypted, decrypted));
        assertTrue(ema.fileDecryption(overflowingEncrypted, decrypted));
        assertArrayEquals(oneBlock, Files.readAllBytes(Path.of(decrypted, "block.bin")));
        assertArrayEquals(filling, Files.readAllBytes(Path.of(decrypted, "fills.bin")));
        assertArrayEquals(overflowing, Files.readAllBytes(Path.of(decrypted, "flows.bin")));
    }

    @Test
    void theEncryptedFileTellsTheOriginFileInformation() throws IOException {
        assertTrue(ema.setKeyFilename(newKey(1024)));
        byte[] data = originFile("info.bin", 1000);
        Path originPath = Path.of(origin, "info.bin");
        long before = System.currentTimeMillis();
        String encryptedName = encryptOrigin("info.bin");
        assertTrue(ema.setDecryptedFilesDirectory(decrypted));

        // fileDecryptedInfo() reads the origin's path, length, encryption date, times, owner,
        // group and permissions from the encrypted file, as the getters below show, and writes no
        // decrypted file.
        assertTrue(ema.fileDecryptedInfo(encryptedName));
        // Reading POSIX attributes needs a POSIX file system; on any other file system
        // readAttributes throws UnsupportedOperationException.
        PosixFileAttributes attributes = Files.readAttributes(originPath, PosixFileAttributes.class);
        assertEquals(originPath.toString(), ema.getDecryptedFilename());
        assertEquals(1000, ema.getOriginFileLength());
        // The encryption date is compared with the clock as read before encrypting, so it cannot
        // be earlier.
        assertTrue(ema.getDecryptedFileEncryptionDate() >= before);
        assertEquals(attributes.lastModifiedTime().toMillis(), ema.getDecryptedFileLastModifyDate());
        assertEquals(attributes.creationTime().toMillis(), ema.getDecryptedFileCreationDate());
        assertEquals(attributes.owner().getName(), ema.getDecryptedFileOwner());
        assertEquals(attributes.group().getName(), ema.getDecryptedFileGroup());
        assertEquals(PosixFilePermissions.toString(attributes.permissions()), ema.getDecryptedFilePermissions());
        assertFalse(Files.exists(Path.of(decrypted, "info.bin")));

        // the information run leaves the next decryption a full one
        assertTrue(ema.fileDecryption(encryptedName, ""));
        // The empty directory name above stood for the decrypted directory set before, which is
        // where the file is now found.
        assertArrayEquals(data, Files.readAllBytes(Path.of(decrypted, "info.bin")));
    }

    @Test
    void byteArraysAreEncryptedAndDecryptedBack() {
        assertTrue(ema.setKeyFilename(newKey(1024)));
        byte[] secret = "Secret bytes to protect".getBytes();
        // Clones are passed in, so secret and the returned array stay apart from any change Ema
        // makes to its argument.
        CustomReturn encryptedArray = ema.byteArrayEncryption(secret.clone());
        assertTrue(encryptedArray.getResult());
        CustomReturn decryptedArray = ema.byteArrayDecryption(encryptedArray.getData().clone());
        assertTrue(decryptedArray.getResult());
        assertArrayEquals(secret, decryptedArray.getData());
        // getDecryptedByteArray() also holds the result of the last decryption.
        assertArrayEquals(secret, ema.getDecryptedByteArray());
        // byteArrayDecrypted() gives the same plain bytes from the encrypted array.
        CustomReturn peeked = ema.byteArrayDecrypted(encryptedArray.getData());
        assertTrue(peeked.getResult());
        assertArrayEquals(secret, peeked.getData());
    }

    @Test
    void settingsShowInTheSettingList() {
        assertTrue(ema.setTimeZone("Europe/Rome"));
        // The ',' separator shows in the listed block size as 65,536.
        assertTrue(ema.setThousandsSeparator(','));
        assertTrue(ema.setByteBlockSize(65536));
        // Algorithm 3 is listed as SHA-256, and naming 'p' as pairing encrypted names with the
        // key.
        ema.setEncryptionChecksumAlgorithm(3);
        ema.setEncryptedFileNaming('p');
        ema.disableEncryptionExecution();
        ema.disableEncryptionDetails();
        ema.disableDecryptionDetails();
        ema.enableSaveDecryptedFileToOriginDirectory();
        // Forbidden bounds are listed zero-padded to three digits, so 7 shows as '007'.
        assertTrue(ema.addForbiddenValuesInKeyCreation(2, 7, 9));
        String listed = log(ema::settingList);
        for (String line : new String[] {"timeZone() :: Europe/Rome", "thousandsSeparator() :: ','",
                "byteBlockSize() :: 65,536-byte", "checksumAlgorithmInEncryptionStage() :: SHA-256",
                "useKeyFilenameToPairEncryptedFilename() :: ENABLED", "encryptionCoreExecution() :: DISABLED",
                "encryptionStageDetails() :: DISABLED", "decryptionStageDetails() :: DISABLED",
                "saveDecryptedFileToOriginDirectory() :: ENABLED", "from value '007' to value '009' > FORBIDDEN"}) {
            assertLogged(line, listed);
        }

        ema.disableEncryptionChecksum();
        // With the checksum disabled, the algorithm reads as NONE even though 3 was set.
        assertEquals("DISABLED", ema.calcChecksumInEncryptionStage());
        assertEquals("NONE", ema.getChecksumAlgorithmInEncryptionStage());
        ema.disableOutputToTerminal();
        // Once terminal output is off, settingList() prints nothing.
        assertEquals("", log(ema::settingList));
    }

    @Test
    void eachDirectoryIsListed() throws Exception {
        String logs = dir("logs");
        newKey(1024);
        String key = newKey(1024);
        String setKey = new File(keys).list()[0];  // the listing ends on the other key
        assertTrue(ema.setKeyFilename(setKey));
        byte[] keyBytes = Files.readAllBytes(Path.of(keys, key));
        Files.write(Path.of(origin, "o.bin"), new byte[10]);
        Files.write(Path.of(encrypted, "e.msk"), new byte[10]);
        Files.write(Path.of(decrypted, "d.bin"), new byte[10]);
        assertTrue(ema.setOriginFilesDirectory(origin));
        assertTrue(ema.setEncryptedFilesDirectory(encrypted));
        assertTrue(ema.setDecryptedFilesDirectory(decrypted));
        // The log directory is listed with EMA_log.txt in it, so Ema has written its log file
        // there by then.
        assertTrue(ema.setLogFilesDirectory(logs));
        String logged = log(() -> {
            assertTrue(ema.listKeyFiles(true));
            assertTrue(ema.listOriginFiles());
            assertTrue(ema.listEncryptedFiles());
            assertTrue(ema.listDecryptedFiles());
            assertTrue(ema.listLogFiles());
        });
        String sha512 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest(keyBytes));
        assertLogged("Checksum SHA-512: " + sha512.substring(0, 80), logged);  // the line goes on after 98 characters
        assertLogged("List of files in", logged);
        for (String name : new String[] {key, "o.bin", "e.msk", "d.bin", "EMA_log.txt"}) {
            assertLogged("   " + name + " ", logged);
        }
        // the listing leaves the set key in use
        byte[] encryptedArray = ema.byteArrayEncryption(new byte[] {1, 2, 3}).getData();
        // Setting the same key again before decrypting shows the array was encrypted with the key
        // that stayed set through the listings.
        assertTrue(ema.setKeyFilename(setKey));
        assertTrue(ema.byteArrayDecryption(encryptedArray).getResult());
    }

    @Test
    void theLogFileHoldsTheLoggedLines() throws IOException {
        assertTrue(ema.setLogFilesDirectory(dir("logs")));
        // Only this first time zone reaches the file; the second one is set while file output is
        // off.
        assertTrue(ema.setTimeZone("Europe/Rome"));
        ema.disableOutputToFile();
        assertTrue(ema.setTimeZone("Asia/Tokyo"));
        ema.enableOutputToFile();  // starts no operation: a byte array is still taken
        assertTrue(ema.setKeyFilename(newKey(1024)));
        assertTrue(ema.byteArrayEncryption(new byte[] {1, 2, 3}).getResult());
        // The log file is EMA_log.txt in the log directory.
        String file = Files.readString(tmp.resolve("logs").resolve("EMA_log.txt"));
        assertLogged("RUNNING setTimeZone() ::", file);
        assertLogged("SETTING 'Europe/Rome' as new time zone", file);
        assertFalse(file.contains("Asia/Tokyo"));
        assertLogged("Encryption performed successfully", file);
    }

    @Test
    void anEmptyDirectoryNameMeansTheDirectorySetBefore() throws IOException {
        // With no key directory set yet, an empty directory name has nothing to fall back on and
        // is refused.
        assertFalse(ema.keyCreation(1024, ""));
        assertTrue(ema.setKeyFilesDirectory(keys));
        assertTrue(ema.keyCreation(1024, ""));
        assertTrue(ema.setKeyFilename(new File(keys).list()[0]));
        byte[] data = originFile("data.bin", 3000);
        assertTrue(ema.setOriginFilesDirectory(origin));
        assertTrue(ema.setEncryptedFilesDirectory(encrypted));
        assertTrue(ema.setDecryptedFilesDirectory(decrypted));
        assertTrue(ema.fileEncryption("data.bin", ""));
        assertTrue(ema.fileDecryption(ema.getEncryptedFilename(), ""));
        // A second decryption into the same directory succeeds even though data.bin already exists
        // there.
        assertTrue(ema.fileDecryption(ema.getEncryptedFilename(), ""));
        assertArrayEquals(data, Files.readAllBytes(Path.of(decrypted, "data.bin")));
    }

    @Test
    void listingADirectoryNeverSetIsReported() {
        // Neither the origin nor the log directory is set on a new Ema, so both listings report
        // that.
        for (Runnable listing : new Runnable[] {ema::listOriginFiles, ema::listLogFiles}) {
            assertLogged("No directory set", log(listing));
        }
        // listLogFiles() also returns false when no log directory is set.
        assertFalse(ema.listLogFiles());
    }

    @Test
    void decryptionWithAnotherKeyIsRefusedAndTheSameEmaWorksOn() throws IOException {
        assertTrue(ema.setKeyFilename(newKey(1024)));
        byte[] encryptedArray = ema.byteArrayEncryption("Secret".getBytes()).getData();
        originFile("data.bin", 3000);
        String encryptedName = encryptOrigin("data.bin");
        // A second key replaces the first, so both the array and the file were encrypted with a
        // different key.
        assertTrue(ema.setKeyFilename(newKey(1024)));
        String logged = log(() -> {
            assertFalse(ema.byteArrayDecryption(encryptedArray).getResult());
            assertFalse(ema.fileDecryption(encryptedName, decrypted));
        });
        // Both refusals name the key mismatch, counted as in the library-mode test.
        assertEquals(2, logged.split("does not match to the one found", -1).length - 1, logged);
        // After the refusals, the same Ema still encrypts an array and a file, so a failed
        // decryption leaves nothing running.
        assertLogged(" Encrypting the byte array", log(() -> assertTrue(ema.byteArrayEncryption("Secret".getBytes()).getResult())));
        assertTrue(ema.fileEncryption("data.bin", encrypted));
    }

    @Test
    void dataStayDecryptableWithTheirKeyWhenAnotherKeyIsCreatedOrSetElsewhere() {
        String key = newKey(1024);
        assertTrue(ema.setKeyFilename(key));
        // A key that was created but not set, and a key set in another Ema over the same
        // directory, leave this Ema encrypting with its own key.
        newKey(2048);  // created, not set
        Ema other = new Ema();
        other.setKeyFilesDirectory(keys);
        assertTrue(other.setKeyFilename(newKey(4096)));
        byte[] encryptedArray = ema.byteArrayEncryption("Secret".getBytes()).getData();
        Ema later = new Ema();
        later.setKeyFilesDirectory(keys);
        // A third Ema set to the first key decrypts the array.
        assertTrue(later.setKeyFilename(key));
        assertTrue(later.byteArrayDecryption(encryptedArray).getResult());
    }

    @Test
    void changedEncryptedDataFailItsChecksum() throws IOException {
        assertTrue(ema.setKeyFilename(newKey(1024)));
        byte[] secret = new byte[2048];
        new Random(1).nextBytes(secret);
        byte[] encryptedArray = ema.byteArrayEncryption(secret.clone()).getData();
        // 3,000,000 bytes need two blocks of the default 2,097,152, so the file has a second block
        // for the flipped bit to land in.
        originFile("big.bin", 3_000_000);
        Path encryptedFile = Path.of(encrypted, encryptOrigin("big.bin"));
        byte[] changed = Files.readAllBytes(encryptedFile);
        changed[2097152 + 1000] ^= 1;  // inside the second 2 MiB block
        Files.write(encryptedFile, changed);
        String logged = log(() -> ema.fileDecryption(encryptedFile.getFileName().toString(), decrypted));
        assertLogged("The calculated checksum does not match to the one found", logged);

        // Decryption moves a changed byte less than one sub-key length (512) towards the start.
        encryptedArray[ema.byteArrayTopHeader() + 1500] ^= 1;
        ema.disableDecryptionDetails();
        // Even with decryption details off, the checksum failure is still logged.
        logged = log(() -> assertFalse(ema.byteArrayDecryption(encryptedArray).getResult()));
        assertLogged("CHECKSUM 'MD5' found but is incorrect", logged);
        // A later setter still runs and logs, so the failed decryption leaves Ema usable.
        assertLogged("SETTING 'Europe/Rome' as new time zone", log(() -> ema.setTimeZone("Europe/Rome")));
    }

    @Test
    void withoutTheCoreOrTheChecksumDataStillComeBack() throws IOException {
        assertTrue(ema.setKeyFilename(newKey(1024)));
        byte[] data = originFile("data.bin", 3000);
        byte[] secret = "Secret bytes".getBytes();
        // The first pass runs with the core disabled; because enableEncryptionExecution() ends
        // each pass, the second pass runs with the core on and only the checksum off.
        for (Runnable setting : new Runnable[] {ema::disableEncryptionExecution, ema::disableEncryptionChecksum}) {
            setting.run();
            assertTrue(ema.fileDecryption(encryptOrigin("data.bin"), decrypted));
            assertArrayEquals(data, Files.readAllBytes(Path.of(decrypted, "data.bin")));
            CustomReturn back = ema.byteArrayDecryption(ema.byteArrayEncryption(secret.clone()).getData());
            assertTrue(back.getResult());
            assertArrayEquals(secret, back.getData());
            ema.enableEncryptionExecution();
        }
        ema.enableEncryptionChecksum();
        // With the checksum turned back on, the last file, encrypted without one, still decrypts.
        assertTrue(ema.fileDecryption(ema.getEncryptedFilename(), decrypted));
        assertTrue(ema.fileEncryption("data.bin", encrypted), "a file without checksum, once decrypted, stops the next encryption");
    }

    @Test
    void encryptedNamesPairWithTheKeyAndDecryptedFilesMayGoBackToTheOrigin() throws IOException {
        String key = newKey(1024);
        assertTrue(ema.setKeyFilename(key));
        byte[] data = originFile("data.bin", 3000);
        String random = encryptOrigin("data.bin");
        // Default naming is digits, an underscore, 32 letters or digits and .msk, and shares
        // nothing with the key's middle part; splitting on '_' and '.' turns 123_abc.key into
        // [123, abc, key].
        assertTrue(random.matches("\\d+_[0-9A-Za-z]{32}\\.msk") && !random.contains(key.split("[_.]")[1]), random);
        ema.setEncryptedFileNaming('P');
        newKey(1024);  // created, not set: the name pairs with the key set
        String paired = encryptOrigin("data.bin");
        assertTrue(paired.endsWith("_" + key.split("[_.]")[1] + ".msk"), paired);

        ema.enableSaveDecryptedFileToOriginDirectory();
        // The origin copy is deleted, so a data.bin found there afterwards can only come from
        // decryption into the origin directory.
        Files.delete(Path.of(origin, "data.bin"));
        assertTrue(ema.fileDecryption(paired, ""));
        assertArrayEquals(data, Files.readAllBytes(Path.of(origin, "data.bin")));
        assertTrue(Files.exists(Path.of(origin, "data.bin.csv")));
    }

    @Test
    void wrongInputIsRefused() throws IOException {
        String logged = log(() -> {
            // 1023 is refused as odd and 256 as below the 512 minimum, as the messages below show.
            assertFalse(ema.keyCreation(1023, keys));
            assertFalse(ema.keyCreation(256, keys));
            assertFalse(ema.addForbiddenValuesInKeyCreation(3, 0, 10));
            assertFalse(ema.setTimeZone("Mars/Olympus"));
            assertFalse(ema.setThousandsSeparator(';'));
            assertFalse(ema.setByteBlockSize(1000));
            assertFalse(ema.setOriginFilesDirectory(tmp.resolve("missing") + File.separator));
        });
        // The block-size message is matched only up to "to 1", so it holds whatever thousands
        // separator formats 1000.
        for (String error : new String[] {"The key length must be an even number", "The key length must be >= 512 and <= 8388608",
                "The sub-key number must be '1' or '2'. It cannot be '3'", "NOT SET time zone to 'Mars/Olympus' because it is invalid",
                "NOT SET thousands separator to ';' because it is invalid", "NOT SET the new byte block size to 1",
                "missing/' directory does not exist"}) {
            assertLogged(error, logged);
        }
        // The refused 1000 leaves the block size at its default of 2,097,152.
        assertEquals(2097152, ema.getByteBlockSize());
        // None of the refused calls left a key file.
        assertEquals(0, new File(keys).list().length);

        assertTrue(ema.setKeyFilename(newKey(1024)));
        assertTrue(ema.setOriginFilesDirectory(origin));
        originFile("data.bin", 100);
        logged = log(() -> {
            // A target directory that does not exist is refused; with an empty name, the encrypted
            // directory, never set, causes the refusal.
            assertFalse(ema.fileEncryption("data.bin", tmp.resolve("missing") + File.separator));
            assertFalse(ema.fileEncryption("missing.bin", ""));
            assertTrue(ema.byteArrayEncryption(new byte[] {1}).getResult());  // the refusal left nothing running
            // An empty array is refused, as the "null or empty" message below shows.
            assertFalse(ema.byteArrayEncryption(new byte[0]).getResult());
            assertFalse(ema.fileEncryption("missing.bin", encrypted));
        });
        assertLogged("The directory of encrypted files was not set", logged);
        assertLogged("The directory for saving the encrypted files has not been set", logged);
        assertLogged("The input byte[] is null or empty", logged);
        assertLogged("missing.bin' file NOT FOUND", logged);
    }
}
