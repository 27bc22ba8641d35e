package com.zalmevel.common.cache.laycache.core.redis.serializer;

import org.springframework.lang.Nullable;

/**
 * Interface for saving Java object in form of binary information into Redis.
 *
 */

public interface RedisSerializer {

    /**
     * 序列化
     *
     * @param t   序列化数据
     * @param <T> 数据类型
     * @return 字节数组
     */
    @Nullable
    <T> byte[] serialize(T t) throws SerializationException;

    /**
     * 反序列化
     *
     * @param bytes 字节数组
     * @param <T>   数据类型
     * @return 反序列化对象数据
     */

    @Nullable
    <T> T deserialize(@Nullable byte[] bytes, Class<T> type) throws SerializationException;
}
