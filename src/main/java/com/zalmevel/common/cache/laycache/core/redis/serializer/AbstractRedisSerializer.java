/*
 * Base serializer that caches the bytes of NullValue.INSTANCE, produced by the subclass's
 * serialize, so each serializer object encodes the null marker once.
 */
package com.zalmevel.common.cache.laycache.core.redis.serializer;

import com.zalmevel.common.cache.laycache.core.support.NullValue;

import java.util.Objects;

/**
 * 减免NullValue空值序列化模板类
 *
 */
public abstract class AbstractRedisSerializer implements RedisSerializer {
    /**
     * 空值字节数组
     */
    private volatile byte[] nullValueBytes;

    /**
     * 获取空值的序列化字节数组
     *
     * @return 空值的序列化字节数组
     */
    public byte[] getNullValueBytes() {
        // Double-checked locking on this; volatile publishes the array to other threads.
        if (Objects.isNull(nullValueBytes)) {
            synchronized (this) {
                if (Objects.isNull(nullValueBytes)) {
                    nullValueBytes = serialize(NullValue.INSTANCE);
                }
            }
        }
        return nullValueBytes;
    }
}
