package com.zalmevel.common.cache.laycache.core.listener;

import java.io.Serializable;

/**
 * Sent on "layering-cache-channel" when a layered cache changes, so every instance drops its
 * first-level copy: messageType EVICT names one key of the cache, CLEAR the whole cache.
 */
public class RedisPubSubMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String EVICT = "EVICT";

    public static final String CLEAR = "CLEAR";

    private String cacheName;

    private String key;

    private String messageType;

    public RedisPubSubMessage() {
    }

    public RedisPubSubMessage(String cacheName, String key, String messageType) {
        this.cacheName = cacheName;
        this.key = key;
        this.messageType = messageType;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
