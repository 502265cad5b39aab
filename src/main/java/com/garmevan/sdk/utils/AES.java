/*
 * Encrypts and decrypts strings with a key derived from a passphrase. The constructor hashes the
 * text once, and each call then builds a fresh cipher, so an instance keeps no cipher state
 * between calls.
 */
package com.garmevan.sdk.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key made from the given text by MD5; ciphertext as
 * Base64 text.
 */
public class AES {
    private final SecretKeySpec key;

    public AES(String key) {
        try {
            // MD5 always yields 16 bytes, so the key is always AES-128. A charset or digest
            // failure is rethrown as an unchecked exception.
            this.key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts. */
    public String Cipher(String plain) {
        try {
            // A new Cipher on every call means no mutable cipher object is shared between calls or
            // threads.
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(c.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure yields the empty string instead of an exception, so callers cannot tell
            // a failure from empty input.
            return "";
        }
    }

    /** Decrypts; "" when the text is not this key's ciphertext. */
    public String InvCipher(String encrypted) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
