/*
 * Wraps key material as a byte array, converting to and from String with the platform default
 * charset; the array is stored and returned without copying.
 */
package com.zalmevel.common.security.util;

public class SecurityKey {

    /**密钥*/
    private byte[] tmpValue;
    /**
     * 构造器
     */
    public SecurityKey(String value) {
        this.tmpValue = value.getBytes();
    }

    /**
     * 构造器
     */
    public SecurityKey(byte[] value) {
        this.tmpValue = value;
    }

    /**
     * 获取String密钥
     */
    public String getValue() {
        return new String(tmpValue);
    }

    /**
     * 获取byte密钥
     */
    public byte[] getByteValue() {
        return tmpValue;
    }
}
