/*
 * Bundles a byte array with a boolean result; getData returns the stored array itself, not a copy.
 */
package com.draleza;

public class CustomReturn {
    boolean result;
    byte[] data;

    public CustomReturn(byte[] data, boolean result) {
        this.data = data;
        this.result = result;
    }

    public boolean getResult() {
        return this.result;
    }

    public byte[] getData() {
        return this.data;
    }
}
