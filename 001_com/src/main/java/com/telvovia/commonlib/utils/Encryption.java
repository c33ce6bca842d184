/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and hashes strings with
 * MD5. encrypt draws a fresh 16-byte IV on each call and prepends it to the ciphertext, and
 * decrypt reads the IV back from those first 16 bytes, so the two work only as a pair. The string
 * wrappers turn text into bytes with the platform default charset and turn bytes into Base64 or
 * hex text; they log any failure and return null. genKey turns a password into a 16-byte key with
 * PBKDF2.
 */
package com.telvovia.commonlib.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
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

public class Encryption {

	public static final int STRING_CONVERT_METHOD_BASE64 = 0;
	public static final int STRING_CONVERT_METHOD_HEX = 1;
	
    private static final int KEY_LENGTH = 16;
    private static final String KEY_ALGORITHM = "AES";
    private static final String DATA_ALGORITHM = "AES/CBC/PKCS5Padding"; 
    private static final String RANDOM_ALGORITHM = "SHA1PRNG"; 
    private static final String KDF_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int KDF_ITERATIONS = 10000;
    // Fixed so that the same password always derives the same key.
    private static final String KDF_SALT = "com.telvovia.commonlib.utils.Encryption.genKey";

    public static String encryptString(String value, String key, int stringConvertMethod) {
    	// The string's raw bytes are used as the AES key, so they must come to 16, 24 or 32 bytes;
    	// otherwise Cipher.init fails and null is returned.
    	return encryptString(value, key.getBytes(), stringConvertMethod);
    }

    public static String decryptString(String value, String key, int stringConvertMethod) {
    	return decryptString(value, key.getBytes(), stringConvertMethod);
    }

    public static String encryptString(String value, byte[] key, int stringConvertMethod) {
    	
    	if (!TextUtils.isEmpty(value)) {
	    	try {
	    		
				// The result is the IV plus the ciphertext. A 5-byte value pads to 16 cipher
				// bytes, 32 bytes in all, which becomes 44 Base64 chars or 64 hex chars.
				final byte [] buffer = encrypt(key, value.getBytes());
		    	String result = null;
	    		
	    		switch (stringConvertMethod) {
					case STRING_CONVERT_METHOD_BASE64:
						result = Base64.encodeToString(buffer, Base64.NO_WRAP);
						break;
						
					case STRING_CONVERT_METHOD_HEX:
						result = HexUtils.encodeHexString(buffer);
						break;

					default:
						// This is thrown inside the try, so an unknown method is logged and gives
						// null instead of reaching the caller.
						throw new IllegalArgumentException("Invalid stringConvertMethod: " + stringConvertMethod);
				}
	    		
	    		return result;
		    	
			} catch (Exception e) {
				Log.e("ERROR", e);
			}
    	}
    	return null;
    }

    public static String decryptString(String value, byte[] key, int stringConvertMethod) {
    	
    	if (!TextUtils.isEmpty(value)) {
	    	
    		try {

	    		final byte [] buffer;

	    		switch (stringConvertMethod) {
					case STRING_CONVERT_METHOD_BASE64:
						buffer = Base64.decode(value.getBytes(), Base64.DEFAULT);
						break;
						
					case STRING_CONVERT_METHOD_HEX:
						buffer = HexUtils.decodeHexString(value);
						break;

					default:
						throw new IllegalArgumentException("Invalid stringConvertMethod: " + stringConvertMethod);
				}
	    		
	    		// Input shorter than the 16-byte IV throws here and, like other decryption errors,
	    		// gives null.
	    		final byte [] decryptedBuffer = decrypt(key, buffer);
	    		return new String(decryptedBuffer);
		    	
			} catch (Exception e) {
				Log.e("ERROR", e);
			}
    	}
    	return null;
    }
    
    @SuppressLint("TrulyRandom")
	public static byte[] genKey(String value) throws Exception {
    	
    	final SecretKeyFactory factory = SecretKeyFactory.getInstance(KDF_ALGORITHM);
    	// KEY_LENGTH * 8 asks for 128 bits, so the result is a 16-byte AES key.
    	final PBEKeySpec spec = new PBEKeySpec(value.toCharArray(), KDF_SALT.getBytes("UTF-8"), KDF_ITERATIONS, KEY_LENGTH * 8);
    	final SecretKey skey = factory.generateSecret(spec);
    	return skey.getEncoded();
    }

    public static String getMD5(String source, int stringConvertMethod) throws Exception {
    	
    	final MessageDigest md = MessageDigest.getInstance("MD5");
		
    	final byte [] buffer = md.digest(source.getBytes("UTF-8"));
    	
    	String result = null;
    	
    	switch (stringConvertMethod) {
			case STRING_CONVERT_METHOD_BASE64:
		    	// Unlike encryptString, this uses Base64.DEFAULT, so the text ends with a line
		    	// break. An unknown method here reaches the caller instead of being swallowed.
		    	result = Base64.encodeToString(buffer, Base64.DEFAULT);
				break;
				
			case STRING_CONVERT_METHOD_HEX:
		    	result = HexUtils.encodeHexString(buffer);
				break;

			default:
				throw new IllegalArgumentException("Invalid stringConvertMethod: " + stringConvertMethod);
		}
    	
    	return result;
    }

	private static byte[] encrypt(byte[] key, byte[] ivAndSource) throws Exception {
		
		final SecretKeySpec skeySpec = new SecretKeySpec(key, KEY_ALGORITHM);
		
		final Cipher c = Cipher.getInstance(DATA_ALGORITHM);
		final byte [] iv = generateIv(); 
		final IvParameterSpec ivSpec = new IvParameterSpec(iv);
		c.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
		
		final byte [] ecryptedBuffer = c.doFinal(ivAndSource);
		
		final byte [] resultBuffer = new byte[iv.length + ecryptedBuffer.length];
		System.arraycopy(iv, 0, resultBuffer, 0, iv.length);
		System.arraycopy(ecryptedBuffer, 0, resultBuffer, iv.length, ecryptedBuffer.length);

		return resultBuffer;
	}

	private static byte[] decrypt(byte[] key, byte[] ivAndSource) throws Exception {
		
		final SecretKeySpec skeySpec = new SecretKeySpec(key, KEY_ALGORITHM);
	    
		final Cipher c = Cipher.getInstance(DATA_ALGORITHM);
		// The first KEY_LENGTH bytes are the IV written by encrypt. The AES block size is also 16
		// bytes, so the key-length constant also serves as the IV length.
		final AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivAndSource, 0, KEY_LENGTH);
		c.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
		
		return c.doFinal(ivAndSource, KEY_LENGTH, ivAndSource.length - KEY_LENGTH);
	}
	
	private static byte [] generateIv() {
		try {
	    	final SecureRandom sr = SecureRandom.getInstance(RANDOM_ALGORITHM);
	    	final byte [] iv = new byte[KEY_LENGTH];
	    	sr.nextBytes(iv);
	    	return iv; 
		} catch(Exception e) {
		}
		return null;
	}
}
