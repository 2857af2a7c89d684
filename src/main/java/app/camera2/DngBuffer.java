/*
 * Mutable holder for a raw byte array, with no checks.
 */
package app.camera2;

public class DngBuffer {
    public byte[] data;
}
