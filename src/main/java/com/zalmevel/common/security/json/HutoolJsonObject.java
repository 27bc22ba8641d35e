/*
 * Adapts a fastjson JSONObject to the project's JSONInterface, delegating map operations and typed
 * getters to the one object held in json. Instances are built empty, from JSON text, from a Map
 * round-tripped through JSON text, or by fromObject, which parses strings and serializes anything
 * else first. put unwraps JSONObject and JSONArray values to their inner fastjson objects.
 * getJSONObject and getJSONArray wrap nested values on the way out and treat empty ones as absent.
 * Typed object reads (get with a class or type, getObject, toJavaObject) go through
 * JSON.parseJsonStringToObject, which tries fastjson before Gson.
 */
package com.zalmevel.common.security.json;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONException;

public class HutoolJsonObject implements JSONInterface {

    /**
     * Backing object, replaced wholesale by setJson when fromObject, clone or a parent's
     * getJSONObject adopt an existing fastjson object.
     */
    private com.alibaba.fastjson.JSONObject json;

    /**
     * Package-private; adopts the given object by reference, without copying.
     */
    void setJson(com.alibaba.fastjson.JSONObject json) {
        this.json = json;
    }

    com.alibaba.fastjson.JSONObject getJson() {
        return this.json;
    }

    /**
     * Works like HutoolJSONArray.fromObject but has no catch: text that does not parse as an
     * object throws from fastjson instead of returning null. A null argument still returns null.
     */
    public static HutoolJsonObject fromObject(Object object) {
        String str = object == null ? null : (object instanceof String ? (String.valueOf(object)) : com.alibaba.fastjson.JSON.toJSONString(object));
        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(str);
        if (json == null || object == null) {
            return null;
        } else {
            HutoolJsonObject jsonObject = new HutoolJsonObject();
            jsonObject.setJson(json);
            return jsonObject;
        }
    }

    public static Class getInnerClass() {
        return cn.hutool.json.JSONObject.class;
    }

    public HutoolJsonObject() {
        this.json = new com.alibaba.fastjson.JSONObject();
    }

    /**
     * Unlike fromObject, null text is rejected with IllegalArgumentException.
     */
    public HutoolJsonObject(String json) {
        if (json == null) {
            throw new IllegalArgumentException("json is null.");
        }

        this.json = com.alibaba.fastjson.JSON.parseObject(json);
    }

