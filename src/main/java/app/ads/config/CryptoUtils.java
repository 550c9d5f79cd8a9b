package app.ads.config;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Crypto related utility functions.
 */
public class CryptoUtils {

    /**
     * Decrypts hex encoded cipher text with the given key, using DES.
     *
     * @param key     text key
     * @param hexText hex encoded cipher text
     * @return the content after decrypted, or an empty string on failure
     */
    public static String decryptString(String key, String hexText) {
        String result = "";
        try {
            result = new String(desDecrypt(key, hexToBytes(hexText)));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns a DES key from a byte array.
     *
     * @param bytes byte array
     * @return the DES key
     */
    public static Key toDesKey(byte[] bytes) {
        byte[] keyBytes = new byte[8];
        for (int i = 0; i < bytes.length && i < keyBytes.length; i++) {
            keyBytes[i] = bytes[i];
        }
        return new SecretKeySpec(keyBytes, "DES");
    }

    // parses a hex string into bytes
    public static byte[] hexToBytes(String buf) {
        byte[] bts = buf.getBytes();
        int i = bts.length;
        byte bNew[] = new byte[i / 2];
        for (int ii = 0; ii < i; ii = ii + 2) {
            String val = new String(bts, ii, 2);
            bNew[ii / 2] = (byte) Integer.parseInt(val, 16);
        }
        return bNew;
    }

    // do decrypt
    public static byte[] desDecrypt(String secretKey, byte[] bytes) {
        byte[] ret = null;
        try {
            Cipher dc = Cipher.getInstance("DES");
            dc.init(Cipher.DECRYPT_MODE, keyFromString(secretKey));
            ret = dc.doFinal(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // is called while do decrypt
    public static Key keyFromString(String keyStr) {
        return toDesKey(keyStr.getBytes());
    }

    public static String decodeBase64(String key) {
        try {
            if (key != null && key.length() > 0) {
                byte[] decoded = Base64.decodeBase64(key.getBytes("UTF-8"));
                return new String(decoded);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
