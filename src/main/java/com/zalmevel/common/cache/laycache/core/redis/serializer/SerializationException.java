package com.zalmevel.common.cache.laycache.core.redis.serializer;

/**
 * A cached value that cannot be read back (written in another form); the aspect then evicts it
 * and loads it again.
 */
public class SerializationException extends RuntimeException {

    public SerializationException(String msg) {
        super(msg);
    }

    public SerializationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
