/*
 * Static helpers for building Triple-DES (DESede) keys with the JCE: from a KeyGenerator fed with
 * seed text, from an existing SecretKey's bytes, from a key string's UTF-8 bytes, or as a fresh
 * Base64 key string. Every helper catches any exception and returns null, so callers must check
 * for null. Each conversion to a Key goes through DESedeKeySpec, which reads the first 24 bytes of
 * its input and fails on fewer, whatever algorithm name is passed to the factory.
 */
package com.zalmevel.common.formula.util;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;

/*
 * 功能说明：加密解密工具
 */
public class EncryptionUtil
{
	/* 字符编码 */
	public static final String ENCODE = "UTF-8";

	/**
	 * 
	 * 生成密钥
	 */
	public static SecretKey GetSecretKey(String encryption, Integer length, String seed)
	{
		try
		{
			KeyGenerator keyGenerator = KeyGenerator.getInstance(encryption);
			// KeyGenerator是一个密钥生成器,getInstance方法通过指定算法得到一个对象
			SecureRandom secureRandom = new SecureRandom();
			// The seed text's UTF-8 bytes are fed to the SecureRandom before it drives key
			// generation; a null seed throws here and the method returns null.
			secureRandom.setSeed(seed.getBytes(ENCODE));
			// 随机数生成器来获取一个随机数。
			keyGenerator.init(length, secureRandom);
			// 初始化密钥生成器
			SecretKey secretKey = keyGenerator.generateKey();
			// 生成密钥
			return secretKey;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 
	 * 将原始密钥转换为Key（待加解密前将密钥转换为指定的算法和细节参数）
	 */
	public static Key TransfureSecretKey(SecretKey secretKey, String encryption)
	{
		try
		{
			// A key with fewer than 24 encoded bytes, such as a 16-byte AES key, makes
			// DESedeKeySpec throw, so the result is null; the factory algorithm must also accept a
			// DESede spec.
			DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(secretKey.getEncoded());
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(encryption);
			Key key = secretKeyFactory.generateSecret(deSedeKeySpec);
			return key;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 
	 * 加密密钥(3des 192)
	 */
	public static Key getDesKey(String keystr, String encryption)
	{
		try
		{
			// Only the first 24 UTF-8 bytes of the string become the key: a 30-character ASCII
			// string uses its first 24 characters, and a 20-character one yields null.
			byte[] keybyte = keystr.getBytes(ENCODE);
			DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(keybyte);
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(encryption);
			Key key = secretKeyFactory.generateSecret(deSedeKeySpec);
			return key;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * 生成密钥
	 * @return 密钥
	 */
	public static String generateKey(String seed, String algorithm)
	{
		try
		{
			KeyGenerator keyGenerator = javax.crypto.KeyGenerator.getInstance(algorithm);
			// KeyGenerator是一个密钥生成器,getInstance方法通过指定算法得到一个对象
			SecureRandom secureRandom = new SecureRandom();
			// 随机数生成器来获取一个随机数。
			keyGenerator.init(secureRandom);

			SecretKey secretKey = keyGenerator.generateKey();

			// 将原始密钥转换为Key
			DESedeKeySpec secretKeySpec = new DESedeKeySpec(secretKey.getEncoded());
			// 返回转换指定算法密钥的SecretKeyFactory对象
			SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
			// 按照密钥转换factory的模板，secretKeySpec将被转换为factory所描述的密钥
			Key key = factory.generateSecret(secretKeySpec);
			// Base64 编码后的key值
			String keyencode = new String(Base64.encodeBase64(key.getEncoded()), ENCODE);

			// A DESede key is 24 bytes, which Base64 encodes to 32 characters with no padding.
			return keyencode;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
