/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding and returns the ciphertext as
 * lowercase hex.
 */
package com.selvebex.fetalmovementcounter.ad;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Des {
	/**
	 * DES/ECB加密，密钥取前8个字节，结果为小写十六进制字符串，可直接放进cookie
	 */
	public String encrypt(String plain, String key) throws Exception {
		// DESKeySpec uses the first 8 bytes of the UTF-8 key and throws InvalidKeyException when
		// fewer than 8 are given.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		byte[] dst = cipher.doFinal(plain.getBytes("UTF-8"));
		StringBuffer dstSb = new StringBuffer();
		// Padding rounds the ciphertext up to the next multiple of 8 bytes: a 5-byte text gives 8
		// bytes (16 hex digits), and an 8-byte text gives 16 bytes. Masking with 0xff keeps
		// negative bytes as two digits, so -1 becomes "ff".
		for (int i = 0; i < dst.length; i++) {
			dstSb.append(String.format("%02x", dst[i] & 0xff));
		}
		return dstSb.toString();
	}
}
