// Stands in for the RPC interface of the suite's security service (the host that keeps the keys and does remote crypto work).
// Every call takes the request as a map and answers a JSON text with "result" (true/false), and "data" or "msg".
package com.zalmevel.securityframework;

import java.util.Map;

public interface Crypto {

    /** The default keys: defSymKey/defSymIV (AES), defSm4Key/defSm4IV, defAsymPubKey/defAsymPriKey (RSA), defSm2PubKey/defSm2PriKey. */
    String getSecurityKey(Map<String, Object> params);

    /** The tenant's store crypto: storeCrypto 0 (Chinese standard) or 1 (international). */
    String getStoreCryptoConfig(Map<String, Object> params);

    /** The configuration of a crypto device by its cipherType, as a JSON text in "data". */
    String getEncryptorByCipherType(Map<String, Object> params);

    /** The crypto devices, as a JSON array text in "data". */
    String getEncryptorList(Map<String, Object> params);

    /** The tenant's transfer encryption: isEnable (1 on) and crypto (1 international, else Chinese standard). */
    String getTransferConfig(Map<String, Object> params);

    /** The key with keyIndex of tenantKey: "data" holds secTypeDesc and secKey/secIv or secPubKey (and secPriKey if needPrivateKey). */
    String getSecurityKeyByKeyIndexAndTenantKey(Map<String, Object> params);

    String encrypt(Map<String, Object> params);

    String decrypt(Map<String, Object> params);

    String batchEncrypt(Map<String, Object> params);

    String batchDecrypt(Map<String, Object> params);

    String sign(Map<String, Object> params);

    String verifySign(Map<String, Object> params);

    String batchSign(Map<String, Object> params);

    String batchVerifySign(Map<String, Object> params);
}
