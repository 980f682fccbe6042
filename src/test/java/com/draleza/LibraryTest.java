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
}
