package com.draleza;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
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
        return Files.createDirectories(tmp.resolve(name)) + File.separator;
    }

    /** Runs the action and returns what Ema logged on the terminal. */
    static String log(Runnable action) {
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

    String newKey(int size) {
        assertTrue(ema.keyCreation(size, keys));
        return new File(keys).list()[0];
    }

    byte[] originFile(String name, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(Path.of(origin, name), data);
        return data;
    }

    @Test
    void fileEncryptionAndDecryptionGiveBackTheOriginalBytes() throws IOException {
        assertTrue(ema.setKeyFilename(newKey(1024)));
        assertTrue(ema.setOriginFilesDirectory(origin));
        byte[] big = originFile("big.bin", 5_000_000);
        byte[] small = originFile("small.bin", 100);
        assertTrue(ema.fileEncryption("big.bin", encrypted));
        String bigEncrypted = ema.getEncryptedFilename();
        assertTrue(ema.fileEncryption("small.bin", encrypted));
        String smallEncrypted = ema.getEncryptedFilename();

        String logged = log(() -> {
            assertTrue(ema.fileDecryption(bigEncrypted, decrypted));
            assertTrue(ema.fileDecryption(smallEncrypted, decrypted));
        });
        assertArrayEquals(big, Files.readAllBytes(Path.of(decrypted, "big.bin")));
        assertArrayEquals(small, Files.readAllBytes(Path.of(decrypted, "small.bin")));
        assertTrue(Files.readString(Path.of(decrypted, "big.bin.csv")).contains("big.bin"));
        assertTrue(logged.contains("CHECKSUM MD5 was verified and is correct"));
    }

    @Test
    void byteArraysAreEncryptedAndDecryptedBack() {
        assertTrue(ema.setKeyFilename(newKey(1024)));
        byte[] secret = "Secret bytes to protect".getBytes();
        CustomReturn encryptedArray = ema.byteArrayEncryption(secret.clone());
        assertTrue(encryptedArray.getResult());
        CustomReturn decryptedArray = ema.byteArrayDecryption(encryptedArray.getData().clone());
        assertTrue(decryptedArray.getResult());
        assertArrayEquals(secret, decryptedArray.getData());
        CustomReturn peeked = ema.byteArrayDecrypted(encryptedArray.getData());
        assertTrue(peeked.getResult());
        assertArrayEquals(secret, peeked.getData());
    }

    @Test
    void anEmptyDirectoryNameMeansTheDirectorySetBefore() throws IOException {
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
        assertTrue(ema.fileDecryption(ema.getEncryptedFilename(), ""));
        assertArrayEquals(data, Files.readAllBytes(Path.of(decrypted, "data.bin")));
    }

    @Test
    void listingADirectoryNeverSetIsReported() {
        for (Runnable listing : new Runnable[] {ema::listOriginFiles, ema::listLogFiles, ema::listEncryptedFiles}) {
            String logged = log(listing);
            assertTrue(logged.contains("No directory set"), logged);
        }
        assertFalse(ema.listLogFiles());
    }

    @Test
    void aChangedByteArrayFailsItsChecksum() {
        assertTrue(ema.setKeyFilename(newKey(1024)));
        byte[] secret = new byte[2048];
        new Random(1).nextBytes(secret);
        byte[] encryptedArray = ema.byteArrayEncryption(secret.clone()).getData();
        // Decryption moves a changed byte at most one sub-key length (512) towards the start.
        encryptedArray[ema.byteArrayTopHeader() + 1500] ^= 1;
        String logged = log(() -> assertFalse(ema.byteArrayDecryption(encryptedArray).getResult()));
        assertTrue(logged.contains("CHECKSUM 'MD5' found but is incorrect"), logged);
    }

    @Test
    void decryptionWithAnotherKeyIsRefusedAndTheNextOperationRuns() {
        String first = newKey(1024);
        assertTrue(ema.setKeyFilename(first));
        byte[] encryptedArray = ema.byteArrayEncryption("Secret".getBytes()).getData();
        assertTrue(ema.keyCreation(1024, keys));
        assertTrue(ema.setKeyFilename(""));
        String logged = log(() -> assertFalse(ema.byteArrayDecryption(encryptedArray).getResult()));
        assertTrue(logged.contains("does not match"), logged);
        assertTrue(ema.byteArrayEncryption("Secret".getBytes()).getResult());
    }

    @Test
    void keyPeekingToMinusOneShowsTheRowsToTheLastIndex() throws IOException {
        String key = newKey(1024);
        byte[] keyBytes = Files.readAllBytes(Path.of(keys, key));
        String logged = log(() -> ema.keyPeeking(key, 25, -1));
        assertFalse(logged.contains("000000024"));
        assertTrue(logged.contains(String.format("000000025%9s%9s", keyBytes[25], keyBytes[25] & 0xFF)), logged);
        assertTrue(logged.contains(String.format("000001023%9s%9s", keyBytes[1023], keyBytes[1023] & 0xFF)), logged);
    }
}
