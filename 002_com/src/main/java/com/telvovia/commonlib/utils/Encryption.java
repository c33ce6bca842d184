/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and turns the binary
 * result into Base64 or hex text chosen by an int constant. The String-key overloads pass the
 * key's bytes to the byte-array overloads, which call the private encrypt and decrypt. Each
 * encryption draws a fresh 16-byte IV and prepends it to the ciphertext, and decryption reads the
 * first 16 bytes back as the IV, so both sides depend on that layout. genKey derives a 128-bit key
 * from a password, and getMD5 hashes a string into the same two text forms.
 */
package com.telvovia.commonlib.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption
{
    /**
     * Chooses how bytes become text; any other value makes the converting method throw
     * IllegalArgumentException.
     */
    public static final int STRING_CONVERT_METHOD_BASE64 = 0;
    public static final int STRING_CONVERT_METHOD_HEX = 1;

    /**
     * Serves as the IV length, which equals the 16-byte AES block size, and decrypt uses it to
     * split the IV off the front of its input.
     */
    private final static int KEY_LENGTH = 16;

    private static final String KEY_ALGORITHM = "AES";
    private static final String DATA_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String RANDOM_ALGORITHM = "SHA1PRNG";
    private static final String KDF_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int KDF_ITERATIONS = 10000;
    // Fixed so that the same password always derives the same key.
    private static final String KDF_SALT = "com.telvovia.commonlib.utils.Encryption.genKey";

    /**
     * The key string's bytes are used directly as the AES key, so they must be 16, 24 or 32 bytes
     * long; any other length makes cipher init throw, and the call returns null.
     */
    public static String encryptString(final String string, final String key, final int stringConvertMethod)
    {
        return encryptString(string, key.getBytes(), stringConvertMethod);
    }

    public static String decryptString(final String encryptedString, final String key, final int stringConvertMethod)
    {
        return decryptString(encryptedString, key.getBytes(), stringConvertMethod);
    }

    /**
     * Returns null for null or empty input and for any failure, including an unknown convert
     * method, because that exception is thrown inside the try and logged. Example: 5 plaintext
     * bytes pad to one 16-byte block, and the 16-byte IV in front makes 32 bytes, which become 44
     * Base64 or 64 hex characters.
     */
    public static String encryptString(final String string, final byte[] key, final int stringConvertMethod)
    {
        if (!android.text.TextUtils.isEmpty(string))
        {
            try
            {
                final byte[] buffer = encrypt(key, string.getBytes());
                switch (stringConvertMethod)
                {
                    case STRING_CONVERT_METHOD_BASE64:
                        return Base64.encodeToString(buffer, Base64.NO_WRAP);
                    case STRING_CONVERT_METHOD_HEX:
                        return HexUtils.encodeHexString(buffer);
                    default:
                        throw new IllegalArgumentException("Invalid stringConvertMethod: " + stringConvertMethod);
                }
            }
            catch (Exception e)
            {
                Log.e("ERROR", e);
            }
            return null;
        }
        return null;
    }

    /**
     * Needs text made by encryptString with the same convert method and key; a wrong key or
     * altered text throws inside the try and gives null.
     */
    public static String decryptString(final String encryptedString, final byte[] key, final int stringConvertMethod)
    {
        if (!android.text.TextUtils.isEmpty(encryptedString))
        {
            try
            {
                byte[] buffer = null;
                switch (stringConvertMethod)
                {
                    case STRING_CONVERT_METHOD_BASE64:
                        buffer = Base64.decode(encryptedString.getBytes(), Base64.DEFAULT);
                        break;
                    case STRING_CONVERT_METHOD_HEX:
                        buffer = HexUtils.decodeHexString(encryptedString);
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid stringConvertMethod: " + stringConvertMethod);
                }
                // Uses the platform default charset, matching the getBytes() call in
                // encryptString.
                return new String(Encryption.decrypt(key, buffer));
            }
            catch (Exception e)
            {
                Log.e("ERROR", e);
            }
            return null;
        }
        return null;
    }

    /**
     * PBKDF2 with 10000 iterations yields 16 bytes, a valid AES key length, so the result can go
     * straight to the byte-array encryptString and decryptString.
     */
    @SuppressLint("TrulyRandom")
    public static byte[] genKey(String key) throws Exception
    {
        final SecretKeyFactory factory = SecretKeyFactory.getInstance(KDF_ALGORITHM);
        final PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), KDF_SALT.getBytes("UTF-8"), KDF_ITERATIONS, 128);
        final SecretKey skey = factory.generateSecret(spec);
        return skey.getEncoded();
    }

    /**
     * The 16-byte digest becomes 32 hex characters, or Base64 text followed by a newline because
     * DEFAULT adds line terminators; errors propagate instead of giving null.
     */
    public static String getMD5(final String string, int stringConvertMethod) throws Exception
    {
        final byte[] buffer = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        switch (stringConvertMethod)
        {
            case STRING_CONVERT_METHOD_BASE64:
                return Base64.encodeToString(buffer, Base64.DEFAULT);
            case STRING_CONVERT_METHOD_HEX:
                return HexUtils.encodeHexString(buffer);
            default:
                throw new IllegalArgumentException("Invalid stringConvertMethod: " + stringConvertMethod);
        }
    }

    /**
     * Example: 20 input bytes pad to 32, so the result is 48 bytes with the IV first. Equal
     * plaintexts give different results because the IV is fresh on each call.
     */
    private static byte[] encrypt(byte[] key, byte[] buffer) throws Exception
    {
        final SecretKeySpec skeySpec = new SecretKeySpec(key, KEY_ALGORITHM);
        final Cipher cipher = Cipher.getInstance(DATA_ALGORITHM);
        final byte[] iv = generateIv();
        final IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        final byte[] ecryptedBuffer = cipher.doFinal(buffer);
        final byte[] resultBuffer = new byte[iv.length + ecryptedBuffer.length];
        System.arraycopy(iv, 0, resultBuffer, 0, iv.length);
        System.arraycopy(ecryptedBuffer, 0, resultBuffer, iv.length, ecryptedBuffer.length);
        return resultBuffer;
    }

    private static byte[] decrypt(byte[] key, byte[] buffer) throws Exception
    {
        final SecretKeySpec skeySpec = new SecretKeySpec(key, KEY_ALGORITHM);
        final Cipher cipher = Cipher.getInstance(DATA_ALGORITHM);
        // Input shorter than 16 bytes makes this constructor throw.
        final AlgorithmParameterSpec ivSpec = new IvParameterSpec(buffer, 0, KEY_LENGTH);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        return cipher.doFinal(buffer, KEY_LENGTH, buffer.length - KEY_LENGTH);
    }

    /**
     * Returns null when SHA1PRNG is unavailable, and the IvParameterSpec constructor in encrypt
     * then throws.
     */
    private static byte[] generateIv()
    {
        try
        {
            final SecureRandom random = SecureRandom.getInstance(RANDOM_ALGORITHM);
            final byte[] iv = new byte[KEY_LENGTH];
            random.nextBytes(iv);
            return iv;
        }
        catch (Exception e)
        {
            return null;
        }
    }

}
