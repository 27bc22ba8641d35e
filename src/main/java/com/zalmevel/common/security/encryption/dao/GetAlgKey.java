/*
 * Fetches key material and encryption settings from a remote Crypto RPC service. Each remote call
 * sends a freshly obtained random value from RpcUtil together with this application's name under
 * the "__RPC_RND__" and "__RPC_NAME__" keys. The default-key response replaces the instance field
 * cryptoJson, and the getters read single keys from it, returning null when a key is absent.
 * Encryptor configurations are cached in a static map per cipher type, and tenant store
 * configurations are handed to TenantKeyComInfo.
 */
package com.zalmevel.common.security.encryption.dao;

import com.zalmevel.common.security.encryption.tenant.TenantKeyComInfo;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.rpc.RpcUtil;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.securityframework.Crypto;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class GetAlgKey {
	private static final Logger logger = LoggerFactory.getLogger(GetAlgKey.class);
	
    public static final String LICENSE_MODULE = "license";

    @RpcReference
    private Crypto crypto;
    
    @Autowired
    private RpcUtil rpcUtil;
    
    /**
     * Starts empty, so every getter returns null until getDefaultSecurity has stored a response.
     */
    private JSONObject cryptoJson = new JSONObject();
    
    @Value("${spring.application.name}")
    private String rpcName;
    
    /**
     * Static and concurrent, so the cache is shared by all instances and safe for parallel access;
     * no entry is removed in this class.
     */
    private static Map<String, JSONObject>  encryptorMap = new ConcurrentHashMap<>();
	private static String rpcRnd;

	/**
     * 返回默认对称密钥
	 *
     */
    public String getDefSymKey() {
    	// Each getter follows the same pattern: it returns the named string when the key is
    	// present and null otherwise.
    	if(cryptoJson.containsKey("defSymKey")) {
    		return cryptoJson.getString("defSymKey");
    	}
        return null;
    }

    /**
     * 返回默认非对称密钥公钥
     */
    public String getDefAsymPubKey() {
    	if(cryptoJson.containsKey("defAsymPubKey")) {
    		return cryptoJson.getString("defAsymPubKey");
    	}
        return null;
    }

    /**
     * 返回默认非对称密钥私钥
     */
    public String getDefAsymPriKey() {
    	if(cryptoJson.containsKey("defAsymPriKey")) {
    		return cryptoJson.getString("defAsymPriKey");
    	}
        return null;
    }
    
    /**
     * 返回默认对称密钥起始向量
     */
    public String getDefSymIV() {
    	if(cryptoJson.containsKey("defSymIV")) {
    		return cryptoJson.getString("defSymIV");
    	}
        return null;
    }
    
    public String getDefSm4IV() {
    	if(cryptoJson.containsKey("defSm4IV")) {
    		return cryptoJson.getString("defSm4IV");
    	}
        return null;
    }
    
    public String getDefSm4Key() {
    	if(cryptoJson.containsKey("defSm4Key")) {
    		return cryptoJson.getString("defSm4Key");
    	}
        return null;
    }
    
    public String getDefSm2PriKey() {
    	if(cryptoJson.containsKey("defSm2PriKey")) {
    		return cryptoJson.getString("defSm2PriKey");
    	}
    	return null;
    }
    
    public String getDefSm2PubKey() {
    	if(cryptoJson.containsKey("defSm2PubKey")) {
    		return cryptoJson.getString("defSm2PubKey");
    	}
    	return null;
    }

	public void getDefaultSecurity(){
		try{
			// A new random value is fetched for every remote call rather than reused.
			SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(rpcName));
    		
    		Map<String, Object> rpcParams = new HashMap<String, Object> ();
    		rpcParams.put("__RPC_RND__", rpcRnd.getValue());
    		rpcParams.put("__RPC_NAME__", rpcName);
    		String cryptoString  = null ;
    		try {
    			WeaverSentinelContext.setDowngradeType(false);
    			// If the remote call throws, the error is logged, cryptoString stays null and the
    			// code still goes on to parse it.
    			cryptoString = crypto.getSecurityKey(rpcParams);
    		}catch(Exception e) {
    			logger.error(e.getMessage(), e);
    		}
			
			// The response replaces cryptoJson even when "result" is false, so after a failed call
			// the getters read from the failure response.
			cryptoJson = JSON.parseJsonStringToJsonObject(cryptoString);
			if(!cryptoJson.getBooleanValue("result")) {
				logger.error("rpc调用失败，失败原因：{}", cryptoJson.getString("msg"));
			}
			
    	}catch (Exception e) {
    		logger.error("rpc调用失败！", e);
    	}
	}
	
	public void getTenantStoreConfig(String tenantKey) {
		try{
			SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(rpcName));
    		
    		Map<String, Object> rpcParams = new HashMap<String, Object> ();
    		rpcParams.put("__RPC_RND__", rpcRnd.getValue());
    		rpcParams.put("__RPC_NAME__", rpcName);
    		// A null tenant key becomes "all_teams", and the same substitution is used for the
    		// storage key and the log message.
    		rpcParams.put("tenantKey",tenantKey==null?"all_teams":tenantKey);
    		String storeCryptoString = crypto.getStoreCryptoConfig(rpcParams);
			
			// A blank response is skipped without any log entry and leaves TenantKeyComInfo
			// unchanged.
			if(StringUtils.isNotBlank(storeCryptoString)) {
				JSONObject json = JSON.parseJsonStringToJsonObject(storeCryptoString);
				if(json.getBooleanValue("result")) {
					logger.info("系统默认的加密算法为：{}",json.getInteger("storeCrypto"));
					TenantKeyComInfo.put(tenantKey==null?"all_teams":tenantKey, json);
				}else {
					logger.error("获取{}租户的存储加密配置失败，rpc调用失败，失败原因：{}", tenantKey==null?"all_teams":tenantKey,json.getString("msg"));
				}
			}
			
    	}catch (Exception e) {
    		logger.error("rpc调用失败！", e);
    	}
	}
	
	public void setRpcRnd(String rpcRnd) {
		GetAlgKey.rpcRnd = rpcRnd;
	}
	
	public JSONObject getEncryptorByCipherType(String cipherType) {
		try {
			// A cache hit returns at once without a remote call; only successful lookups are
			// stored, so a failed one is retried on the next request.
			if(encryptorMap != null && encryptorMap.containsKey(cipherType)) {
	    		return encryptorMap.get(cipherType);
	    	}
			SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(rpcName));
    		
    		Map<String, Object> rpcParams = new HashMap<String, Object> ();
    		rpcParams.put("__RPC_RND__", rpcRnd.getValue());
    		rpcParams.put("__RPC_NAME__", rpcName);
    		// Always asks for the "all_teams" tenant, while the list lookup below uses the tenant
    		// of the current RPC context.
    		rpcParams.put("tenantKey", "all_teams");
    		rpcParams.put("cipherType", cipherType);
    		String encryptorJson = crypto.getEncryptorByCipherType(rpcParams);
			
			if(StringUtils.isNotBlank(encryptorJson)) {
				JSONObject json = JSON.parseJsonStringToJsonObject(encryptorJson);
				if(json.getBooleanValue("result")) {
					// The "data" field holds JSON text of its own, so it is parsed a second time
					// before being cached.
					JSONObject jsonObject = JSON.parseJsonStringToJsonObject(json.getString("data"));
					encryptorMap.put(cipherType, jsonObject);
					return jsonObject;
				}else {
					logger.error("获取{}加密机的配置信息失败，rpc调用失败，失败原因：{}", cipherType, json.getString("msg"));
				}
			}
			return null ;
		}catch (Exception e) {
    		logger.error("rpc调用失败！", e);
    	}
		return null ;
	}

	public JSONArray listSecurityEncryptorBasicInfo() {
		try {
			SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(rpcName));
    		
    		Map<String, Object> rpcParams = new HashMap<String, Object> ();
    		rpcParams.put("__RPC_RND__", rpcRnd.getValue());
    		rpcParams.put("__RPC_NAME__", rpcName);
    		// The tenant comes from the current RPC context, so the list can differ between
    		// callers.
    		rpcParams.put("tenantKey", TenantRpcContext.getTenantKey());
    		String encryptorJson = crypto.getEncryptorList(rpcParams);
			
			if(StringUtils.isNotBlank(encryptorJson)) {
				JSONObject json = JSON.parseJsonStringToJsonObject(encryptorJson);
				if(json.getBooleanValue("result")) {
					JSONArray jsonObject = JSON.parseJsonStringToJsonArry(json.getString("data"));
					return jsonObject;
				}else {
					logger.error("获取加密机列表失败，rpc调用失败，失败原因：{}", json.getString("msg"));
					// Failures, blank responses and exceptions all yield an empty JSONArray
					// instead of null.
					return new JSONArray();
				}
			}
			
    	}catch (Exception e) {
    		logger.error("rpc调用失败！", e);
    	}
		return new JSONArray();
	}
}
