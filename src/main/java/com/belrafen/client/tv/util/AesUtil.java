/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. The key must be exactly 16 characters; otherwise both methods print a message
 * and return null. Both use the same fixed IV, which is why a string encrypted here can be
 * decrypted here with the same key.
 */
package com.belrafen.client.tv.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	
	/**
	 * Declared exceptions propagate to the caller, unlike decrypt, which swallows them. As a
	 * worked case, a 5-byte cleartext pads to one 16-byte block, which Base64 turns into 24
	 * characters.
	 */
	public static String encrypt(String cleartext, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException { 
		if (key == null) {  
            System.out.print("Key为空null");  
            return null;  
        }  
        // 判断Key是否为16位  
        if (key.length() != 16) {  
            System.out.print("Key长度不是16位");  
            return null;  
        }
        // Uses the platform default charset, while decrypt uses ASCII. A 16-character key that
        // contains non-ASCII characters can yield more than 16 bytes, and cipher.init then throws
        // InvalidKeyException.
        byte[] raw = key.getBytes();   
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); 
        //使用CBC模式，需要一个向量iv
        IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes()); 
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec,iv);
        // The cleartext is encoded with the default charset, so decrypt's new String(original)
        // only restores it when the default charset matches.
        byte[] encrypted = cipher.doFinal(cleartext.getBytes());  
        return new BASE64Encoder().encode(encrypted); 
	}
	
	public static String decrypt(String ciphertext, String seKey) { 
		try {
			if (seKey == null) {  
		        System.out.print("Key为空null");  
		        return null;  
		    }  
		    // 判断Key是否为16位  
		    if (seKey.length() != 16) {  
		        System.out.print("Key长度不是16位");  
		        return null;  
		    }
			byte[] raw = seKey.getBytes("ASCII");
		    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); 
		    //使用CBC模式，需要一个向量iv
		    IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes()); 
		    cipher.init(Cipher.DECRYPT_MODE, skeySpec,iv);
		    // A malformed Base64 input or a cipher failure ends in one of the two catch blocks
		    // below. Either way the error is printed and null is returned, so callers cannot tell
		    // a bad key from bad data.
		    byte[] encrypted = new BASE64Decoder().decodeBuffer(ciphertext);
		    try {
		    	byte[] original = cipher.doFinal(encrypted);
			   return new String(original);
			} catch (Exception e) {
				System.out.println(e.toString());
				return null;
			}  
		}catch(Exception e) {
			System.out.println(e.toString());
			return null;
		}
	}

}
