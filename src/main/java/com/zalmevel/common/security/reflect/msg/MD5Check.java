/*
 * Verifies a file against a server-supplied MD5 and signature. getMD5Str streams the file through
 * a BouncyCastle MD5 digest and returns lowercase hex, or null if the provider or file read fails.
 * checkCRC first checks the RSA signature over that locally computed hash, then also requires the
 * hash to equal the given MD5.
 */
package com.zalmevel.common.security.reflect.msg;

import com.zalmevel.common.security.reflect.core.SecurityCore;
import com.zalmevel.common.security.reflect.rsa.Base64;
import com.zalmevel.common.security.reflect.rsa.RSA;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * md5 校验类
 *
 */
public class MD5Check {

    private static Logger logger = LoggerFactory.getLogger(MD5Check.class);
	public static boolean checkCRC(String filePath,String md5code,String publicKey,String signCode){
		
		String newmd5code = getMD5Str(filePath);	
		SecurityCore sc = new SecurityCore();
		RSA rsa = new RSA();
		boolean result = false;
		try{
			sc.writeLog("MD5 in server is "+md5code+" and MD5 in client is "+newmd5code+">>>>>>>>sign:"+signCode);
			// The signature is checked over the hash computed here, not over md5code, so the
			// equality at the end must hold as well. A malformed key, a bad Base64 signature or a
			// null hash (failed read) throws here and yields false.
			result = rsa.checkSign(newmd5code, new Base64().decode(signCode), publicKey);
			if(!result){
				sc.writeLog("sign code validate is failed! result:"+result);
				return false;
			}else{
				sc.writeLog("sign code validate is success!");
			}
		}catch(Exception e){
			sc.writeLog("sign code validate is failed!");
			sc.writeError(e);
			return false;
		}
		
		return newmd5code.equals(md5code);
	}
	
	public static String getMD5Str(String filePath){
		// Security.addProvider returns without adding when a provider of the same name is already
		// installed, so calling this on every hash does not stack copies.
		Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
		Provider provider = Security.getProvider("BC");	
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5",provider);
			FileInputStream in = new FileInputStream(filePath);
			DigestInputStream din = new DigestInputStream(in, digest);		
			try {
			// The 40,000,000-byte buffer is allocated on every call, so each hash needs about 40
			// MB of heap whatever the file size.
			int bfSize = 40000000;
			byte[] buffer=new byte[bfSize];
			// Reading through din updates the digest; the bytes themselves are not needed.
			while(din.read(buffer, 0, bfSize) >= 0){
			}
			} finally {
			// Closing the DigestInputStream also closes the FileInputStream it wraps.
			din.close();
			}
			byte[] output = digest.digest();
			String outputStr = new String(Hex.encode(output));
			return outputStr;
		} catch (NoSuchAlgorithmException e) {
			logger.error("加载异常",e);
		} catch (FileNotFoundException e) {
			logger.error("加载异常",e);
		} catch (IOException e) {
			logger.error("加载异常",e);
		}
		return null;
	}
}
