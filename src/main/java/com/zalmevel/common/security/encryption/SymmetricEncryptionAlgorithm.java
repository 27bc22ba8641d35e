/*
 * Encrypts, decrypts and authenticates strings and streams with AES in CBC mode, or hands most of
 * that work to an SM4 implementation when the active standard is "CHINA". The standard comes from
 * an explicit setting if one is set, else from a per-tenant flag, else from
 * EncryptionAlgorithmManager. Each AES path first resolves a key and IV through
 * chooseSymmertrickKey, which can load process-wide defaults from a GetAlgKey bean into static
 * fields, and then runs encryptISO or decryptISO. Decryption retries with a built-in key, then
 * with ECB mode, and string decryption finally retries with SM4. The iv field is instance state
 * that key resolution and several overloads overwrite, so later calls on the same instance see the
 * new value.
 */
package com.zalmevel.common.security.encryption;

import com.zalmevel.common.security.encryption.dao.GetAlgKey;
import com.zalmevel.common.security.encryption.sm.sm4.SM4EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.tenant.TenantKeyComInfo;
import com.zalmevel.common.security.rpc.service.CryptoRpcService;
import com.zalmevel.common.security.rpc.service.impl.CryptoRpcServiceImpl;
import com.zalmevel.common.security.util.CryptoSpringContextHolder;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SymmetricEncryptionAlgorithm implements EncryptionAlgorithm{

	private static final Logger log = LoggerFactory.getLogger(SymmetricEncryptionAlgorithm.class);	

	private String encryptedStandard;
	
	private SecurityKey symmetricKey;
	private SecurityKey iv;
	
	/**
	 * Defaults shared by every instance in the process; only initDefSymmertrickKey writes them,
	 * and chooseSymmertrickKey fills them the first time a call arrives without a key.
	 */
	static SecurityKey ivDef;
	static SecurityKey symmetricKeyDef;
	
	private static final String ENCODE_DEF = "utf-8";
	
	private static final String ALG = "AES";
	private static final String ALG_MODE = "AES/CBC/PKCS5Padding"; 
	private static final String ALG_ECB_MODE = "AES/ECB/PKCS5Padding";
	/**
	 * Null or blank means getTenantKey reads the tenant from the current RPC context on each call.
	 */
	private String tenantKey = null;
	
	/**
	 * Receives the tenant, the key and the current iv before each delegated call, because it keeps
	 * its own state.
	 */
	private SM4EncryptionAlgorithm sm4 = new SM4EncryptionAlgorithm();
	/**
	 * Handles every hash call; this class passes along only its resolved standard.
	 */
	private EncryptionAlgorithm abstractEncryptionAlgorithm = EncryptionAlgorithmManager.getInstance("abstract");
	
	GetAlgKey getAlgKey;
	CryptoRpcService cryptoRpcService;
	
	/**
	 * Captures the tenant at construction time and, if TenantKeyComInfo reports it uninitialized,
	 * asks GetAlgKey to load that tenant's store configuration; a failure is only logged, so
	 * construction still succeeds.
	 */
	public SymmetricEncryptionAlgorithm(){
		String tenantKey = TenantRpcContext.getCurrentTenantKey();
		cryptoRpcService = CryptoSpringContextHolder.getBean(CryptoRpcServiceImpl.class);
		if(!TenantKeyComInfo.isInit(tenantKey)){
			try {
				getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
				getAlgKey.getTenantStoreConfig(tenantKey);
			} catch (Exception e) {
				log.error("初始化默认密钥失败!", e);
			}
		}
	}

	/**
	 * Reset to false in the finally blocks of the AES string and stream operations.
	 */
	private boolean fromCryptoService=false;

	@Override
	public boolean fromCryptoService() {
		return fromCryptoService;
	}

	@Override
	public void setFromCryptoService(boolean fromCryptoService) {
		this.fromCryptoService = fromCryptoService;
	}
	
	/**
	 * The salt is not stored; salted hashing takes the salt as an argument and passes it to the
	 * delegate.
	 */
	@Override
	public void setSalt(SecurityKey salt) {
		
	}

	public String getTenantKey() {
		// A blank stored tenant falls back to the RPC context, so one instance can serve different
		// tenants across calls.
		return StringUtils.isBlank(tenantKey) ? TenantRpcContext.getCurrentTenantKey() : tenantKey;
	}

	@Override
	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
		sm4.setTenantKey(tenantKey);
	}

	@Override
	public void setSymmetricKey(SecurityKey symmetricKey) {
		// The key goes only where the standard in force at this moment sends it; a later change of
		// standard does not move it.
		if(isChinaStand()){
			sm4.setSymmetricKey(symmetricKey);
		}else{
			this.symmetricKey = symmetricKey;
		}
	}

	@Override
	public void setAsymmetricKey(SecurityKey priKey, SecurityKey pubKey) {
		
	}
	
	@Override
	public String encrypt(String value) {
		return encrypt(value, ENCODE_DEF, null);
	}

	@Override
	public String encrypt(String value, String encode) {
		return encrypt(value, encode, null);
	}

	@Override
	public String decrypt(String value) {
		return decrypt(value, ENCODE_DEF, null);
	}

	@Override
	public String encrypt(String value, SecurityKey key) {
		return encrypt(value, ENCODE_DEF, key);
	}

	@Override
	public void setIv(SecurityKey iv) {
		this.iv =  iv;
	}
	
	@Override
	public SecurityKey getIv() {
		return this.iv;
	}
	
	@Override
	public String encrypt(String value, SecurityKey key, SecurityKey iv) {
		// Overwrites the instance iv, so later calls without an iv keep using this one.
		this.iv = iv;
		return encrypt(value, ENCODE_DEF, key);
	}

	@Override
	public String decrypt(String value, SecurityKey key, SecurityKey iv) {
		// Decrypts with the default utf-8 encoding after replacing the instance iv.
		this.iv = iv;
		return decrypt(value, key);
	}

	/*
	 * 字符串加密
	 */
	@Override
	public String encrypt(String value, String  encoding, SecurityKey key) {
		// A null value gives null and performs no key resolution.
		if(value == null) return null;
		if(encoding == null) encoding = ENCODE_DEF;
		if(isChinaStand()){
			sm4.setIv(this.iv);
			return sm4.encrypt(value, encoding, key);	
		}
		try{
			// Can return null when no default key exists; encryptISO then fails on key.getValue(),
			// logs the error and returns null, so this method returns null.
			key = chooseSymmertrickKey(key);
				
			String base64Str = null;
			
			byte[] valueBytes = null;
			try {
				valueBytes = value.getBytes(encoding);
			} catch (UnsupportedEncodingException e1) {
				log.error(">>>>>需要加密的内容所指定的编码异常！",e1);
				return null;
			}
			// Output is hex despite the variable name: a 5-byte input padded by PKCS5 to one
			// 16-byte block becomes 32 hex characters.
			byte[] re = encryptISO(key, valueBytes);
			if(re != null){
				try {
					base64Str = Hex.toHexString(re);
				} catch (Exception e) {
					log.error(e.getMessage(),e);
				}
			}
			return base64Str;
		}finally{
			setFromCryptoService(false);
		}
	}

	/*
	 * 字符串解密
	 */
	@Override
	public String decrypt(String value, SecurityKey key) {
		return decrypt(value, ENCODE_DEF, key);
	}



	@Override
	public String decrypt(String value, String encode) {
		return decrypt(value, encode, null);
	}

	@Override
	public String decrypt(String value, String encode, SecurityKey key){

		if(value == null) return null;
		if(encode == null) encode = ENCODE_DEF;
		String   result = null;
		// Under CHINA, SM4 runs first, and a null result lets the AES branch below try the same
		// value.
		if(isChinaStand()){
			sm4.setIv(this.iv);
			result = sm4.decrypt(value, encode, key);	
		}
		try{
			if(result == null){	
				key = chooseSymmertrickKey(key);
				byte[] base64DecodeStr = null;
				try{
					// Hex is tried first and Base64 only when hex decoding throws, so any string
					// that is valid hex is always read as hex.
					base64DecodeStr = Hex.decode(value);
				}catch(Exception e){
					base64DecodeStr = Base64.decode(value);
				}
				// decryptISO returns null on failure, which leaves result null and reaches the SM4
				// retry below.
				byte[] aesDecode = decryptISO(key, base64DecodeStr);
				if(aesDecode != null){
					try {
						result = new String(aesDecode,encode);
					} catch (UnsupportedEncodingException e) {
						log.error(">>>>>解密后的内容所指定的编码异常！",e);
					}
				}
			}
			
			// When the standard is not CHINA and AES gave nothing, SM4 gets a try as well, which
			// lets values produced under SM4 still be read.
			if(result == null && !isChinaStand()){//不能判断一定是国密的内容，不是则容错
				sm4.setIv(this.iv);
				result = sm4.decrypt(value, encode, key);
			}
		}finally{
			setFromCryptoService(false);
		}
		return result;
	}

	@Override
	public InputStream encrypt(InputStream inputStream) {
		return encrypt(inputStream, null);
	}

	@Override
	public InputStream decrypt(InputStream inputStream) {
		return decrypt(inputStream, null);
	}

	@Override
	public InputStream encrypt(InputStream inputStream, SecurityKey key) {
		try {
			// The size passed on is inputStream.available(); only the SM4 path uses it, because
			// the AES path reads the whole stream.
			return encrypt(inputStream, key, inputStream.available());
		} catch (Exception e) {
			log.error("文件加密失败：",e);
			return null;
		}
	}
	
	@Override
	public InputStream encrypt(InputStream inputStream, long factSize) {
		return encrypt(inputStream, null, factSize);
	}
	
	@Override
	public InputStream encrypt(InputStream inputStream, SecurityKey key, long factSize) {
		if(inputStream == null)return null;
		InputStream is = null;
		if(isChinaStand()){
			sm4.setIv(this.iv);
			is = sm4.encrypt(inputStream, key, factSize);
		}else {
			try{
				key = chooseSymmertrickKey(key);
				
				try {
					// Reads the whole stream into memory and returns the ciphertext as a new
					// in-memory stream, or null if encryption failed.
					byte[] bytes = IOUtils.toByteArray(inputStream);
					byte[] re = encryptISO(key, bytes);
					if(re != null) is = new ByteArrayInputStream(re);
				} catch (IOException e) {
					log.error(">>>>>input流加密异常！",e);
				}	
			}finally{
				setFromCryptoService(false);
			}
		}
		return is;
	}	

	@Override
	public InputStream decrypt(InputStream inputStream, SecurityKey key) {
		try {
			return decrypt(inputStream, key, inputStream.available());
		} catch (Exception e) {
			log.error("文件解密失败：",e);
			return null;
		}
	}

	@Override
	public InputStream decrypt(InputStream inputStream, long factSize) {
		return decrypt(inputStream, null, factSize);
	}
	
	@Override
	public InputStream decrypt(InputStream inputStream, SecurityKey key, long factSize) {
		if(inputStream == null)return null;
		InputStream is = null;
		if(isChinaStand()){
			sm4.setIv(this.iv);
			is = sm4.decrypt(inputStream, key, factSize);
		}
		
		try{
		// Returns the SM4 stream when there is one; the finally block still resets the flag.
		if(is != null) return is;
			key = chooseSymmertrickKey(key);
		
			try {
				// Buffers the whole stream; a failed decryption leaves is null.
				byte[] bytes = IOUtils.toByteArray(inputStream);
				byte[] re = decryptISO(key, bytes);
				if(re != null) is = new ByteArrayInputStream(re);
			} catch (IOException e) {
				log.error(">>>>>input流解异常！",e);
			}
		}finally{
			setFromCryptoService(false);
		}
		return is;
	}
	

	@Override
	public OutputStream encrypt(OutputStream outputStream) {
		return encrypt(outputStream,null);
	}

	@Override
	public OutputStream decrypt(OutputStream outputStream) {
		return decrypt(outputStream, null);
	}

	@Override
	public OutputStream encrypt(OutputStream outputStream, SecurityKey key) {
		if(outputStream == null) return null;
		if(isChinaStand()){
			sm4.setIv(this.iv);
			return sm4.encrypt(outputStream, key);
		}
		try{
			key = chooseSymmertrickKey(key);
			
			// AES needs key bytes of 16, 24 or 32 bytes, and CBC needs a 16-byte IV; getBytes()
			// uses the platform default charset.
			SecretKeySpec skey = new SecretKeySpec(key.getValue().getBytes(),ALG);  
			// Reads this.iv, which chooseSymmertrickKey has just filled in if it was empty.
			IvParameterSpec iv = new IvParameterSpec(this.iv.getValue().getBytes());
			Cipher cipher = Cipher.getInstance(ALG_MODE);  
			cipher.init(Cipher.ENCRYPT_MODE, skey, iv); // 加密方式
			
			// Bytes written pass through the cipher, and closing the returned stream is what emits
			// the final padded block.
			return new CipherOutputStream(outputStream, cipher);
		}catch (Exception e) {
			log.error(">>>>>对称加密异常！",e);
			return null;
		}finally{
			setFromCryptoService(false);
		}
	}

	@Override
	public OutputStream decrypt(OutputStream outputStream, SecurityKey key) {
		if(outputStream == null) return null;
		OutputStream cos = null;
		if(isChinaStand()){
			sm4.setIv(this.iv);
			cos = sm4.decrypt(outputStream, key);
		}
		try{
		// Any exception below is logged and the method returns null instead of a stream.
		if(cos != null) return cos;
		try{
			key = chooseSymmertrickKey(key);
			SecretKeySpec skey = new SecretKeySpec(key.getValue().getBytes(),ALG);  
			IvParameterSpec iv = new IvParameterSpec(this.iv.getValue().getBytes());
			Cipher cipher = Cipher.getInstance(ALG_MODE);  
			cipher.init(Cipher.DECRYPT_MODE, skey, iv); // 解密方式
			cos = new CipherOutputStream(outputStream, cipher);
		}catch (Exception e) {
			log.error(">>>>>对称解密异常！",e);
		}
		}finally{
			setFromCryptoService(false);
		}
		return cos;
	}

	@Override
	public void setEncryptedStandard(String standard) {
		this.encryptedStandard = standard;
	}
	
	@Override
	public String hash(String value) {
		// Set before each call so the delegate uses this instance's standard.
		abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
		return abstractEncryptionAlgorithm.hash(value);
	}

	@Override
	public String hash(String value, SecurityKey salt) {
		abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
		return abstractEncryptionAlgorithm.hash(value, salt);
	}
	
	@Override
	public String hash(InputStream inputStream) {
		abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
		return abstractEncryptionAlgorithm.hash(inputStream);
	}

	@Override
	public String hash(InputStream inputStream, SecurityKey salt) {
		abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
		return abstractEncryptionAlgorithm.hash(inputStream, salt);
	}

	@Override
	public String hash(File file) {
		abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
		return abstractEncryptionAlgorithm.hash(file);
	}
	
	@Override
	public String hash(File file, SecurityKey salt) {
		abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
		return abstractEncryptionAlgorithm.hash(file, salt);
	}
	
	@Override
	public SecurityKey getPubKey() {
		return null;
	}

	@Override
	public SecurityKey getSymmetricKey() {
		return symmetricKey;
	}

	@Override
	public SecurityKey getSalt() {
		return null;
	}
	
	private String getEncryptedStandard(){
		if(encryptedStandard == null){
			// A tenant flag of 0 selects CHINA; any other value defers to the manager's global
			// standard.
			return TenantKeyComInfo.get(getTenantKey()).intValue()==0 ? "CHINA":EncryptionAlgorithmManager.getEncryptedStandard();
		}else{
			return encryptedStandard;
		}
	}
	
	private boolean isChinaStand(){
		return getEncryptedStandard().equalsIgnoreCase("CHINA");
	}
	
	private byte[] encryptISO(SecurityKey key,byte[] valueBytes){
		byte[] re = null;
		try{
			// The key bytes come from getValue().getBytes(), while decryptISO uses getByteValue().
			SecretKeySpec skey = new SecretKeySpec(key.getValue().getBytes(),ALG);  
			
			Cipher cipher = Cipher.getInstance(ALG_MODE);  
			
			IvParameterSpec iv = new IvParameterSpec(this.iv.getValue().getBytes());		
			cipher.init(Cipher.ENCRYPT_MODE, skey, iv); // 加密方式
			// doFinal adds PKCS5 padding, so the output is always a whole number of 16-byte
			// blocks.
			re = cipher.doFinal(valueBytes);
		}catch (Exception e) {
			log.error(">>>>>对称加密异常！",e);
			return null;
		}
		
		return re;
	}
	
	private byte[] decryptISO(SecurityKey key,byte[] value){
		byte[] re = null;
		try{						
				// The first attempt uses the resolved key with the current instance iv.
				SecretKeySpec skey = new SecretKeySpec(key.getByteValue(),ALG);
				IvParameterSpec iv = new IvParameterSpec(this.iv.getValue().getBytes());
				
				Cipher cipher = Cipher.getInstance(ALG_MODE);                               
				cipher.init(Cipher.DECRYPT_MODE, skey, iv); // 初始化 解密方式
				
				re = cipher.doFinal(value);
			
			return re;			

	}catch (Exception e) {
		//default
		try {
			// The second attempt uses the fixed key and IV that getDefSymmetricKey and getDefIV
			// build.
			SecretKeySpec skey = new SecretKeySpec(getDefSymmetricKey().getByteValue(),ALG);
			IvParameterSpec iv = new IvParameterSpec(getDefIV().getByteValue());
			Cipher cipher = Cipher.getInstance(ALG_MODE);         
			cipher.init(Cipher.DECRYPT_MODE, skey, iv); 
			re = cipher.doFinal(value);
			if(re != null) return re;
		} catch (Exception ex) {
			// The third attempt uses ECB mode with a key derived from the key's value; ECB takes
			// no IV.
			re = decryptForECB(key, value);
			if(re != null) return re;
		}
		
		// The error is logged only when the key equals the static default, so failures under a
		// caller's own key give null without a log entry.
		if(symmetricKeyDef != null && key.getValue().equalsIgnoreCase(symmetricKeyDef.getValue())){//区分内置和用户密钥
			log.error("AES对称解密失败：",e);
		}
		
	}
		// Null when all three attempts failed.
		return re;	
	}
	
	private byte[] decryptForECB(SecurityKey key,byte[] value) {
		try {
			// Derives the AES key from the key string instead of using its bytes directly.
			byte[] raw = initSecretKey(key.getValue());
			SecretKeySpec skeySpec = new SecretKeySpec(raw, ALG);
			Cipher cipher = Cipher.getInstance(ALG_ECB_MODE);// "算法/模式/补码方式"
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] original = cipher.doFinal(value);
			return original;
		} catch (Exception ex) {
			// Logged only for the shared default key, as in decryptISO.
			if(symmetricKeyDef != null && key.getValue().equalsIgnoreCase(symmetricKeyDef.getValue())){//区分内置和用户密钥
				log.error("ECB模式对称解密失败：",ex);
			}
			
		}
		return null;
	}
	
	private byte[] initSecretKey(String seed) {
		KeyGenerator keyGenerator = null;
		try {
			keyGenerator = KeyGenerator.getInstance(ALG);
			// Seeding SHA1PRNG before it produces any output makes the generated 128-bit key
			// depend on the seed, so the same key value gives the same AES key.
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(seed.getBytes());
			keyGenerator.init(128, random);// 利用用户密码作为随机数初始化出来的
		} catch (NoSuchAlgorithmException e) {
			log.error("初始化密钥失败",e);
			// An empty array makes SecretKeySpec throw in decryptForECB, which catches it and
			// returns null.
			return new byte[0];
		}
		SecretKey secretKey = keyGenerator.generateKey();
		return secretKey.getEncoded();
	}

	/**
	 * 入参 key = null 时：优先使用实例密钥，实例密钥为空则使用默认密钥及默认iv；
	 *     默认密钥不存在时返回null
	 * 入参 key 不为空时：直接使用该密钥
	 *     
	 * iv 为空时使用默认iv
	 */
	private SecurityKey chooseSymmertrickKey(SecurityKey key){
		// With no key passed in, the shared defaults load on demand, and the load is attempted a
		// second time if the first leaves them null.
		if(key == null){
			if(symmetricKeyDef == null || ivDef == null){
				try {
					getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
					getAlgKey.getDefaultSecurity();
					initDefSymmertrickKey(new SecurityKey(getAlgKey.getDefSymIV()), new SecurityKey(getAlgKey.getDefSymKey()));
				} catch (Exception e) {
					log.error("初始化AES默认密钥失败！",e);
				}	
			}
			
			if(symmetricKeyDef == null || ivDef == null){
				try {
					getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
					getAlgKey.getDefaultSecurity();
					initDefSymmertrickKey(new SecurityKey(getAlgKey.getDefSymIV()), new SecurityKey(getAlgKey.getDefSymKey()));
				} catch (Exception e) {
					log.error("初始化AES默认密钥失败！",e);
				}
			}
			
			// A non-empty instance key wins; otherwise the default key is used and the iv is
			// replaced with the default IV to match it.
			if(symmetricKey == null || "".equals(symmetricKey.getValue())){
				if(symmetricKeyDef == null){
					log.error(">>>>>>>>>密钥初始化异常！当前系统无默认密钥...");
					return null;
				}
				key = symmetricKeyDef;
				iv = ivDef;
			}else{
				key = symmetricKey;
			}

			// Each branch fills an empty iv from the default; with no default, the no-key path
			// returns null.
			if(iv == null || iv.getValue().equals("")){
				if(ivDef == null){
					log.error(">>>>>>>>>密钥初始化异常！当前系统无默认iv...");
					return null;
				}
				iv = ivDef;
			}
		}else{
			// An explicit key is used unchanged, and only the iv may be filled in from the
			// default.
			if(iv == null || iv.getValue().equals("")){
				if(ivDef == null){
					log.error(">>>>>>>>>密钥初始化异常！当前系统无默认iv...");
					// Returns the key while iv may still be null, so building the IvParameterSpec
					// later throws and the caller logs it and returns null.
					return key;
				}
				iv = ivDef;
			}
			
		}
		return key;
	}
	
	/**
	 * Writes the static fields, so the change affects every instance.
	 */
	void initDefSymmertrickKey(SecurityKey iv, SecurityKey symKey){
		symmetricKeyDef = symKey;
		ivDef = iv;
	}

	@Override
	public SecurityKey createSymmetricSecurityKey() {
		if(isChinaStand()){
			return sm4.createSymmetricSecurityKey();
		}else {
			return EncryptionAlgorithm.super.createSymmetricSecurityKey();
		}
	}
	
	@Override
	public SecurityKey createSymmetricIvKey() {
		if(isChinaStand()){
			// Under CHINA the IV is produced by the same SM4 call that makes a key.
			return sm4.createSymmetricSecurityKey();
		}else {
			// Characters 8 to 23 of the 36-character UUID text, hyphens included, give a
			// 16-character string, or 16 ASCII bytes, which is the AES block size the CBC IV
			// needs.
			return new SecurityKey(UUID.randomUUID().toString().substring(8, 24));
		}
	}
	
	@Deprecated	
	private SecurityKey getDefSymmetricKey(){
		// Builds a fixed 16-character key from character-code arithmetic, appending four
		// characters on each of four passes; decryptISO uses it only as its second attempt.
		StringBuilder sb = new StringBuilder();
		int ma = 97;
		int MA = 65;
		int nu = 48;
		for(int i=0;i<4;i++){
			sb.append(new Character((char)(ma+i*4))).append(new Character((char)(ma+i*5+2)))
			.append(new Character((char)(MA+i*3+7))).append(new Character((char)(nu+i+2)));
		}
		return new SecurityKey(sb.toString());
	}
	
	@Deprecated
	private SecurityKey getDefIV(){
		// Builds a fixed 16-character IV the same way, paired with getDefSymmetricKey.
		StringBuilder sb = new StringBuilder();
		int nu = 48;
		for(int i=0;i<4;i++){
			sb.append(new Character((char)(nu+1))).append(new Character((char)(nu+2)))
			.append(new Character((char)(nu+3))).append(new Character((char)(nu+4)));
		}
		return new SecurityKey(sb.toString());
	}
	
	@Override
	public String hmac(String data) {
		return hmac(data, null);
	}
	
	@Override
	public String hmac(File file) {
		return hmac(file, null);
	}
	
	@Override
	public String hmac(InputStream is) {
		return hmac(is, null);
	}
	
	@Override
	public boolean verifyHmac(String data, String hmacData) {
		return verifyHmac(data, null, hmacData);
	}
	
	@Override
	public boolean verifyHmac(File file, String hmacData) {
		return verifyHmac(file, null, hmacData);
	}
	
	@Override
	public boolean verifyHmac(InputStream is, String hmacData) {
		return verifyHmac(is, null, hmacData);
	}


	@Override
	public String hmac(String data, SecurityKey key) {
		// Blank input, not only null, gives null.
		if(data == null || StringUtils.isBlank(data)) {
			return null;
		}
		if(isChinaStand()) {
			return sm4.hmac(data, key);
		}else {
			// A null resolved key makes getByteValue throw inside the try, so the error is logged
			// and null is returned.
			key = chooseSymmertrickKey(key);
			try{
				Digest sha256Digest = new SHA256Digest();
				Mac sha256Hmac = new HMac(sha256Digest);
				sha256Hmac.init(new KeyParameter(key.getByteValue()));
				// SHA-256 HMAC yields 32 bytes, which become 64 hex characters.
				byte[] result = new byte[sha256Hmac.getMacSize()];
				byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
				sha256Hmac.update(bytes, 0, bytes.length);
				sha256Hmac.doFinal(result, 0);
				return Hex.toHexString(result);
			}catch (Exception e) {
				log.error("HMAC运算失败。", e);
			}
		}
		return null;
	}
	
	@Override
	public String hmac(File file, SecurityKey key) {
		// The HMAC covers the hash string of the file, not its raw bytes, so verification must
		// hash the file the same way.
		String hashData = hash(file);
		return hmac(hashData, key);
	}
	
	@Override
	public String hmac(InputStream is, SecurityKey key) {
		String hashData = hash(is);
		return hmac(hashData, key);
	}

	@Override
	public boolean verifyHmac(String data, SecurityKey key, String hmacData) {
		// Both blank counts as a match; blank data with a non-blank HMAC counts as a mismatch.
		if(StringUtils.isBlank(data) && StringUtils.isBlank(hmacData)) {
			//data、hmacData均为空
			return true;
		}else if(StringUtils.isBlank(data)) {
			return false;
		}else {
			if(isChinaStand()) {
				return sm4.verifyHmac(data, key, hmacData);
			}else {
				// Recomputes with the same key resolution as hmac, so a null result counts as a
				// failed check.
				String newHmacData = hmac(data, key);
				if(StringUtils.isBlank(newHmacData)){
					return false;
				}
				return newHmacData.equals(hmacData);	
			}
			
		}
	}
	
	@Override
	public boolean verifyHmac(File file, SecurityKey key, String hmacData) {
		// Hashes first so the check matches what hmac(File, SecurityKey) produced.
		String hashData = hash(file);
		return verifyHmac(hashData, key, hmacData);
	}
	
	@Override
	public boolean verifyHmac(InputStream is, SecurityKey key, String hmacData) {
		String hashData = hash(is);
		return verifyHmac(hashData, key, hmacData);
	}
	
}
