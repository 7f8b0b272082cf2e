package unnamed;

public final class ByteDecoder {
    private ByteDecoder() {
    }

    /**
     * Would turn encoded text into its bytes. No decoder is provided, so every call throws and
     * XorCodec.xorString returns null.
     */
    public static byte[] toBytes(final String str) throws ErrorException {
        throw new ErrorException("no decoder");
    }
}
