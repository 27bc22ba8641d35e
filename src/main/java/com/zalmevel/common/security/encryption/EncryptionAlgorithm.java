/*
 * Defines the contract that each encryption algorithm implements: key, salt and IV setup,
 * encryption and decryption of strings and streams, hashing, signing, HMAC and a few helpers. Key
 * setters, hash methods, key getters and most string and output-stream encrypt/decrypt overloads
 * are abstract. The other methods are defaults that do nothing, return null or false, or hand the
 * input back unchanged, so an implementation only behaves differently for the overloads it
 * overrides.
 */
package com.zalmevel.common.security.encryption;

import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.util.SecurityKey;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public interface EncryptionAlgorithm {
	
	/**
	 * Integer codes for the two store-encryption families; as interface fields they are implicitly
	 * public, static and final.
	 */
	static final int SM_STORE_CRYPTO = 0 ;
	static final int AES_STORE_CRYPTO = 1 ;
	
    /**
     * 设置盐值
     */
   public void setSalt(SecurityKey salt);
   
   /**
    * 租户standrad密钥存储key
    * @param tenantKey
    */
   default void setTenantKey(String tenantKey){
	   // By default the tenant key is ignored, so only implementations that override this keep it.
	   return;
   }
	
   /**
    * 生成16位随机对称密钥
    */
   default SecurityKey createSymmetricSecurityKey() {
	   // Each of the 16 characters is drawn from letters and digits by a secure random source.
	   String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	   // A new SecureRandom is created on each call rather than shared between calls.
	   SecureRandom rnd = new SecureRandom();
	   StringBuilder sb = new StringBuilder(16);
	   for (int i = 0; i < 16; i++) {
		   // nextInt(62) yields an index from 0 to 61, so every letter and digit in the table can
		   // be chosen.
		   sb.append(chars.charAt(rnd.nextInt(chars.length())));
	   }
	   return new SecurityKey(sb.toString());
   }
   
   default SecurityKey createSymmetricIvKey() {
	   // The IV is the first 16 characters of UUID text: 15 hex digits with a hyphen at index 8.
	   return new SecurityKey(UUID.randomUUID().toString().substring(0, 16));
   }
   
   /**
    * Returns null unless overridden, so callers must check the result before reading any key from
    * it.
    */
   default JSONObject createAsymmetricSecurityKey(){
	   return null ;
   }
   
   public void setSymmetricKey(SecurityKey KeyPair) ;
   /**
    * The default IV setter discards its argument and getIv returns null, so an algorithm that uses
    * no IV reports none.
    */
   default void setIv(SecurityKey iv) {
	   return;
   }
   default SecurityKey getIv() {
	   return null;
   }
   /**
    * 设置非对称密钥对
    * @param priKey
    * @param pubKey
    */
   public void setAsymmetricKey(SecurityKey priKey,SecurityKey pubKey) ;
    
   /**
    * 加密方法:标准加密
    */
   public String encrypt(String data);
   
   public String encrypt(String data,String standard);

   /**
    * 加密方法:指定pubkey 加密
    */
   public String encrypt(String data, SecurityKey pubKey);

   
   public String encrypt(String data, String pubKey, SecurityKey iv);
   
   /**
    * Unless overridden, this overload returns the input text unchanged.
    */
   default String encrypt(String data, SecurityKey pubKey, SecurityKey iv) {
	   return data;
   }
   
   public String decrypt(String encryptedData);

   
   public String decrypt(String encryptedData, SecurityKey priKey);
   
   public String decrypt(String encryptedData, String standard);
   
   public String decrypt(String encryptedData, String priKey, SecurityKey iv);
   
   /**
    * Unless overridden, this overload returns the given ciphertext unchanged.
    */
   default String decrypt(String encryptedData, SecurityKey priKey, SecurityKey iv) {
	   return encryptedData;
   }
   
   /**
    * @description: 对于输入流按分组加密（包含文件流）
    * @param: inputStream
    * @return:
    */
   default InputStream encrypt(InputStream inputStream){
	   // The default returns the same stream object without reading from it.
	   return inputStream ;
   }
   
   default InputStream decrypt(InputStream inputStream){
	   return inputStream ;
   }
   
   /**
    * @description: 对于文件流或者输入流，不按分组加密，一次性加密
    * @param: inputStream
    * @return:
    */
   default InputStream encrypt(InputStream inputStream, SecurityKey pubKey){
	   return inputStream ;
   }
   
   default InputStream encrypt(InputStream inputStream,long factSize){
	   return inputStream ;
   }
   
	default InputStream encrypt(InputStream inputStream, SecurityKey pubKey, long factSize) {
		return inputStream;
	}
   
	/**
	 * Unlike its neighbours this stream overload has no default body, so every implementation must
	 * supply it.
	 */
	InputStream decrypt(InputStream inputStream, SecurityKey priKey);
	
	
   
   default InputStream decrypt(InputStream inputStream,long factSize){
	   return inputStream ;
   }
   
   default InputStream decrypt(InputStream inputStream, SecurityKey priKey,long factSize){
	   return inputStream ;
   }
   
   
   /**
    * 对于输出流按分组加密
    * @param outputStream
    * @return
    */
   public OutputStream encrypt(OutputStream outputStream);
   
   public OutputStream decrypt(OutputStream outputStream);

    /**
     * @description: 输出流按分组加密
     * @param: outputStream
	 * @param: pubKey
     * @return:
     */
	public OutputStream encrypt(OutputStream outputStream, SecurityKey pubKey);

	public OutputStream decrypt(OutputStream outputStream, SecurityKey priKey);
	
	public void setEncryptedStandard(String standard);
	
	   /*
	    * hash
	    * */
	   public String hash(String data);
	   
	   public String hash(String data,SecurityKey salt);
	   
	   public String hash(InputStream inputStream);
	   
	   public String hash(InputStream inputStream,SecurityKey salt);
	 
	   public String hash(File file);
	   
	   public String hash(File file,SecurityKey salt);
	   
	   
	   /**
	    * Unsupported verifications default to false, so a check only passes when an implementation
	    * overrides it.
	    */
	   default boolean verifyHash(File file, String hashData) {
		   return false;
	   }
	   default boolean verifyHash(String data, String hashData) {
		   return false;
	   }
	   
	   default boolean verifyHash(InputStream is,String hashData) {
		   return false;
	   }


	   SecurityKey getPubKey();
	   SecurityKey getSymmetricKey();
	   SecurityKey getSalt();
	
	   /**
	    * Signing overloads return null by default, and the verifySign defaults below return false.
	    */
	   default String sign(String data) {
		   return null ;
	   }
	   
	   default String sign(String data,SecurityKey priKey) {
		   return null ;
	   }
	   
	   default boolean verifySign(String data,String signData) {
		   return false ;
	   }
	   
	   default boolean verifySign(String data,SecurityKey pubKey,String signData) {
		   return false ;
	   }
	   
	   default String sign(File file) {
		   return null ;
	   }
	   
	   default String sign(File file,SecurityKey priKey) {
		   return null ;
	   }
	   
	   default String sign(InputStream is) {
		   return null ;
	   }
	   
	   default String sign(InputStream is,SecurityKey priKey) {
		   return null ;
	   }
	   
	   default boolean verifySign(File file,String signData) {
		   return false ;
	   }
	   
	   default boolean verifySign(File file,SecurityKey pubKey,String signData) {
		   return false ;
	   }
	   
	   default boolean verifySign(InputStream is,String signData) {
		   return false ;
	   }
	   
	   default boolean verifySign(InputStream is,SecurityKey pubKey,String signData) {
		   return false ;
	   }
	   
	   /**
	    * HMAC generation returns null and HMAC verification returns false unless an implementation
	    * overrides them.
	    */
	   default String hmac(String data) {
		   return null ;
	   }
	   default String hmac(File file) {
		   return null ;
	   }
	   default String hmac(InputStream is) {
		   return null ;
	   }
	   default boolean verifyHmac(String data, String hmacData) {
		   return false ;
	   }
	   default boolean verifyHmac(File file, String hmacData) {
		   return false ;
	   }
	   default boolean verifyHmac(InputStream is, String hmacData) {
		   return false ;
	   }
	   default String hmac(String data, SecurityKey salt) {
		   return null ;
	   }
	   default String hmac(File file, SecurityKey salt) {
		   return null ;
	   }
	   default String hmac(InputStream is, SecurityKey salt) {
		   return null ;
	   }
	   default boolean verifyHmac(String data, SecurityKey salt,String hmacData) {
		   return false ;
	   }
	   default boolean verifyHmac(File file, SecurityKey salt,String hmacData) {
		   return false ;
	   }
	   default boolean verifyHmac(InputStream is, SecurityKey salt,String hmacData) {
		   return false ;
	   }
		
		/**
		 * UUID text is 36 characters with hyphens at indexes 8, 13, 18 and 23, so the result may
		 * contain hyphens; a request above 32 or at most 0 is clamped to 32, e.g. 40 gives the
		 * first 32 characters, 28 hex digits plus 4 hyphens, while 5 gives 5 hex digits.
		 */
		default String random(int numbers) {
			String dataStr = UUID.randomUUID().toString();
			if (numbers > 32 || numbers <= 0) {
				numbers = 32;
			}
			return dataStr.substring(0, numbers);
		}

		/**
		 * Defaults to true, so an implementation without its own initialisation check always
		 * reports success.
		 */
		default boolean isInitSuccess() {
			return true;
		}

		default boolean isGarbled(String oldStr, String charset) {
			// Null, empty or whitespace-only text is never treated as garbled.
			if (StringUtils.isBlank(oldStr)) {
				return false;
			}
			// Any character that GBK cannot encode makes the text count as garbled.
			return !Charset.forName("GBK").newEncoder().canEncode(oldStr);
		}

		/**
		 * The default reports false, and the default setter ignores its argument, so the flag only
		 * changes if both methods are overridden.
		 */
		default boolean fromCryptoService() {
			return false;
		}
		
		default void setFromCryptoService(boolean fromCryptoService) {
			return;
		}
		 
}
