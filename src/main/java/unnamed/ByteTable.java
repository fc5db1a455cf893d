package unnamed;

/**
 * Holds a public byte array of 64 bytes.
 */
public final class ByteTable {
    // Placeholder key material (64 bytes).
    public static final byte[] tableBytes = new byte[64];
}
