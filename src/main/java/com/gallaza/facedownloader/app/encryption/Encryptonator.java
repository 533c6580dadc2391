/*
 * Turns a key string and a value into Base64 AES ciphertext. The key's SHA-256 digest is cut to
 * its first 16 bytes to make an AES-128 key, and the UTF-8 value is encrypted with PKCS5 padding.
 * The same key and value always give the same text.
 */
package com.gallaza.facedownloader.app.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryptonator {
	
	// encrypt the value with an AES key made from the given key, as Base64 text.
	public static String encrypto(String key, String value) {
		try {
			// String.valueOf makes a null key hash as the text "null"; a null value still fails at
			// getBytes.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
			return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Checked crypto failures surface unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