    /**
     * Serializes the map and parses it back, so the backing object is a new fastjson object apart
     * from the caller's map, with nested maps and beans turned into fastjson JSON types.
     */
    public HutoolJsonObject(Map<String, Object> map) {
        if (map == null) {
            throw new IllegalArgumentException("map is null.");
        }
        this.json = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(map));
    }

    /**
     * Ignores this instance and behaves exactly like the static fromObject.
     */
    @Override
    public JSONInterface fromCommonObject(Object bean) {
        return fromObject(bean);
    }

    @Override
    public int size() {
        return this.json.size();
    }

    @Override
    public boolean isEmpty() {
        return this.json.size() > 0 ? false : true;
    }

    @Override
    public boolean containsKey(String key) {
        return this.json.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return this.json.containsValue(value);
    }

    @Override
    public Object get(String key) {
        return this.json.get(key);
    }

    /**
     * Returns null for a missing, null or empty nested object, so {"a":{}} gives null for key a;
     * otherwise the wrapper adopts fastjson's nested object without copying.
     */
    public HutoolJsonObject getJSONObject(String key) {
        com.alibaba.fastjson.JSONObject nestedJSON = this.json.getJSONObject(key);
        if (nestedJSON == null || nestedJSON.isEmpty()) {
            return null;
        } else {
            HutoolJsonObject jsonObject = new HutoolJsonObject();
            jsonObject.setJson(this.json.getJSONObject(key));
            return jsonObject;
        }
    }

    /**
     * Same rule for arrays: a missing, null or [] value gives null.
     */
    public HutoolJSONArray getJSONArray(String key) {
        com.alibaba.fastjson.JSONArray nestedJSONArray = this.json.getJSONArray(key);
        if (nestedJSONArray == null || nestedJSONArray.isEmpty()) {
            return null;
        } else {
            HutoolJSONArray jsonArray = new HutoolJSONArray();
            jsonArray.setJsonArray(this.json.getJSONArray(key));
            return jsonArray;
        }
    }

    @Override
    public JSONInterface getCommonJSONObject(String key) {
        return getJSONObject(key);
    }

    @Override
    public JSONArrayInterface getCommonJSONArray(String key) {
        return getJSONArray(key);
    }

    /**
     * Both boolean getters unbox fastjson's Boolean, so a missing key or null value throws
     * NullPointerException rather than yielding null or false.
     */
    @Override
    public Boolean getBoolean(String key) {
        return this.json.getBoolean(key).booleanValue();
    }

    @Override
    public boolean getBooleanValue(String key) {
        return this.json.getBoolean(key);
    }

    /**
     * Goes through the primitive getIntValue, so it never returns null; a missing key gives
     * whatever fastjson's getIntValue returns.
     */
    @Override
    public Integer getInteger(String key) {
        return getIntValue(key);
    }

    @Override
    public int getIntValue(String key) {
        return this.json.getIntValue(key);
    }

    /**
     * Goes through getLongValue, so a missing key throws JSONException rather than returning null.
     */
    @Override
    public Long getLong(String key) {
        return getLongValue(key);
    }

    /**
     * Numbers are truncated with longValue; other values are parsed from their string form, so "7"
     * gives 7 and "7.5" throws NumberFormatException; a missing or null value throws json-lib's
     * JSONException naming the quoted key.
     */
    @Override
    public long getLongValue(String key) {
        Object o = get(key);
        if (o != null) {
            return o instanceof Number ? ((Number) o).longValue() : Long.valueOf(o + "").longValue();
        }
        throw new JSONException("JSONObject[" + net.sf.json.util.JSONUtils.quote(key) + "] is not a number.");
    }

    /**
     * Goes through getDoubleValue, which unboxes fastjson's Double, so a missing key throws
     * NullPointerException.
     */
    @Override
    public Double getDouble(String key) {
        return getDoubleValue(key);
    }

    @Override
    public double getDoubleValue(String key) {
        return this.json.getDouble(key);
    }

    @Override
    public String getString(String key) {
        return this.json.getString(key);
    }

    /**
     * JSONObject and JSONArray values are stored as their inner fastjson objects, so the JSON text
     * and later nested reads see plain fastjson data; returns the value previously held under the
     * key.
     */
    @Override
    public Object put(String key, Object value) {
        if (value instanceof JSONObject) {
            return this.json.put(key, ((JSONObject) value).getJson());
        } else if (value instanceof JSONArray) {
            return this.json.put(key, ((JSONArray) value).getJsonArray());
        } else {
            return this.json.put(key, value);
        }
    }

    public HutoolJsonObject fluentPut(String key, Object value) {
        put(key, value);
        return this;
    }

    /**
     * Copies entries as given, without the unwrapping that put applies.
     */
    @Override
    public void putAll(Map m) {
        this.json.putAll(m);
    }

    public HutoolJsonObject fluentPutAll(Map<? extends String, ? extends Object> m) {
        putAll(m);
        return this;
    }

    @Override
    public void clear() {
        this.json.clear();
    }

    public HutoolJsonObject fluentClear() {
        clear();
        return this;
    }

    /**
     * Returns the value as stored, so a wrapper that was put comes back as its inner fastjson
     * object; a missing key gives null.
     */
    @Override
    public Object remove(String key) {
        Object value = this.json.get(key);
        if (value instanceof JSONObject) {
            return this.json.remove(key);
        } else if (value instanceof JSONArray) {
            return this.json.remove(key);
        } else {
            return this.json.remove(key);
        }
    }

    public HutoolJsonObject fluentRemove(String key) {
        remove(key);
        return this;
    }

    /**
     * keySet, values and entrySet are views of the backing map, so removing through them changes
     * this object.
     */
    @Override
    public Set<String> keySet() {
        return this.json.keySet();
    }

    @Override
    public Collection<Object> values() {
        return this.json.values();
    }

    @Override
    public Set entrySet() {
        return this.json.entrySet();
    }

    /**
     * Wraps fastjson's clone of the backing object, so put and remove on the copy do not reach the
     * original.
     */
    @Override
    public Object clone() {
        HutoolJsonObject jsonObject = new HutoolJsonObject();
        jsonObject.setJson((com.alibaba.fastjson.JSONObject) this.json.clone());
        return jsonObject;
    }

    /**
     * Equal to another wrapper with an equal backing object, or to anything the backing object
     * itself reports as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HutoolJsonObject) {
            return this.json.equals(((HutoolJsonObject) obj).json);
        }
        return this.json.equals(obj);
    }

    @Override
    public int hashCode() {
        return this.json.hashCode();
    }

    @Override
    public String toString() {
        return this.json.toString();
    }

    /**
     * Reads the raw value, turns it into text with toString and parses that into c; a missing key
     * throws NullPointerException. A nested value {"id":1} becomes the text {"id":1}, which is
     * then bound to c.
     */
    @Override
    public <T> T get(String key, Class<T> c) {
        Object val = this.json.get(key);
        return JSON.parseJsonStringToObject(val.toString(), c);
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        return get(key, clazz);
    }

    /**
     * Same as get(key, Class) but for a generic Type, with an unchecked cast to the caller's T.
     */
    @Override
    public <T> T getObject(String key, Type type) {
        Object val = this.json.get(key);
        return (T) JSON.parseJsonStringToObject(val.toString(), type);
    }

    /**
     * Encodes the value's toString in the platform default charset; a missing key throws
     * NullPointerException.
     */
    @Override
    public byte[] getBytes(String key) {
        return get(key).toString().getBytes();
    }

    /**
     * Narrows a stored number with byteValue; any other value must already be a Byte or null,
     * else ClassCastException. getShort and getFloat convert likewise; the typed getters from
     * getBigDecimal on cast the stored value directly.
     */
    @Override
    public Byte getByte(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).byteValue();
        }
        return (Byte) value;
    }

    /**
     * Null reads as 0 here and in getShortValue and getFloatValue; values that are neither numbers
     * nor null still throw ClassCastException from getByte.
     */
    @Override
    public byte getByteValue(String key) {
        Byte value = getByte(key);
        return value == null ? 0 : value.byteValue();
    }

    @Override
    public Short getShort(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).shortValue();
        }
        return (Short) value;
    }

    @Override
    public short getShortValue(String key) {
        Short value = getShort(key);
        return value == null ? 0 : value.shortValue();
    }

    @Override
    public Float getFloat(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return (Float) value;
    }

    @Override
    public float getFloatValue(String key) {
        Float value = getFloat(key);
        return value == null ? 0 : value.floatValue();
    }

    @Override
    public BigDecimal getBigDecimal(String key) {
        return (BigDecimal) get(key);
    }

    @Override
    public BigInteger getBigInteger(String key) {
        return (BigInteger) get(key);
    }

    /**
     * Also returns java.sql.Date and Timestamp values, since both extend java.util.Date.
     */
    @Override
    public Date getDate(String key) {
        return (Date) get(key);
    }

    @Override
    public java.sql.Date getSqlDate(String key) {
        return (java.sql.Date) get(key);
    }

    @Override
    public Timestamp getTimestamp(String key) {
        return (Timestamp) get(key);
    }

    /**
     * Serializes the whole object to JSON text and parses it into clazz, trying fastjson before
     * Gson.
     */
    @Override
    public <T> T toJavaObject(Class<T> clazz) {
        return com.zalmevel.common.security.json.JSON.parseJsonStringToObject(json.toString(), clazz);
    }
}
