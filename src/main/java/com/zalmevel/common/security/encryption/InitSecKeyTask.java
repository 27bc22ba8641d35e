/*
 * Runs once at application startup to fetch the default key material from the remote crypto
 * service and install it into the RSA, AES, SM4 and SM2 algorithm classes, then loads the
 * transfer-encryption settings and the default tenant's store-encryption configuration. The key
 * fetch must come first, because the getters read the response it stores and return null before it
 * has run. Each later step sits in its own try block, so a failing step is logged and the
 * remaining steps still run.
 */
package com.zalmevel.common.security.encryption;

import com.zalmevel.common.security.encryption.dao.GetAlgKey;
import com.zalmevel.common.security.encryption.sm.sm2.util.SM2EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.sm.sm4.SM4EncryptionAlgorithm;
import com.zalmevel.common.security.transfer.rpc.SecurityTransferRpc;
import com.zalmevel.common.security.util.SecurityKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(55)
public class InitSecKeyTask implements CommandLineRunner {
    @Autowired
    GetAlgKey getAlgKey;
    @Autowired
	SecurityTransferRpc securityTransferRpc ;
    private final static Logger log = LoggerFactory.getLogger(InitSecKeyTask.class);
    @Override
    public void run(String... args) throws Exception {
    	log.info(">>>>>>>>>>>>>>>>>>>init def security keys<<<<<<<<<<<<<<<<<<<<<");
    	// Fills the shared key response that every getter below reads; if this call fails, the
    	// getters return null and null-valued SecurityKeys are passed on.
    	getAlgKey.getDefaultSecurity() ;
    	try {
    		AsymmetricEncryptionAlgorithm asymmetricEncryptionAlgorithm  =  new AsymmetricEncryptionAlgorithm() ;
    		// For the asymmetric pairs the private key comes first and the public key second.
    		asymmetricEncryptionAlgorithm.initDefSymmetricKey(new SecurityKey(getAlgKey.getDefAsymPriKey()), new SecurityKey(getAlgKey.getDefAsymPubKey())) ;
    		log.info("初始化RSA默认密钥成功！");
    	}catch(Exception e) {
    		log.error("初始化RSA默认密钥失败!",e);
    	}
    	
    	try {
    		SymmetricEncryptionAlgorithm symmetricEncryptionAlgorithm =  new SymmetricEncryptionAlgorithm() ;
    		// For the symmetric algorithms the IV comes first and the key second, the reverse of
    		// what the parameter order for key pairs might suggest.
    		symmetricEncryptionAlgorithm.initDefSymmertrickKey(new SecurityKey(getAlgKey.getDefSymIV()), new SecurityKey(getAlgKey.getDefSymKey())) ;
    		log.info("初始化AES默认密钥成功！");
    	}catch(Exception e) {
    		log.error("初始化AES默认密钥失败！",e);
    	}
    	
    	try {
    		SM4EncryptionAlgorithm sm4EncryptionAlgorithm =  new SM4EncryptionAlgorithm() ;
    		sm4EncryptionAlgorithm.initDefSymmertrickKey(new SecurityKey(getAlgKey.getDefSm4IV()), new SecurityKey(getAlgKey.getDefSm4Key())) ;
    		log.info("初始化SM4默认密钥成功！");
    	}catch(Exception e) {
    		log.error("初始化SM4默认密钥失败！",e);
    	}
    	
    	try {
    		SM2EncryptionAlgorithm sm2EncryptionAlgorithm =  new SM2EncryptionAlgorithm() ;
    		sm2EncryptionAlgorithm.initDefSymmetricKey(new SecurityKey(getAlgKey.getDefSm2PriKey()), new SecurityKey(getAlgKey.getDefSm2PubKey())) ;
    		log.info("初始化SM2默认密钥成功！");
    	}catch(Exception e) {
    		log.error("初始化SM2默认密钥失败！",e);
    	}
    	//系统启动初始化传输加密配置
    	try {
			// "all_teams" is the tenant key for system-wide defaults; the return values are
			// ignored, so the calls are made here only for their effects at startup.
			securityTransferRpc.isEnableTransfer("all_teams") ;
			securityTransferRpc.isSMTransfer("all_teams") ;
    	}catch(Exception e) {
    		log.error("初始化传输加密配置失败！",e);
    	}
    	//系统启动初始化默认租户的存储加密配置
    	try {
    		// Loads and stores the store-encryption configuration for the default tenant.
    		getAlgKey.getTenantStoreConfig("all_teams") ;
    	}catch(Exception e) {
    		log.error("初始化默认租户的存储加密配置失败！",e);
    	}
    }
}
