package com.zalmevel.common.cache.laycache.core.cache.redis;

import java.io.Serializable;

/**
 * A cached value stored compressed (@WeaverCache objectZip): the bytes of
 * CompressObjectUtil.compressObject, unpacked by the aspect before the caller sees them.
 */
public class WeaCacheData implements Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] byteData;

    public WeaCacheData() {
    }

    public WeaCacheData(byte[] byteData) {
        this.byteData = byteData;
    }

    public byte[] getByteData() {
        return byteData;
    }

    public void setByteData(byte[] byteData) {
        this.byteData = byteData;
    }
}
