/*
 * Builds EncryptionAlgorithm instances either by category (abstract, symmetric, asymmetric) or by
 * algorithm name, tagging each built-in one with the CHINA or ISO standard. A name outside the six
 * built-in ones is looked up through a GetAlgKey bean from the Spring context. The JSON it returns
 * names a class that getCustomAlgInstance loads reflectively. Static helpers classify a type
 * descriptor by name or by numeric code range.
 */
package com.zalmevel.common.security.util;

import com.zalmevel.common.security.encryption.AbstractEncryptionAlgorithm;
import com.zalmevel.common.security.encryption.AsymmetricEncryptionAlgorithm;
import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.SymmetricEncryptionAlgorithm;
import com.zalmevel.common.security.encryption.dao.GetAlgKey;
import com.zalmevel.common.security.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncryptionAlgorithmManager
{
	private static final Logger log = LoggerFactory.getLogger(EncryptionAlgorithm.class);

    public static final String ABSTRACT	= "abstract";
    public static final String SYMMETRIC = "symmetric";
    public static final String ASYMMETRIC = "asymmetric";
    
    public static final String ENCRYPTED_STANDARD_CHINA = "CHINA";//中国标准
    public static final String ENCRYPTED_STANDARD_ISO = "ISO";//国际标准
    
    public static final String SM3 = CryptoConfig.SM3;//SM3算法
    public static final String SM4 = CryptoConfig.SM4;//SM4算法
    public static final String SM2 = CryptoConfig.SM2;//SM2算法
    
    public static final String RSA = CryptoConfig.RSA;//RSA算法
    public static final String AES = CryptoConfig.AES;//AES算法
    public static final String SHA = CryptoConfig.SHA;//SHA算法

    
    /**
     * Static and shared by every caller; it is reassigned from the Spring context each time an
     * unknown algorithm name is resolved.
     */
    static GetAlgKey getAlgKey;
	
	public static EncryptionAlgorithm getInstance(String type)
    {
		EncryptionAlgorithm encryptionAlgorithm = null;
		
		// An unknown type leaves the result null, while a null type throws NullPointerException
		// from the string switch.
		switch(type)
		{
		case ABSTRACT:
			encryptionAlgorithm = new AbstractEncryptionAlgorithm(); 
			break;						
		case SYMMETRIC:
			encryptionAlgorithm = new SymmetricEncryptionAlgorithm(); 
			break;		
		case ASYMMETRIC:
			encryptionAlgorithm = new AsymmetricEncryptionAlgorithm(); 
			break;
		}       
        
        return encryptionAlgorithm;
    }
	public static EncryptionAlgorithm getInstance(String type,String algType){
		EncryptionAlgorithm encryptionAlgorithm = null;
		// Matching is case-sensitive; for example "AES" yields a SymmetricEncryptionAlgorithm
		// tagged ISO, and "SM2" an AsymmetricEncryptionAlgorithm tagged CHINA.
		switch(algType)
		{
		case SM3:
			encryptionAlgorithm = new AbstractEncryptionAlgorithm();
			encryptionAlgorithm.setEncryptedStandard(ENCRYPTED_STANDARD_CHINA);
			break;
		case SM4:
			encryptionAlgorithm = new SymmetricEncryptionAlgorithm();
			encryptionAlgorithm.setEncryptedStandard(ENCRYPTED_STANDARD_CHINA);
			break;
		case SM2:
			encryptionAlgorithm = new AsymmetricEncryptionAlgorithm();
			encryptionAlgorithm.setEncryptedStandard(ENCRYPTED_STANDARD_CHINA);
			break;
		case SHA:
			encryptionAlgorithm = new AbstractEncryptionAlgorithm();
			encryptionAlgorithm.setEncryptedStandard(ENCRYPTED_STANDARD_ISO);
			break;
		case AES:
			encryptionAlgorithm = new SymmetricEncryptionAlgorithm();
			encryptionAlgorithm.setEncryptedStandard(ENCRYPTED_STANDARD_ISO);
			break;
		case RSA:
			encryptionAlgorithm = new AsymmetricEncryptionAlgorithm();
			encryptionAlgorithm.setEncryptedStandard(ENCRYPTED_STANDARD_ISO);
			break;
		default:
			// Any other non-null name, including an empty one, is resolved through GetAlgKey; any
			// exception here is logged and the method returns null.
			try {
				// If Spring has not yet set the context, getBean returns null and the next call
				// throws NullPointerException, which the catch below turns into a null result.
				getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
				JSONObject jsonObject = getAlgKey.getEncryptorByCipherType(algType);
				// With no registered cipher, a blank name falls back to the category-only overload
				// using type, and any other name returns null.
				if(jsonObject == null){
					if(StringUtils.isBlank(algType)){
						encryptionAlgorithm = EncryptionAlgorithmManager.getInstance(type);
					}
						break;
				}
				// The record must carry a non-blank cipherClassName; without one the error is
				// logged and null is returned.
				String cipherClassName = jsonObject.containsKey("cipherClassName") ? jsonObject.getString("cipherClassName") : null;
				if(StringUtils.isBlank(cipherClassName)){
					log.error("{}对应的工具类为空。", algType);
					return null;
				}
				// A custom instance is returned as constructed, without setEncryptedStandard being
				// called on it.
				return EncryptionAlgorithmManager.getCustomAlgInstance(cipherClassName);
			}catch (Exception e){
				log.error("密码算法异常：{}",algType);
				log.error(e.getMessage(),e);
			}
		}

		return encryptionAlgorithm;
	}
	/**
	 * Loads algClass by its fully qualified name and creates it through its no-arg constructor. It
	 * logs and returns null when the class is missing, does not implement EncryptionAlgorithm, or
	 * cannot be instantiated.
	 */
	public static EncryptionAlgorithm getCustomAlgInstance(String algClass){
		EncryptionAlgorithm encryptionAlgorithm = null;
		try {
			Class<?> c = Class.forName(algClass);
			// Checked before the cast, so a class of the wrong type is logged instead of raising
			// ClassCastException.
			if(EncryptionAlgorithm.class.isAssignableFrom(c)){
				encryptionAlgorithm = (EncryptionAlgorithm) c.newInstance();
			}else {
				log.error("类{"+algClass+"}不是{com.zalmevel.common.security.encryption.EncryptionAlgorithm}的实现，无法完成初始化。");
			}
		} catch (IllegalAccessException e) {
			log.error("初始化类失败：{"+algClass+"}", e);
		} catch (InstantiationException e) {
			log.error("初始化类失败：{"+algClass+"}", e);
		} catch (ClassNotFoundException e) {
			log.error("初始化类失败：{"+algClass+"}", e);
		}
		return encryptionAlgorithm;
	}
    //获取加密标准，"CHINA"为中国标准，"ISO"为国际标准
    public static String getEncryptedStandard() {
		// Always reports ISO, however any individual instance was tagged.
		return ENCRYPTED_STANDARD_ISO;
	}
    
	/**
	 * Matches "AES", "SM4", or any string that sorts between "2000" and "2255" character by
	 * character, so "20000" also passes; a null argument throws NullPointerException at compareTo.
	 */
	public static boolean isSymmetric(String secTypeDesc) {
		if (
				"AES".equals(secTypeDesc)
				  
						|| SM4.equals(secTypeDesc)
				  || (secTypeDesc.compareTo("2000") >= 0 && secTypeDesc.compareTo("2255") <= 0)
				)
			return true;
		else
			return false;
	}
	/**
	 * Same scheme as isSymmetric, with "RSA", "SM2" and the range "5000" to "5255"; null throws at
	 * compareTo.
	 */
	public static boolean isASymmetric(String secTypeDesc) {
		if (
				"RSA".equals(secTypeDesc)
				 
						|| SM2.equals(secTypeDesc)
				  || (secTypeDesc.compareTo("5000") >= 0 && secTypeDesc.compareTo("5255") <= 0)
				)
			return true;
		else
			return false;
	}
	/**
	 * Only "SHA" and "SM3" match, with no code range, and null returns false.
	 */
	public static boolean isAbstract(String secTypeDesc) {
		if (
				"SHA".equals(secTypeDesc)
				 
						|| SM3.equals(secTypeDesc)
				)
			return true;
		else
			return false;
	}
}
