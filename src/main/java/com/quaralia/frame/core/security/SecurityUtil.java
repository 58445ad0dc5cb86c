/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns Base64 without line wraps. The
 * AES key is the 16-byte MD5 digest of the key string, so a key of any length yields an AES-128
 * key.
 */
package com.quaralia.frame.core.security;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * 加密：AES/ECB/PKCS5Padding，密钥为key的MD5，结果Base64
 */
public class SecurityUtil {
	public static final String DEFAULT_KEY = "Epoint_MobileOA";

	public static String encrypt(String text) {
		return encrypt(text, DEFAULT_KEY);
	}

	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is logged and returns an empty string instead of throwing.
			return "";
		}
	}
}
