/*
 * Turns strings into Base64 text of their AES-encrypted UTF-8 bytes, using a key built into the
 * class, and turns that text back into the strings. initialize must run before either call. It
 * sets the key and the one encrypting Cipher that every encrypt reuses, while decrypt builds a
 * fresh decrypting Cipher from that key on each call.
 */
package ixnenia.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption (AES, fixed key) of the values the licence check keeps in the property
 * store, as Base64 text.
 */
public class CipherUtil {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * Sixteen bytes, which makes this a 128-bit AES key.
     */
    private static final byte[] KEY = {
        0x38, 0x54, 0x58, 0x03, 0x6C, 0x2f, 0x36, 0x65, 0x45, 0x23, 0x69, 0x34, 0x66, 0x54, 0x68, 0x75 };

    private SecretKeySpec key;
    private Cipher encryptCipher;

    public void initialize() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        key = new SecretKeySpec(KEY, ALGORITHM);
        encryptCipher = Cipher.getInstance(TRANSFORMATION);
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
    }

    public String encrypt(String text) throws UnsupportedEncodingException {
        try {
            return Base64.getEncoder().encodeToString(encryptCipher.doFinal(text.getBytes("UTF-8")));
        } catch (GeneralSecurityException e) {
            // Crypto failures while encrypting surface unchecked; only the UTF-8 lookup keeps its
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String text) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        // A new Cipher per call, so decrypting never disturbs the shared encrypting one. Text that
        // is not valid Base64 fails in the decoder before any cipher work.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
    }
}
