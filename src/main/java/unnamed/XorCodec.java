package unnamed;

public final class XorCodec {
    /**
     * @param str encoded text.
     * @param password key XORed over the decoded bytes.
     * @return the decoded string, or null if str cannot be decoded.
     */
    public static String xorString(String str, String password) {
        String decoded = null;
        try {
            decoded = new String(xor(ByteDecoder.toBytes(str), password.getBytes()));
        } catch (ErrorException ex) {
        }
        return decoded;
    }

    /**
     * The key repeats over the input: byte i uses key byte i % key length. With a 3-byte key, byte
     * 4 uses key byte 1.
     */
    private static byte []xor(byte []byEnc, byte []byKey) {
        final byte []out = new byte[byEnc.length];
        int mod;
        for (int i=0; i<byEnc.length; ++i) {
            mod = i % byKey.length;
            out[i] = (byte)(byEnc[i] ^ byKey[mod]);
        }
        return out;
    }
}
