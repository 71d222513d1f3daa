/*
 * Gives lowercase hex MD5 digests and DES/ECB/PKCS5 string encryption. encrypt turns UTF-8 text
 * into Base64 ciphertext, and decrypt reverses it; both build the key from the str argument. Both
 * return null instead of throwing on any failure, which ServerCall.init relies on to detect a bad
 * reply or key.
 */
package com.valledex.quickverify.sdk.utls;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptUtil {
	private static final String KEY_ALGORITHM = "DES";
	private static final String DEFAULT_CIPHER_ALGORITHM = "DES/ECB/PKCS5Padding";

	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	// 返回形式为数字跟字符串
	private static String byteToHexString(byte b) {
		// Bytes are signed, so negative values are shifted into 0..255. For example, -1 becomes
		// 255, giving m=15 and n=15, which is "ff".
		int ret = b;
		if (ret < 0) {
			ret += 256;
		}
		int m = ret / 16;
		int n = ret % 16;
		return hexDigits[m] + hexDigits[n];
	}

	// 转换字节数组为16进制字串
	private static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	// 返回小写MD5
	public static String md5(String plain){
		String resultString;
		// Null or empty input returns an empty string without hashing.
		if (TextUtils.isEmpty(plain)){
			return "";
		}
		try{
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest depends on it for
			// non-ASCII text.
			resultString = byteArrayToHexString(md.digest(plain.getBytes()));
		} catch (NoSuchAlgorithmException e){
			resultString = "";
			e.printStackTrace();
		}
		return resultString;
	}

	public static String encrypt(String value, String str) {
		String encryptValue = null; 

		try {
			
			//加密内容  
	        byte[] content = value.getBytes("UTF-8");  
	          
	        SecureRandom random = new SecureRandom();  
	          
	        // DESKeySpec uses the first 8 bytes of the key string and throws if it has fewer,
	        // which leads to a null return.
	        DESKeySpec desKeySpec = new DESKeySpec( str.getBytes() ); 
	          
	        //获取密钥  
	        SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_ALGORITHM);  
	        SecretKey skey = factory.generateSecret(desKeySpec);  
	          
	        //加密  
	        Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);  
	        cipher.init(Cipher.ENCRYPT_MODE, skey, random);  
	        
	        content = cipher.doFinal(content);  
	        // DEFAULT Base64 inserts line breaks, and decrypt's Base64.decode accepts them.
	        content = Base64.encode(content, Base64.DEFAULT);  
	          
	        // The Base64 output is ASCII, so the default charset does not change the resulting
	        // string.
	        encryptValue = new String(content);  
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return encryptValue;
		
	}

	public static String decrypt(String value, String str) {

		String decryptValue = null; 

		try {
			//解密内容  
	        byte[] content = Base64.decode(value, Base64.DEFAULT);
	          
	        SecureRandom random = new SecureRandom();  
	          
	        DESKeySpec desKeySpec = new DESKeySpec( str.getBytes() ); 
	          
	        //获取密钥  
	        SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_ALGORITHM);  
	        SecretKey skey = factory.generateSecret(desKeySpec);  
	          
	        //解密  
	        Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);  
	        cipher.init(Cipher.DECRYPT_MODE, skey, random);  
	        
	        // A wrong key usually fails the PKCS5 padding check here and throws, so the method
	        // returns null rather than garbage text.
	        content = cipher.doFinal(content);  
	          
	        decryptValue = new String(content, "UTF-8");  
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return decryptValue;
	}

}
