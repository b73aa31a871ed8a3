/*
 * Encrypts and decrypts strings with one javax.crypto Cipher. The key, IV, algorithm name and
 * transformation all come from StringTable entries and are fixed in the constructor. encrypt pads
 * the text with zero chars to a multiple of 16 and returns raw cipher bytes. decrypt expects those
 * bytes as hex text, so callers must pass encrypt's output through toHex first. Both methods
 * re-initialise the same Cipher field, so calls on one instance should not overlap.
 */
package com.ads;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.strings.table.StringTable;

public class AesCipher {
    
    /**
     * Lowercase hex digits indexed by nibble value, 0 to 15.
     */
    static char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    
    private String ivText = StringTable.get(245);
    private String keyText = StringTable.get(246);
    private Cipher cipher;
    private IvParameterSpec ivSpec;
    private SecretKeySpec keySpec;

    public AesCipher() {
        // Key and IV bytes come from the table strings encoded with the platform default charset.
        ivSpec = new IvParameterSpec(ivText.getBytes());
        keySpec = new SecretKeySpec(keyText.getBytes(), StringTable.get(247));
        try {
            // If getInstance throws, the error is only printed and cipher stays null. Later
            // encrypt or decrypt calls then fail inside their try and surface as the wrapped
            // Exception.
            cipher = Cipher.getInstance(StringTable.get(248));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes two chars per byte, high nibble first. Masking with 240 before the unsigned shift
     * keeps sign bits out, so byte -1 gives "ff" and byte 10 gives "0a".
     */
    public static String toHex(byte[] data) {
        char[] buf = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            buf[i * 2] = HEX_CHARS[(data[i] & 240) >>> 4];
            buf[(i * 2) + 1] = HEX_CHARS[data[i] & 15];
        }
        return new String(buf);
    }

    /**
     * Null input, or input shorter than 2 chars, yields null. An odd trailing char is ignored, so
     * "abc" gives the single byte 0xab. A non-hex pair throws NumberFormatException.
     */
    public static byte[] fromHex(String hexStr) {
        if (hexStr == null) {
            return null;
        }
        if (hexStr.length() < 2) {
            return null;
        }
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, (i * 2) + 2), 16);
        }
        return bytes;
    }

    /**
     * Always adds 1 to 16 zero chars. Length 20 gets 12 to reach 32, and length 16 gets a full
     * extra 16.
     */
    private static String padToBlockSize(String input) {
        int padding = 16 - (input.length() % 16);
        String result = input;
        for (int i = 0; i < padding; i++) {
            result = result + ((char) 0);
        }
        return result;
    }

    /**
     * Null or empty text is refused. Any failure while initialising or encrypting is rethrown as a
     * plain Exception built from a table prefix and the cause's message.
     */
    public byte[] encrypt(String plaintext) throws Exception {
        if (plaintext == null || plaintext.length() == 0) {
            throw new Exception(StringTable.get(249));
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] data = padToBlockSize(plaintext).getBytes();
            return cipher.doFinal(data);
        } catch (Exception ex) {
            throw new Exception(StringTable.get(250) + ex.getMessage());
        }
    }

    public byte[] decrypt(String hexCipherText) throws Exception {
        if (hexCipherText == null || hexCipherText.length() == 0) {
            throw new Exception(StringTable.get(251));
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decrypted = cipher.doFinal(fromHex(hexCipherText));
            if (decrypted.length > 0) {
                // Cut as many bytes from the end as there are zero bytes in the result
                int nullCount = 0;
                for (int i = decrypted.length - 1; i >= 0; i--) {
                    if (decrypted[i] == 0) {
                        nullCount++;
                    }
                }
                if (nullCount > 0) {
                    // Example: a 32-byte result holding 5 zero bytes anywhere keeps only its first
                    // 27 bytes.
                    byte[] trimmed = new byte[decrypted.length - nullCount];
                    System.arraycopy(decrypted, 0, trimmed, 0, decrypted.length - nullCount);
                    return trimmed;
                }
            }
            return decrypted;
        } catch (Exception ex) {
            throw new Exception(StringTable.get(252) + ex.getMessage());
        }
    }
}
