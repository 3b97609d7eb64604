/*
 * Encrypts request text and decrypts responses with AES in CBC mode under one fixed key and IV,
 * building a new Cipher on each call so instances share no cipher state.
 */
package com.velviria.soft.happy.util.web;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求与返回数据的加密解密：AES/CBC/PKCS5Padding，结果为Base64文本（与服务端约定）
 */
public class AesDescUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "VelviriaHappyKey".getBytes(UTF8);
	private static final byte[] IV = "VelviriaHappyIv0".getBytes(UTF8);

	public String encrypt(String info) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(info.getBytes(UTF8));
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public String decrypt(String info) throws Exception {
		// Whitespace is trimmed first because the basic Base64 decoder rejects characters outside
		// its alphabet; malformed input or bad padding throws.
		byte[] data = java.util.Base64.getDecoder().decode(info.trim());
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), UTF8);
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}
}
