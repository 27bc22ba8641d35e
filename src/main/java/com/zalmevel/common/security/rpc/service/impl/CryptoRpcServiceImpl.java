/*
 * Provides encryption, decryption, signing and verification for strings, lists and streams, using
 * either a key the caller passes in or a key found by key index and tenant. The key-index
 * operations take one of three paths. A non-blank keyIndex that names no known algorithm type is
 * used as both the key and the type by the caller-key overloads. With isNative true, key material
 * is fetched through getSecurityKeyByKeyIndexAndTenantKey and the work runs locally in an
 * EncryptionAlgorithm; otherwise the data goes to the remote crypto service, which answers with a
 * JSON envelope of result, msg and data. The stream overloads always run locally, fetched keys are
 * kept in a static cache, and the failures the code checks for are logged and returned as null, or
 * false for verification, rather than thrown.
 */
package com.zalmevel.common.security.rpc.service.impl;

import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.tenant.LRUCache;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.rpc.RpcUtil;
import com.zalmevel.common.security.rpc.service.CryptoRpcService;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.securityframework.Crypto;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CryptoRpcServiceImpl implements CryptoRpcService {

	/**
	 * Remote crypto service reached through the RpcReference field; every remote operation and
	 * every key lookup on a cache miss goes through it.
	 */
	@RpcReference
	private Crypto crypto;

	/**
	 * Application name from spring.application.name; getRpcInfo sends it as __RPC_NAME__ and also
	 * passes it to rpcUtil to get the __RPC_RND__ value.
	 */
	@Value("${spring.application.name}")
	private String rpcName;
	/**
	 * Used only by getRpcInfo, to get the per-request value tied to rpcName.
	 */
	@Autowired
	private RpcUtil rpcUtil;

	private final Logger logger = LoggerFactory.getLogger(CryptoRpcServiceImpl.class);

	/**
	 * Largest list sent in one remote batch encrypt or decrypt request; longer lists are split
	 * into chunks of this size. subList compares against the literal 500, so the two values are
	 * coupled.
	 */
	private static int BATCH_MAX_SIZE = 500;
	/**
	 * 使用密钥加密
	 * @param data 待加密数据
	 * @param securityKey 加密密钥
	 * @return 加密后数据
	 */
	@Override
	public String encrypt(String data, SecurityKey securityKey, String secTypeDesc) {
		// Null or empty text returns null before any algorithm is resolved.
		if (StringUtils.isEmpty(data)) {
			return null;
		}
		EncryptionAlgorithm encryptionAlgorithm = null;
		// Family choice: symmetric if secTypeDesc is a symmetric type name, asymmetric if it is an
		// asymmetric one, and symmetric for any other value, including a keyIndex passed in by the
		// fallback branches.
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
		} else {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		}
		// No IV is passed here, unlike the fetched-key path, which supplies secIv from the key
		// lookup.
		return encryptionAlgorithm.encrypt(data, securityKey);
	}

	@Override
	public InputStream encrypt(InputStream is, SecurityKey securityKey, String secTypeDesc) {
		// A null stream returns null without resolving an algorithm.
		if (is == null) {
			return null;
		}
		EncryptionAlgorithm encryptionAlgorithm = null;
		// Same family selection as the string overload: unknown type names fall through to
		// symmetric.
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
		} else {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		}
		return encryptionAlgorithm.encrypt(is, securityKey);
	}

	@Override
	public OutputStream encrypt(OutputStream is, SecurityKey securityKey, String secTypeDesc) {
		// Null output stream returns null; otherwise the same family selection as the other
		// caller-key overloads.
		if (is == null) {
			return null;
		}
		EncryptionAlgorithm encryptionAlgorithm = null;
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
		} else {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		}
		return encryptionAlgorithm.encrypt(is, securityKey);
	}

	@Override
	public List<String> batchEncrypt(List<String> data, SecurityKey securityKey, String secTypeDesc) {
		// Null or empty input returns null rather than an empty list, unlike the key-index batch
		// overloads, which hand back the input list.
		if (data == null || data.isEmpty()) {
			return null;
		}
		// The algorithm is resolved once and reused for every element.
		EncryptionAlgorithm encryptionAlgorithm = null;
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
		} else {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		}
		List<String> dataList = new ArrayList<>();
		// Output keeps input order with exactly one entry per input element; each element is
		// handed to the algorithm as it is.
		for (String dt : data) {
			dataList.add(encryptionAlgorithm.encrypt(dt, securityKey));
		}
		return dataList;
	}

	/**
	 * 使用在线密钥加密
	 * @param data   待加密数据
	 * @param keyIndex  加密密钥索引号
	 * @param tenantKey 租户密钥
	 * @return 加密后数据
	 */
	@Override
	public String encrypt(String data, String keyIndex, String tenantKey) {
		// Defaults isNative to false, so unless keyIndex hits the fallback branch this always goes
		// to the remote service.
		return this.encrypt(data, keyIndex, tenantKey, false);
	}


	@Override
	public InputStream encrypt(InputStream is, String keyIndex, String tenantKey, boolean isNative) {
		// Fallback: a non-blank keyIndex that is neither a symmetric nor an asymmetric type name
		// becomes both key and type. For example, keyIndex "abc" becomes new SecurityKey("abc")
		// with secTypeDesc "abc", which the caller-key overload sends to the symmetric family.
		// isNative is never read here because streams have no remote path.
		if (StringUtils.isNotBlank(keyIndex) && !EncryptionAlgorithmManager.isSymmetric(keyIndex) && !EncryptionAlgorithmManager.isASymmetric(keyIndex)) {
			return this.encrypt(is, new SecurityKey(keyIndex), keyIndex);
		}
		JSONObject keyJson;
		// Encryption asks for key material without the private key (needPrivateKey false), so it
		// uses a different cache entry from decryption for the same index and tenant.
		keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, false);
		// A failed lookup is logged with the envelope's msg and null is returned.
		if (!keyJson.getBooleanValue("result")) {
			logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
			return null;
		}
		JSONObject keyInfoJson = keyJson.getJSONObject("data");
		String secTypeDesc = keyInfoJson.getString("secTypeDesc");
		SecurityKey secKey = null;
		EncryptionAlgorithm encryptionAlgorithm = null;
		InputStream encData = null;
		// Symmetric types use secKey plus secIv, and asymmetric types use secPubKey; if
		// secTypeDesc matches neither, encData stays null and null is returned.
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			secKey = new SecurityKey(keyInfoJson.getString("secKey"));
			SecurityKey secIv = new SecurityKey(keyInfoJson.getString("secIv"));
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
			// The stream encrypt takes only a key, so the IV is set on the instance first and
			// cleared right after the call, so this key's IV is not left on the instance.
			encryptionAlgorithm.setIv(secIv);
			// Every fetched-key path in this class sets this flag on the instance before using it.
			encryptionAlgorithm.setFromCryptoService(true);
			encData = encryptionAlgorithm.encrypt(is, secKey);
			encryptionAlgorithm.setIv(null);
		} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			// Asymmetric encryption uses the public key from the lookup.
			secKey = new SecurityKey(keyInfoJson.getString("secPubKey"));
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
			encryptionAlgorithm.setFromCryptoService(true);
			encData = encryptionAlgorithm.encrypt(is, secKey);
		}
		return encData;
	}

	@Override
	public OutputStream encrypt(OutputStream is, String keyIndex, String tenantKey, boolean isNative) {
		// Same fallback, lookup and IV handling as the InputStream overload, returning the
		// algorithm's OutputStream instead.
		if (StringUtils.isNotBlank(keyIndex) && !EncryptionAlgorithmManager.isSymmetric(keyIndex) && !EncryptionAlgorithmManager.isASymmetric(keyIndex)) {
			return this.encrypt(is, new SecurityKey(keyIndex), keyIndex);
		}
		JSONObject keyJson;
		keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, false);
		if (!keyJson.getBooleanValue("result")) {
			logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
			return null;
		}
		JSONObject keyInfoJson = keyJson.getJSONObject("data");
		String secTypeDesc = keyInfoJson.getString("secTypeDesc");
		SecurityKey secKey = null;
		EncryptionAlgorithm encryptionAlgorithm = null;
		OutputStream encData = null;
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			secKey = new SecurityKey(keyInfoJson.getString("secKey"));
			SecurityKey secIv = new SecurityKey(keyInfoJson.getString("secIv"));
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
			// IV set before and cleared after the call, as in the InputStream overload.
			encryptionAlgorithm.setIv(secIv);
			encryptionAlgorithm.setFromCryptoService(true);
			encData = encryptionAlgorithm.encrypt(is, secKey);
			encryptionAlgorithm.setIv(null);
		} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			secKey = new SecurityKey(keyInfoJson.getString("secPubKey"));
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
			encryptionAlgorithm.setFromCryptoService(true);
			encData = encryptionAlgorithm.encrypt(is, secKey);
		}
		return encData;
	}

	@Override
	public String encrypt(String data, String keyIndex, String tenantKey, boolean isNative) {
		// Same fallback as the other key-index overloads: an unknown type name in keyIndex is
		// treated as a literal key.
		if (StringUtils.isNotBlank(keyIndex) && !EncryptionAlgorithmManager.isSymmetric(keyIndex) && !EncryptionAlgorithmManager.isASymmetric(keyIndex)) {
			return this.encrypt(data, new SecurityKey(keyIndex), keyIndex);
		}
		// isNative selects local work with fetched key material; otherwise the request is sent to
		// the remote service.
		if (isNative) {
			JSONObject keyJson;
			keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, false);
			if (!keyJson.getBooleanValue("result")) {
				logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
				return null;
			}
			JSONObject keyInfoJson = keyJson.getJSONObject("data");
			String secTypeDesc = keyInfoJson.getString("secTypeDesc");
			SecurityKey secKey = null;
			EncryptionAlgorithm encryptionAlgorithm = null;
			String encData = null;
			if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
				secKey = new SecurityKey(keyInfoJson.getString("secKey"));
				SecurityKey secIv = new SecurityKey(keyInfoJson.getString("secIv"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				// The string encrypt takes the IV as an argument, so no setIv or clearing is
				// needed here.
				encData = encryptionAlgorithm.encrypt(data, secKey, secIv);
			} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
				secKey = new SecurityKey(keyInfoJson.getString("secPubKey"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				encData = encryptionAlgorithm.encrypt(data, secKey);
			}
			return encData;
		}
		// The outer try covers getRpcInfo, including its rpcUtil call, and the envelope handling;
		// any exception there is logged and returns null.
		try {
			// The map carries the key index and tenant rather than key material, and the plaintext
			// is added under "data".
			Map rpcParams = getRpcInfo(keyIndex, tenantKey, false);
			rpcParams.put("data", data);
			JSONObject resultJson = new JSONObject();
			try {
				// Called before each remote call in this class.
				WeaverSentinelContext.setDowngradeType(false);
				// An exception from the call or the parse is logged and leaves resultJson as the
				// empty object created above, so execution continues to the checks below.
				resultJson = JSON.parseJsonStringToJsonObject(crypto.encrypt(rpcParams));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			// Reached when the parser returns null for the service's response string.
			if (resultJson == null) {
				logger.error("远程加密失败，加密服务响应为空。");
				return null;
			}
			if (!resultJson.getBooleanValue("result")) {
				logger.error("远程加密失败，错误原因为：{}", resultJson.getString("msg"));
				return null;
			}
			// The ciphertext comes from the envelope's data field.
			return resultJson.getString("data");
		} catch (Exception e) {
			logger.error("rpc远程加密异常！", e);
			return null;
		}
	}

	/**
	 * 使用在线密钥加密
	 *
	 * @param data      待加密数据
	 * @param keyIndex  加密密钥索引号
	 * @param tenantKey 租户密钥
	 * @return 加密后数据
	 */
	@Override
	public List<String> batchEncrypt(List<String> data, String keyIndex, String tenantKey) {
		// Defaults to the remote path unless keyIndex falls into the fallback branch.
		return batchEncrypt(data, keyIndex, tenantKey, false);
	}

	@Override
	public List<String> batchEncrypt(List<String> data, String keyIndex, String tenantKey, boolean isNative) {
		// The fallback runs before the empty check, so with a literal key an empty list goes to
		// the caller-key batchEncrypt and returns null.
		if (StringUtils.isNotBlank(keyIndex) && !EncryptionAlgorithmManager.isSymmetric(keyIndex) && !EncryptionAlgorithmManager.isASymmetric(keyIndex)) {
			return this.batchEncrypt(data, new SecurityKey(keyIndex), keyIndex);
		}
		// Collects results from the local loop or from each remote chunk, in input order.
		List<String> dataList = new ArrayList<>();
		// Null or empty input returns the input itself: null stays null and an empty list comes
		// back as it is.
		if (data == null || data.isEmpty()) {
			return data;
		}
		// A single key lookup serves the whole list.
		if (isNative) {
			JSONObject keyJson;
			keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, false);
			if (!keyJson.getBooleanValue("result")) {
				logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
				return null;
			}
			JSONObject keyInfoJson = keyJson.getJSONObject("data");
			String secTypeDesc = keyInfoJson.getString("secTypeDesc");
			SecurityKey secKey = null;
			EncryptionAlgorithm encryptionAlgorithm = null;
			String encData = null;
			// Every element is encrypted with the same key and IV; if the type is neither
			// symmetric nor asymmetric, the list returned is empty.
			if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
				secKey = new SecurityKey(keyInfoJson.getString("secKey"));
				SecurityKey secIv = new SecurityKey(keyInfoJson.getString("secIv"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				for (String dt : data) {
					encData = encryptionAlgorithm.encrypt(dt, secKey, secIv);
					dataList.add(encData);
				}
			} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
				secKey = new SecurityKey(keyInfoJson.getString("secPubKey"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				for (String dt : data) {
					encData = encryptionAlgorithm.encrypt(dt, secKey);
					dataList.add(encData);
				}
			}
			return dataList;
		}
		try {
			// One map is reused for all chunks, and only "data" is overwritten, so the key index,
			// tenant and per-request value are obtained once for the whole batch.
			Map rpcParams = getRpcInfo(keyIndex, tenantKey, false);
			int size = data.size();
			// Chunking example: 1234 items gives group 2 and mod 234, so the requests cover
			// [0,500), [500,1000) and [1000,1234). 1000 items gives two full chunks and mod 0, so
			// no third call is made. Exactly 500 items takes the else branch as a single request.
			if (size > BATCH_MAX_SIZE) {
				int group = size / BATCH_MAX_SIZE;
				int mod = size % BATCH_MAX_SIZE;
				for (int i = 0; i < group; i++) {
					// Because size is above 500 here, subList returns a List.subList view over
					// data rather than the whole list.
					List<String> gDataList = subList(data, i * BATCH_MAX_SIZE, (i + 1) * BATCH_MAX_SIZE);
					rpcParams.put("data", gDataList);
					List<String> newData = batchEncryptRpc(rpcParams);
					// If any chunk fails, results already gathered are discarded and null is
					// returned, though the earlier chunks were already processed remotely.
					if (newData == null) {
						return null;
					}
					dataList.addAll(newData);
				}
				if (mod > 0) {
					List<String> mDataList = subList(data, group * BATCH_MAX_SIZE, size);
					rpcParams.put("data", mDataList);
					List<String> newData = batchEncryptRpc(rpcParams);
					if (newData == null) {
						return null;
					}
					dataList.addAll(newData);
				}
				return dataList;
			} else {
				rpcParams.put("data", data);
				// Null when batchEncryptRpc reports a failure.
				dataList = batchEncryptRpc(rpcParams);
				return dataList;
			}
		} catch (Exception e) {
			logger.error("rpc远程加密异常！", e);
			return null;
		}
	}


	/**
	 * Sends one chunk and unpacks the envelope. Exceptions from the crypto call or the parse are
	 * not caught here; they reach the caller's outer catch, which returns null.
	 */
	private List<String> batchEncryptRpc(Map rpcParams) {
		JSONObject resultJson = JSON.parseJsonStringToJsonObject(crypto.batchEncrypt(rpcParams));
		List<String> dataList = new ArrayList<>();
		if (resultJson == null) {
			logger.error("远程加密失败，加密服务响应为空。");
			return null;
		}
		if (!resultJson.getBooleanValue("result")) {
			logger.error("远程加密失败，错误原因为：{}", resultJson.getString("msg"));
			return null;
		}
		// The data field holds a JSON array string; it is parsed and copied element by element in
		// the same order.
		JSONArray dataArray = JSON.parseJsonStringToJsonArry(resultJson.getString("data"));
		for (int i = 0; i < dataArray.size(); i++) {
			dataList.add(dataArray.getString(i));
		}
		return dataList;
	}

	/**
	 * Returns the list unchanged when it is null, empty or shorter than 500 elements; otherwise it
	 * returns a view of [fromIndex, endIndex). Callers reach it only with lists longer than
	 * BATCH_MAX_SIZE.
	 */
	private List<String> subList(List<String> dataList, int fromIndex, int endIndex) {
		if (dataList == null || dataList.isEmpty() || dataList.size() < 500) {
			return dataList;
		}
		List<String> data = dataList.subList(fromIndex, endIndex);
		return data;
	}

	/**
	 * 使用密钥解密
	 *
	 * @param data        待解密数据
	 * @param securityKey 加密密钥
	 * @return 解密密后数据
	 */
	@Override
	public String decrypt(String data, SecurityKey securityKey, String secTypeDesc) {
		// Null or empty ciphertext returns null before any algorithm is resolved.
		if (StringUtils.isEmpty(data)) {
			return null;
		}
		EncryptionAlgorithm encryptionAlgorithm = null;
		// Same family selection as encrypt; any other type name is decrypted as symmetric.
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
		} else {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		}
		return encryptionAlgorithm.decrypt(data, securityKey);
	}

	@Override
	public InputStream decrypt(InputStream is, SecurityKey securityKey, String secTypeDesc) {
		// A null stream returns null; otherwise decryption with the caller's key.
		if (is == null) {
			return null;
		}
		EncryptionAlgorithm encryptionAlgorithm = null;
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
		} else {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		}
		return encryptionAlgorithm.decrypt(is, securityKey);
	}

	@Override
	public OutputStream decrypt(OutputStream is, SecurityKey securityKey, String secTypeDesc) {
		// A null output stream returns null; otherwise the same selection as the other decrypt
		// overloads.
		if (is == null) {
			return null;
		}
		EncryptionAlgorithm encryptionAlgorithm = null;
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
		} else {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		}
		return encryptionAlgorithm.decrypt(is, securityKey);
	}

	@Override
	public List<String> batchDecrypt(List<String> data, SecurityKey securityKey, String secTypeDesc) {
		// Null or empty input returns null; otherwise one decrypted entry per element, in input
		// order.
		if (data == null || data.isEmpty()) {
			return null;
		}
		EncryptionAlgorithm encryptionAlgorithm = null;
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
		} else {
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
		}
		List<String> dataList = new ArrayList<>();
		for (String dt : data) {
			dataList.add(encryptionAlgorithm.decrypt(dt, securityKey));
		}
		return dataList;
	}

	/**
	 * 使用在线密钥解密
	 *
	 * @param data      待解密数据
	 * @param keyIndex  加密密钥索引号
	 * @param tenantKey 租户密钥
	 * @return 解密密后数据
	 */
	@Override
	public String decrypt(String data, String keyIndex, String tenantKey) {
		// Defaults isNative to false, so the remote service is used unless keyIndex hits the
		// fallback.
		return this.decrypt(data, keyIndex, tenantKey, false);
	}

	@Override
	public String decrypt(String data, String keyIndex, String tenantKey, boolean isNative) {
		// An unknown type name in keyIndex is used as a literal symmetric-family key.
		if (StringUtils.isNotBlank(keyIndex) && !EncryptionAlgorithmManager.isSymmetric(keyIndex) && !EncryptionAlgorithmManager.isASymmetric(keyIndex)) {
			return this.decrypt(data, new SecurityKey(keyIndex), keyIndex);
		}
		if (isNative) {
			JSONObject keyJson;
			// Decryption requests the private key (needPrivateKey true), so the lookup is cached
			// under a key ending "_true", separate from encryption's "_false" entry.
			keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, true);
			if (!keyJson.getBooleanValue("result")) {
				logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
				return null;
			}
			JSONObject keyInfoJson = keyJson.getJSONObject("data");
			String secTypeDesc = keyInfoJson.getString("secTypeDesc");
			SecurityKey secKey = null;
			EncryptionAlgorithm encryptionAlgorithm = null;
			String encData = null;
			if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
				secKey = new SecurityKey(keyInfoJson.getString("secKey"));
				SecurityKey secIv = new SecurityKey(keyInfoJson.getString("secIv"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				encData = encryptionAlgorithm.decrypt(data, secKey, secIv);
			} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
				// Asymmetric decryption uses the private key from the lookup.
				secKey = new SecurityKey(keyInfoJson.getString("secPriKey"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				encData = encryptionAlgorithm.decrypt(data, secKey);
			}
			return encData;
		}
		try {
			// The remote request still sends needPrivateKey false; only the local lookup path
			// varies the flag.
			Map rpcParams = getRpcInfo(keyIndex, tenantKey, false);
			rpcParams.put("data", data);
			JSONObject resultJson = new JSONObject();
			try {
				WeaverSentinelContext.setDowngradeType(false);
				// Same envelope handling as remote encrypt: a caught exception leaves the empty
				// object, and a null parse result returns null.
				resultJson = JSON.parseJsonStringToJsonObject(crypto.decrypt(rpcParams));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			if (resultJson == null) {
				logger.error("远程解密失败，解密服务响应为空。");
				return null;
			}
			if (!resultJson.getBooleanValue("result")) {
				logger.error("远程解密失败，错误原因为：{}", resultJson.getString("msg"));
				return null;
			}
			return resultJson.getString("data");
		} catch (Exception e) {
			logger.error("rpc远程解密异常！", e);
			return null;
		}
	}

	@Override
	public InputStream decrypt(InputStream is, String keyIndex, String tenantKey, boolean isNative) {

		// Same fallback; isNative is not read because stream decryption always runs locally.
		if (StringUtils.isNotBlank(keyIndex) && !EncryptionAlgorithmManager.isSymmetric(keyIndex) && !EncryptionAlgorithmManager.isASymmetric(keyIndex)) {
			return this.decrypt(is, new SecurityKey(keyIndex), keyIndex);
		}
		JSONObject keyJson;
		// The private key is requested for decryption.
		keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, true);
		if (!keyJson.getBooleanValue("result")) {
			logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
			return null;
		}
		JSONObject keyInfoJson = keyJson.getJSONObject("data");
		String secTypeDesc = keyInfoJson.getString("secTypeDesc");
		SecurityKey secKey = null;
		EncryptionAlgorithm encryptionAlgorithm = null;
		InputStream encData = null;
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			secKey = new SecurityKey(keyInfoJson.getString("secKey"));
			SecurityKey secIv = new SecurityKey(keyInfoJson.getString("secIv"));
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
			// The IV is set on the instance around the stream decrypt and cleared afterwards,
			// mirroring the stream encrypt.
			encryptionAlgorithm.setIv(secIv);
			encryptionAlgorithm.setFromCryptoService(true);
			encData = encryptionAlgorithm.decrypt(is, secKey);
			encryptionAlgorithm.setIv(null);
		} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			secKey = new SecurityKey(keyInfoJson.getString("secPriKey"));
			encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
			encryptionAlgorithm.setFromCryptoService(true);
			encData = encryptionAlgorithm.decrypt(is, secKey);
		}
		return encData;
	}

	/**
	 * 使用在线密钥解密
	 *
	 * @param data      待解密数据
	 * @param keyIndex  加密密钥索引号
	 * @param tenantKey 租户密钥
	 * @return 解密密后数据
	 */
	@Override
	public List<String> batchDecrypt(List<String> data, String keyIndex, String tenantKey) {
		return batchDecrypt(data, keyIndex, tenantKey, false);
	}

	@Override
	public List<String> batchDecrypt(List<String> data, String keyIndex, String tenantKey, boolean isNative) {
		List<String> dataList = new ArrayList<>();
		// The empty check comes before the fallback here, so an empty list returns itself even
		// when keyIndex is a literal key.
		if (data == null || data.isEmpty()) {
			return data;
		}
		if (StringUtils.isNotBlank(keyIndex) && !EncryptionAlgorithmManager.isSymmetric(keyIndex) && !EncryptionAlgorithmManager.isASymmetric(keyIndex)) {
			return this.batchDecrypt(data, new SecurityKey(keyIndex), keyIndex);
		}
		if (isNative) {
			JSONObject keyJson;
			// One private-key lookup serves every element.
			keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, true);
			if (!keyJson.getBooleanValue("result")) {
				logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
				return null;
			}
			JSONObject keyInfoJson = keyJson.getJSONObject("data");
			String secTypeDesc = keyInfoJson.getString("secTypeDesc");
			SecurityKey secKey = null;
			EncryptionAlgorithm encryptionAlgorithm = null;
			String encData = null;
			if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
				secKey = new SecurityKey(keyInfoJson.getString("secKey"));
				SecurityKey secIv = new SecurityKey(keyInfoJson.getString("secIv"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				// Elements are decrypted one by one with the same key and IV, and the result order
				// matches the input.
				for (String dt : data) {
					encData = encryptionAlgorithm.decrypt(dt, secKey, secIv);
					dataList.add(encData);
				}
			} else if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
				secKey = new SecurityKey(keyInfoJson.getString("secPriKey"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				for (String dt : data) {
					encData = encryptionAlgorithm.decrypt(dt, secKey);
					dataList.add(encData);
				}
			}
			return dataList;
		}
		try {
			// Same chunking as batchEncrypt, for example 1234 items gives three requests of 500,
			// 500 and 234.
			Map rpcParams = getRpcInfo(keyIndex, tenantKey, false);
			int size = data.size();
			if (size > BATCH_MAX_SIZE) {
				int group = size / BATCH_MAX_SIZE;
				int mod = size % BATCH_MAX_SIZE;
				for (int i = 0; i < group; i++) {
					List<String> gDataList = subList(data, i * BATCH_MAX_SIZE, (i + 1) * BATCH_MAX_SIZE);
					rpcParams.put("data", gDataList);
					List<String> newData = batchDecryptRpc(rpcParams);
					// A failing chunk makes the whole call return null.
					if (newData == null) {
						return null;
					}
					dataList.addAll(newData);
				}
				if (mod > 0) {
					List<String> mDataList = subList(data, group * BATCH_MAX_SIZE, size);
					rpcParams.put("data", mDataList);
					List<String> newData = batchDecryptRpc(rpcParams);
					if (newData == null) {
						return null;
					}
					dataList.addAll(newData);
				}
				return dataList;
			} else {
				rpcParams.put("data", data);
				dataList = batchDecryptRpc(rpcParams);
				return dataList;
			}
		} catch (Exception e) {
			logger.error("rpc远程解密异常！", e);
			return null;
		}
	}

	private List<String> batchDecryptRpc(Map rpcParams) {
		// Mirrors batchEncryptRpc: exceptions propagate to the caller, and a null or failed
		// envelope gives null.
		JSONObject resultJson = JSON.parseJsonStringToJsonObject(crypto.batchDecrypt(rpcParams));
		List<String> dataList = new ArrayList<>();
		if (resultJson == null) {
			logger.error("远程解密失败，解密服务响应为空。");
			return null;
		}
		if (!resultJson.getBooleanValue("result")) {
			logger.error("远程解密失败，错误原因为：{}", resultJson.getString("msg"));
			return null;
		}
		JSONArray dataArray = JSON.parseJsonStringToJsonArry(resultJson.getString("data"));
		for (int i = 0; i < dataArray.size(); i++) {
			dataList.add(dataArray.getString(i));
		}
		return dataList;
	}


	/**
	 * 使用在线密钥签名
	 *
	 * @param data      待签名数据
	 * @param keyIndex  加密密钥索引号
	 * @param tenantKey 租户密钥
	 * @return 签名
	 */
	@Override
	public String sign(String data, String keyIndex, String tenantKey) {
		// Defaults to remote signing.
		return this.sign(data, keyIndex, tenantKey, false);
	}

	@Override
	public String sign(String data, String keyIndex, String tenantKey, boolean isNative) {
		// Fallback signing uses a symmetric-family instance for type keyIndex and calls sign(data)
		// with no key argument, unlike the encrypt and decrypt fallbacks, which wrap keyIndex as
		// the key.
		if (StringUtils.isNotBlank(keyIndex) && !EncryptionAlgorithmManager.isSymmetric(keyIndex) && !EncryptionAlgorithmManager.isASymmetric(keyIndex)) {
			EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", keyIndex);
			return encryptionAlgorithm.sign(data);
		}
		if (isNative) {
			JSONObject keyJson;
			// Signing needs the private key, so it shares the cache entry used by decryption.
			keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, true);
			if (!keyJson.getBooleanValue("result")) {
				logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
				return null;
			}
			JSONObject keyInfoJson = keyJson.getJSONObject("data");
			String secTypeDesc = keyInfoJson.getString("secTypeDesc");
			SecurityKey secKey = null;
			EncryptionAlgorithm encryptionAlgorithm = null;
			String encData = null;
			// Only asymmetric types sign; a symmetric or unknown type is logged and gives null.
			if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
				secKey = new SecurityKey(keyInfoJson.getString("secPriKey"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				encData = encryptionAlgorithm.sign(data, secKey);
				return encData;
			} else {
				logger.error("签名失败，签名算法不能使用对称算法[{}]。", secTypeDesc);
				return null;
			}
		}
		try {
			Map rpcParams = getRpcInfo(keyIndex, tenantKey, false);
			rpcParams.put("data", data);
			JSONObject resultJson = new JSONObject();
			try {
				WeaverSentinelContext.setDowngradeType(false);
				// The remote signature request carries the same index and tenant fields as the
				// other remote calls.
				resultJson = JSON.parseJsonStringToJsonObject(crypto.sign(rpcParams));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			if (resultJson == null) {
				logger.error("远程签名失败，签名服务响应为空。");
				return null;
			}
			if (!resultJson.getBooleanValue("result")) {
				logger.error("远程签名失败，错误原因为：{}", resultJson.getString("msg"));
				return null;
			}
			// The signature string comes from the envelope's data field.
			return resultJson.getString("data");
		} catch (Exception e) {
			logger.error("rpc远程签名异常！", e);
			return null;
		}
	}

	/**
	 * 使用在线密钥签名
	 *
	 * @param data      待签名数据
	 * @param keyIndex  加密密钥索引号
	 * @param tenantKey 租户密钥
	 * @return 签名
	 */
	@Override
	public List<String> batchSign(List<String> data, String keyIndex, String tenantKey) {
		// Defaults to remote signing.
		return batchSign(data, keyIndex, tenantKey, false);
	}

	@Override
	public List<String> batchSign(List<String> data, String keyIndex, String tenantKey, boolean isNative) {
		List<String> signDataList = new ArrayList<>();
		// There is no literal-key fallback branch here, unlike sign; null or empty input returns
		// null.
		if (data == null || data.isEmpty()) {
			return null;
		}
		if (isNative) {
			JSONObject keyJson;
			// One private-key lookup, then each element is signed in order with the same key.
			keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, true);
			if (!keyJson.getBooleanValue("result")) {
				logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
				return null;
			}
			JSONObject keyInfoJson = keyJson.getJSONObject("data");
			String secTypeDesc = keyInfoJson.getString("secTypeDesc");
			SecurityKey secKey = null;
			EncryptionAlgorithm encryptionAlgorithm = null;
			String signData = null;
			if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
				secKey = new SecurityKey(keyInfoJson.getString("secPriKey"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				for (String dt : data) {
					signData = encryptionAlgorithm.sign(dt, secKey);
					signDataList.add(signData);
				}
				return signDataList;
			} else {
				logger.error("签名失败，签名算法不能使用对称算法[{}]。", secTypeDesc);
				return null;
			}
		}
		try {
			// Unlike batch encrypt and decrypt, the whole list is sent in one request with no
			// BATCH_MAX_SIZE chunking.
			Map rpcParams = getRpcInfo(keyIndex, tenantKey, false);
			rpcParams.put("data", data);
			JSONObject resultJson = new JSONObject();
			try {
				WeaverSentinelContext.setDowngradeType(false);
				resultJson = JSON.parseJsonStringToJsonObject(crypto.batchSign(rpcParams));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			if (resultJson == null) {
				logger.error("远程签名失败，签名服务响应为空。");
				return null;
			}
			if (!resultJson.getBooleanValue("result")) {
				logger.error("远程签名失败，错误原因为：{}", resultJson.getString("msg"));
				return null;
			}
			// The signatures are parsed from the JSON array string in data, one per returned
			// element.
			JSONArray dataArray = JSON.parseJsonStringToJsonArry(resultJson.getString("data"));
			for (int i = 0; i < dataArray.size(); i++) {
				signDataList.add(dataArray.getString(i));
			}
			return signDataList;
		} catch (Exception e) {
			logger.error("rpc远程签名异常！", e);
			return null;
		}
	}

	/**
	 * 使用在线密钥验签
	 *
	 * @param data      原始数据
	 * @param signData  签名数据
	 * @param keyIndex  加密密钥索引号
	 * @param tenantKey 租户密钥
	 * @return 签名
	 */
	@Override
	public boolean verifySign(String data, String signData, String keyIndex, String tenantKey) {
		// Defaults to remote verification.
		return this.verifySign(data, signData, keyIndex, tenantKey, false);
	}

	@Override
	public boolean verifySign(String data, String signData, String keyIndex, String tenantKey, boolean isNative) {
		// Fallback verification uses a symmetric-family instance for type keyIndex and calls
		// verifySign(data, signData) with no key.
		if (StringUtils.isNotBlank(keyIndex) && !EncryptionAlgorithmManager.isSymmetric(keyIndex) && !EncryptionAlgorithmManager.isASymmetric(keyIndex)) {
			EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", keyIndex);
			return encryptionAlgorithm.verifySign(data, signData);
		}
		if (isNative) {
			JSONObject keyJson;
			// Verification uses the public key, so it shares the needPrivateKey false cache entry
			// with encryption.
			keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, false);
			if (!keyJson.getBooleanValue("result")) {
				logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
				return false;
			}
			JSONObject keyInfoJson = keyJson.getJSONObject("data");
			String secTypeDesc = keyInfoJson.getString("secTypeDesc");
			SecurityKey secKey = null;
			EncryptionAlgorithm encryptionAlgorithm = null;
			// Only asymmetric types verify; any other type returns false.
			if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
				secKey = new SecurityKey(keyInfoJson.getString("secPubKey"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				// Argument order is data, key, then signature.
				return encryptionAlgorithm.verifySign(data, secKey, signData);
			} else {
				logger.error("验证签名失败，签名算法不能使用对称算法[{}]。", secTypeDesc);
				return false;
			}
		}
		try {
			Map rpcParams = getRpcInfo(keyIndex, tenantKey, false);
			rpcParams.put("data", data);
			// Both the original data and the signature travel in one request map.
			rpcParams.put("signData", signData);
			JSONObject resultJson = new JSONObject();
			try {
				WeaverSentinelContext.setDowngradeType(false);
				resultJson = JSON.parseJsonStringToJsonObject(crypto.verifySign(rpcParams));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			if (resultJson == null) {
				logger.error("远程验证签名失败，签名服务响应为空。");
				// Every failure returns false, the same value as a signature that does not match,
				// so the return value alone does not tell the two apart.
				return false;
			}
			if (!resultJson.getBooleanValue("result")) {
				logger.error("远程验证签名失败，错误原因为：{}", resultJson.getString("msg"));
				return false;
			}
			// The envelope's data field holds the verification outcome as a boolean.
			return resultJson.getBooleanValue("data");
		} catch (Exception e) {
			logger.error("rpc远程验证签名异常！", e);
			return false;
		}
	}

	/**
	 * 使用在线密钥验签
	 *
	 * @param data      原始数据
	 * @param signData  签名数据
	 * @param keyIndex  加密密钥索引号
	 * @param tenantKey 租户密钥
	 * @return 签名
	 */
	@Override
	public List<Boolean> batchVerifySign(List<String> data, List<String> signData, String keyIndex, String tenantKey) {
		return batchVerifySign(data, signData, keyIndex, tenantKey, false);
	}

	@Override
	public List<Boolean> batchVerifySign(List<String> data, List<String> signData, String keyIndex, String tenantKey, boolean isNative) {
		// Both lists must be non-empty and the same length; for example, 3 data items with 2
		// signatures returns null before any key lookup.
		if (data == null || data.isEmpty() || signData == null || signData.isEmpty() || data.size() != signData.size()) {
			logger.error("原始数据异常，数据不能为空，且原始数据个数和原始签名数据个数必须一致。");
			return null;
		}
		List<Boolean> verifySignList = new ArrayList<>();
		if (isNative) {
			JSONObject keyJson;
			// One public-key lookup serves all pairs.
			keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, false);
			if (!keyJson.getBooleanValue("result")) {
				logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
				return null;
			}
			JSONObject keyInfoJson = keyJson.getJSONObject("data");
			String secTypeDesc = keyInfoJson.getString("secTypeDesc");
			SecurityKey secKey = null;
			EncryptionAlgorithm encryptionAlgorithm = null;
			if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
				secKey = new SecurityKey(keyInfoJson.getString("secPubKey"));
				encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", secTypeDesc);
				encryptionAlgorithm.setFromCryptoService(true);
				// Pairs are matched by index: data.get(i) is checked against signData.get(i).
				for (int i = 0; i < data.size(); i++) {
					verifySignList.add(encryptionAlgorithm.verifySign(data.get(i), secKey, signData.get(i)));
				}
				return verifySignList;
			} else {
				logger.error("验证签名失败，签名算法不能使用对称算法[{}]。", secTypeDesc);
				return null;
			}
		}
		try {
			// Both lists go in one request with no chunking.
			Map rpcParams = getRpcInfo(keyIndex, tenantKey, false);
			rpcParams.put("data", data);
			rpcParams.put("signData", signData);
			JSONObject resultJson = new JSONObject();
			try {
				WeaverSentinelContext.setDowngradeType(false);
				resultJson = JSON.parseJsonStringToJsonObject(crypto.batchVerifySign(rpcParams));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			if (resultJson == null) {
				logger.error("远程验证签名失败，签名服务响应为空。");
				return null;
			}
			if (!resultJson.getBooleanValue("result")) {
				logger.error("远程验证签名失败，错误原因为：{}", resultJson.getString("msg"));
				return null;
			}
			JSONArray dataArray = JSON.parseJsonStringToJsonArry(resultJson.getString("data"));
			// One Boolean per element of the returned array, in the order the service sent them.
			for (int i = 0; i < dataArray.size(); i++) {
				verifySignList.add(dataArray.getBooleanValue(i));
			}
			return verifySignList;
		} catch (Exception e) {
			logger.error("rpc远程验证签名异常！", e);
			return null;
		}
	}

	/**
	 * 获取非对称密码公钥
	 *
	 * @param keyIndex  索引号
	 * @param tenantKey 租户密钥
	 * @return 公钥
	 */
	@Override
	public SecurityKey getPublicKey(String keyIndex, String tenantKey) {
		JSONObject keyJson;
		// The lookup does not request the private key; null is returned if the lookup fails, the
		// type is not asymmetric or secPubKey is absent.
		keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, false);
		if (!keyJson.getBooleanValue("result")) {
			logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
			return null;
		}
		JSONObject keyInfoJson = keyJson.getJSONObject("data");
		String secTypeDesc = keyInfoJson.getString("secTypeDesc");
		SecurityKey secKey = null;
		if (EncryptionAlgorithmManager.isASymmetric(secTypeDesc)) {
			// The containsKey check turns a missing field into null instead of a SecurityKey built
			// from an absent value.
			secKey = keyInfoJson.containsKey("secPubKey") ? new SecurityKey(keyInfoJson.getString("secPubKey")) : null;
			return secKey;
		} else {
			logger.error("密钥号错误，无法获取到公钥。[{}]。", secTypeDesc);
			return null;
		}
	}

	/**
	 * 获取对称密码密钥
	 *
	 * @param keyIndex  索引号
	 * @param tenantKey 租户密钥
	 * @return 密钥SecurityKey[0] 向量SecurityKey[1]
	 */
	@Override
	public SecurityKey[] getSymmetricKey(String keyIndex, String tenantKey) {
		JSONObject keyJson;
		// The result is an array of key then IV, either of which is null when its field is absent;
		// the whole result is null when the lookup fails or the type is not symmetric.
		keyJson = getSecurityKeyByKeyIndexAndTenantKey(keyIndex, tenantKey, false);
		if (!keyJson.getBooleanValue("result")) {
			logger.error("密钥获取失败，错误原因为：{}", keyJson.getString("msg"));
			return null;
		}
		JSONObject keyInfoJson = keyJson.getJSONObject("data");
		String secTypeDesc = keyInfoJson.getString("secTypeDesc");
		SecurityKey secKey = null;
		if (EncryptionAlgorithmManager.isSymmetric(secTypeDesc)) {
			secKey = keyInfoJson.containsKey("secKey") ? new SecurityKey(keyInfoJson.getString("secKey")) : null;
			SecurityKey secIv = keyInfoJson.containsKey("secIv") ? new SecurityKey(keyInfoJson.getString("secIv")) : null;
			return new SecurityKey[]{secKey, secIv};
		} else {
			logger.error("密钥号错误，无法获取到密钥和向量。[{}]。", secTypeDesc);
			return null;
		}
	}

	/**
	 * Static, so it is shared by every instance of this class; built with capacity 20000 and
	 * mapping lookup keys to successful key responses. This class only reads and puts entries.
	 */
	private static Map<String, JSONObject> securityRandomMap = new LRUCache<>(20000);

	/**
	 * The cache key joins index, tenant and flag, for example "k1_t1_true"; a null part becomes
	 * "null" through string concatenation, as in "k1_null_false". This method never returns null:
	 * a miss calls the remote service and stores only responses whose result is true, so failed
	 * lookups are retried on the next call.
	 */
	private JSONObject getSecurityKeyByKeyIndexAndTenantKey(String keyIndex, String tenantKey, boolean needPrivateKey) {
		String key = keyIndex + "_" + tenantKey + "_" + needPrivateKey;
		JSONObject resultJson;
		// A hit returns the same stored JSONObject instance to every caller.
		resultJson = securityRandomMap.get(key);
		if (resultJson == null) {
			resultJson = new JSONObject();
			// getRpcInfo runs outside the try, so an exception from it is not caught here and
			// reaches the caller.
			Map rpcParams = getRpcInfo(keyIndex, tenantKey, needPrivateKey);
			try {
				WeaverSentinelContext.setDowngradeType(false);
				resultJson = JSON.parseJsonStringToJsonObject(crypto.getSecurityKeyByKeyIndexAndTenantKey(rpcParams));
				// Only successful responses are cached; a failed envelope is returned to the
				// caller as it is.
				if (resultJson != null && resultJson.getBooleanValue("result")) {
					securityRandomMap.put(key, resultJson);
				}
			} catch (Exception e) {
				// An exception from the call or parse leaves resultJson as the fresh object, which
				// is then marked as a failure with a message.
				logger.error("rpc call failed!", e);
				resultJson.put("result", false);
				resultJson.put("msg", "get key failed.");
			}
			// callers read "result" directly, so an empty response becomes a failure result
			if (resultJson == null) {
				resultJson = new JSONObject();
				resultJson.put("result", false);
				resultJson.put("msg", "get key failed.");
			}
			return resultJson;
		} else {
			return resultJson;
		}
	}

	/**
	 * Builds a fresh HashMap for each call. keyIndex and tenantKey are added only when non-empty,
	 * needPrivateKey is sent as the string "true" or "false", and the two double-underscore
	 * entries carry the value from rpcUtil and the application name.
	 */
	private Map getRpcInfo(String keyIndex, String tenantKey, boolean needPrivateKey) {
		Map rpcParams = new HashMap();
		if (StringUtils.isNotEmpty(keyIndex)) {
			rpcParams.put("keyIndex", keyIndex);
		}
		if (StringUtils.isNotEmpty(tenantKey)) {
			rpcParams.put("tenantKey", tenantKey);
		}
		rpcParams.put("needPrivateKey", needPrivateKey ? "true" : "false");
		// Fetched on every map build, so each remote request or key lookup triggers one rpcUtil
		// call, while batch chunks share a single map and therefore one value.
		SecurityKey rpcRnd = new SecurityKey(this.rpcUtil.getRpcRnd(this.rpcName));
		rpcParams.put("__RPC_RND__", rpcRnd.getValue());
		rpcParams.put("__RPC_NAME__", this.rpcName);
		return rpcParams;
	}
}
