/*
 * Generates 256-bit AES keys and encrypts a UTF-8 string or decrypts bytes with AES in CBC mode
 * and PKCS5 padding. encrypt and decrypt build the IV the same way, so bytes from encrypt decrypt
 * back under the same key. Each method catches its failures, prints the stack trace and returns
 * null.
 */
package com.jd.smartcloudmobilesdk.utils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {

	public static byte[] generateKey() {

		byte[] key = null;

		KeyGenerator keyGenerator = null;

		try {
			keyGenerator = KeyGenerator.getInstance("AES");
			SecureRandom secureRandom = new SecureRandom();
			// A 256-bit key encodes to 32 bytes; if the AES provider is missing, null is returned
			// instead.
			keyGenerator.init(256, secureRandom);
			key = keyGenerator.generateKey().getEncoded();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return key;
	}

	/**
	 * 
	 * @param secketKey
	 *            :加密的key
	 * @param contents
	 *            :原始内容
	 * @return encrypted
	 */
	public static byte[] encrypt(byte[] secketKey, String contents) {

		byte[] encrypted = null;
		try {
			JLog.error("AES256Util", "encryptData");
			SecretKeySpec skeySpec = new SecretKeySpec(secketKey, "AES");
			// AES-CBC needs a 16-byte IV, and decrypt must build the identical one to reverse this
			// output.
			IvParameterSpec iv = new IvParameterSpec("b70ec56326b24f39".getBytes());
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			// PKCS5 padding always adds 1 to 16 bytes, so 5 UTF-8 bytes encrypt to 16 and 16 bytes
			// encrypt to 32.
			encrypted = cipher.doFinal(contents.getBytes("UTF-8"));

		} catch (Exception ex) {
			JLog.error("Exception", ex.toString());
			ex.printStackTrace();
		}
		return encrypted;
	}

	/**
	 * 
	 * @param secketKey
	 * @param byteCodes
	 * @return original bytes.
	 */
	public static byte[] decrypt(byte[] secketKey, byte[] byteCodes) {

		byte[] original = null;

		try {
			SecretKeySpec skeySpec = new SecretKeySpec(secketKey, "AES");
			IvParameterSpec iv = new IvParameterSpec("b70ec56326b24f39".getBytes());
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			original = cipher.doFinal(byteCodes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return original;
	}
}
