/*
 * Contract for turning values into bytes and back, with deserialize taking the target class for
 * typed results.
 */
package com.zalmevel.common.ei.serializer;

import java.io.IOException;

import org.springframework.lang.Nullable;

/**
 * 对象序列化接口
 */
public interface EiSerializer {


    @Nullable
    <T> byte[] serialize(T value) throws IOException;

    @Nullable
    <T> T deserialize(@Nullable byte[] bytes, Class<T> resultType) throws IOException, ClassNotFoundException;
}
