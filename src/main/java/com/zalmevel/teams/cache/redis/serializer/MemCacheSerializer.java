/*
 * Adapts the xmemcached serializing transcoder to Spring Data Redis's serializer interface, so
 * Redis values are encoded and decoded by the transcoder's own serialize and deserialize.
 */
package com.zalmevel.teams.cache.redis.serializer;

import net.rubyeye.xmemcached.transcoders.SerializingTranscoder;

import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;

public class MemCacheSerializer extends SerializingTranscoder implements RedisSerializer<Object>{

	@Override
	public byte[] serialize(Object t) throws SerializationException {
		return super.serialize(t);
	}

	@Override
	public Object deserialize(byte[] bytes) throws SerializationException {
		return super.deserialize(bytes);
	}
}
