/*
 * Builds the parameters of the curve registered as "sm2" and keeps them in a shared static map
 * that callers read through getDb. instance must run before the map holds anything; each later
 * call rebuilds the objects and overwrites the entries. The hex constants are read by position:
 * the first five as p, a, b, n and h, and the last two as the x and y coordinates of the base
 * point G. The two filter helpers shorten the int arrays inside BigIntegerJS values.
 */
package com.zalmevel.common.security.encryption.sm.sm2.cipher;

import com.zalmevel.common.security.encryption.sm.sm2.entity.BigIntegerJS;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ECCCurveJS {
    static String[] ecc_param = {
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF",
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC",
            "28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93",
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123",
            "1",
            "32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7",
            "BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0"};
    /**
     * Keys are name, keylen, curve, G, n and h; the values have mixed types, so readers must cast.
     */
    private static Map<String,Object> db = new ConcurrentHashMap<>(16);

    public static void instance() {
        regist();
    }
    private static void regist() {
        String name = "sm2";
        int keylen = 256;
        BigIntegerJS p = new BigIntegerJS(ecc_param[0], 16, "undefined");
        BigIntegerJS a = new BigIntegerJS(ecc_param[1], 16, "undefined");
        BigIntegerJS b = new BigIntegerJS(ecc_param[2], 16, "undefined");
        BigIntegerJS n = new BigIntegerJS(ecc_param[3], 16, "undefined");
        BigIntegerJS h = new BigIntegerJS(ecc_param[4], 16, "undefined");
        // Trims each value's array to its t used elements before the curve is built from p, a and
        // b.
        dataFilterR(p);
        dataFilterR(a);
        dataFilterR(b);
        dataFilterR(n);
        dataFilterR(h);
        ECCurveFp curve = new ECCurveFp(p, a, b);

        // The "04" prefix selects the branch of decodePointHex that splits the remaining text into
        // equal x and y halves.
        ECPointFp G = curve.decodePointHex("04" + ecc_param[5] + ecc_param[6]);

        db.put("name",name);
        db.put("keylen",keylen);
        db.put("curve",curve);
        db.put("G",G);
        db.put("n",n);
        db.put("h",h);
    }

    public static Map getDb(){
        return db;
    }

    // 截断到第一个为 0 的元素之前
    public static void dataFilter(BigIntegerJS param){
        // For data {5, 3, 0, 7} the array becomes {5, 3}; with no zero it is left unchanged, and a
        // zero at index 0 leaves an empty array.
        int[] data = param.getData();
        for(int i=0;i<data.length;i++){
            if(data[i] == 0){
                int[] newArr = new int[i];
                System.arraycopy(data, 0, newArr, 0, i);
                param.setData(newArr);
                break;
            }
        }
    }

    // 只保留前 t 个有效元素
    public static void dataFilterR(BigIntegerJS r){
        // For t = 2 and data {5, 3, 0, 7} the result is {5, 3}; t = 0 gives an empty array.
        int[] temp = new int[r.getT()];
        System.arraycopy(r.getData(),0,temp,0,r.getT());
        r.setData(temp);
    }
}
