package com.zalmevel.common.security.encryption.sm.sm2.entity;

import com.zalmevel.common.security.encryption.sm.sm2.cipher.ECCCurveJS;

import java.util.Map;

/**
 * The browser-side ECDSA helper's curve parameters, looked up by curve name. Only the SM2 curve
 * ("sm2") is known.
 */
public class KjurCryptoEcdsa {

    private Map ecparams;

    /**
     * @param param "curveName": the curve, "sm2"
     */
    public static KjurCryptoEcdsa instance(Map<String, String> param) {
        String curveName = param.get("curveName");
        if (!"sm2".equals(curveName)) {
            throw new IllegalArgumentException("unsupported curve: " + curveName);
        }
        ECCCurveJS.instance();
        KjurCryptoEcdsa ecdsa = new KjurCryptoEcdsa();
        ecdsa.ecparams = ECCCurveJS.getDb();
        return ecdsa;
    }

    /** name, keylen, curve (ECCurveFp), G (ECPointFp), n and h (BigIntegerJS). */
    public Map getEcparams() {
        return ecparams;
    }
}
