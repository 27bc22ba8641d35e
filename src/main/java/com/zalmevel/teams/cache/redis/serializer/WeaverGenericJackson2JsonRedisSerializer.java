package com.zalmevel.teams.cache.redis.serializer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;

import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;

/**
 * JSON value serializer of the cache (Jackson, with the class name in "@class"). A value whose
 * JSON is larger than weaver.cache.valueMaxSize (EteamsCacheConfig.isLimitBigValue) is refused.
 */
public class WeaverGenericJackson2JsonRedisSerializer extends GenericJackson2JsonRedisSerializer {

    public WeaverGenericJackson2JsonRedisSerializer() {
        super();
    }

    public WeaverGenericJackson2JsonRedisSerializer(ObjectMapper mapper) {
        super(mapper);
    }

    @Override
    public byte[] serialize(Object source) throws SerializationException {
        byte[] bytes = super.serialize(source);
        if (EteamsCacheConfig.isLimitBigValue(bytes)) {
            throw new SerializationException("cache value of " + bytes.length + " bytes is over weaver.cache.valueMaxSize");
        }
        return bytes;
    }
}
