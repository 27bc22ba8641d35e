package com.zalmevel.teams.cache.redis.pubsub;

import java.io.Serializable;
import java.util.List;

/**
 * The message sent on the "eteams-cache-channel" to keep the first-level caches of all instances
 * alike (see EteamsCacheListener). With no type it names a key of CaffeineDefaultClient (value and
 * expire carry the new value, if any); "layeringCacheType" names module, key and index of
 * CaffeineLayeringCacheClient; "comInfoCacheType" carries an operation on the ComInfo first cache.
 */
public class EteamsCacheListenMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private String module;

    private String key;

    private String index;

    private Object value;

    private List<Object> values;

    private int expire;

    private boolean sync;

    private CacheListenOperationEnum operation;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public List<Object> getValues() {
        return values;
    }

    public void setValues(List<Object> values) {
        this.values = values;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public CacheListenOperationEnum getOperation() {
        return operation;
    }

    public void setOperation(CacheListenOperationEnum operation) {
        this.operation = operation;
    }
}
