/*
 * Stores a value by gzip-compressing it into a byte array that itself serves as the lookup key.
 * getValue decompresses that array back into the object.
 */
package com.zalmevel.common.ei.map.execute;

import com.zalmevel.common.ei.utils.CompressUtils;

import java.io.Serializable;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: //基于字节压缩
 **/
public class ZipValueExecute<V> implements ValueExecute<V>, Serializable {

    private static final long serialVersionUID = 6109849383930880556L;
    private Logger logger = LoggerFactory.getLogger(ZipValueExecute.class);

    @Override
    public byte[] setValue(V val) {
        return CompressUtils.gzipObjToByte(val);
    }

    @Override
    public V getValue(Object key) {
        // A null key yields null. Any non-null key must be the byte array that setValue produced.
        V result = Objects.nonNull(key) ? (V) CompressUtils.unGzipObjByteToObj((byte[]) key) : null;
        return result;
    }

    @Override
    public String executeType() {
        return "zip";
    }
}
