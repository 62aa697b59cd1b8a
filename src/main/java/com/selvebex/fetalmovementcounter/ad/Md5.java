/*
 * Computes MD5 digests of byte arrays and writes them as lowercase hex text; md5String calls md5,
 * and main prints a sample digest of "abc".
 */
package com.selvebex.fetalmovementcounter.ad;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
	/**
	 * Returns the 16-byte digest, or null when the runtime has no MD5 provider.
	 */
	public byte[] md5(byte[] src) {
		MessageDigest md;
		byte[] dst = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return dst;
		}
		md.update(src);
		dst = md.digest();
		return dst;
	}
	
	public String md5String(byte[] src){
		byte[] dst = md5(src);
		StringBuffer dstSb = new StringBuffer();
		int pre;
		int post;
		for (int i = 0; i < dst.length; i++) {
			// The & widens the signed byte to an int and masks it. So byte -1 (0xff) gives pre 15
			// and post 15, written as "ff", and 0x0a gives "0a". That keeps two digits per byte,
			// 32 characters in all.
			pre = (dst[i] & 0xf0) >> 4;
			post = dst[i] & 0x0F;
			dstSb.append(Integer.toHexString(pre));
			dstSb.append(Integer.toHexString(post));
		}
		return dstSb.toString();
	}
	
	public static void main(String[] args){
		String test = "abc";
		Md5 md5 = new Md5();
		byte[] dst = md5.md5(test.getBytes());
		for(int i = 0; i < dst.length; i++){
			System.out.println(i);
			System.out.println(dst[i]);
		}
		System.out.println(md5.md5String(test.getBytes()));
	}
}
