/*
 * Holds one json-lib object in the json field and delegates map-style reads and writes to it
 * behind JSONInterface. Instances come from the no-argument, string and map constructors, or from
 * the static fromObject. JSONUtils reaches fromObject through fromCommonObject and falls back to
 * another type when it throws. Child objects and arrays are wrapped again on the way out, but only
 * when non-empty. Conversions to Java types, through get with a class or type and through
 * toJavaObject, turn the stored value into text and hand that text to
 * JSON.parseJsonStringToObject.
 */
package com.zalmevel.common.security.json;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONException;

/**
 * Wraps a json-lib object. put unwraps nested wrappers; the Byte, Short and Float getters
 * convert numbers, and the typed getters from BigDecimal through Timestamp only cast the stored value.
 */
public class JSONObject implements JSONInterface,Serializable{
    
    /**
     * Every constructor assigns this field and setJson replaces it by reference; JSONArray.add and
     * JSONUtils read it through getJson to unwrap.
     */
    private net.sf.json.JSONObject json;
    
    void setJson(net.sf.json.JSONObject json) {
        this.json = json;
    }
    net.sf.json.JSONObject getJson() {
        return json;
    }
    public static JSONObject fromObject(Object object) {
        // There is no try here, so a library exception reaches the caller, and
        // JSONUtils.parseObjectToJsonObject relies on that to retry with HutoolJsonObject. A null
        // input returns null even when the library produced an object.
        net.sf.json.JSONObject json = null;
        json = net.sf.json.JSONObject.fromObject(object);
        if (json != null && object != null) {
            JSONObject jsonObjectImpl = new JSONObject();
            jsonObjectImpl.setJson(json);
            return jsonObjectImpl;
        }
        return null;
    }
    @Override
	public JSONInterface fromCommonObject(Object object) {
        // Ignores this instance's state and delegates to the static fromObject, so calling it on a
        // fresh new JSONObject(), as JSONUtils does, is enough.
        return fromObject(object);
    }
    
    public static Class getInnerClass(){
    	return net.sf.json.JSONObject.class;
    } 

    //无参数构造
    public JSONObject(){
    	this.json = new net.sf.json.JSONObject();
    }
    
    public JSONObject(String jsonStr) {
        if (jsonStr == null) {
            throw new IllegalArgumentException("json is null.");
        }
        json = net.sf.json.JSONObject.fromObject(jsonStr);
    }

    public JSONObject(Map<String, Object> map) {
        if (map == null) {
            throw new IllegalArgumentException("map is null.");
        }
        json = net.sf.json.JSONObject.fromObject(map);
    }
    /**
     * 获取jsonObject大小
     * @return 大小
     */
    @Override
    public int size() {
        return json.size();
    }

    /**
     * 判断jsonObject是否为空
     * @return true:空，false：非空
     */
    @Override
    public boolean isEmpty() {
        return (json.size()>0)?false:true;
    }

    /**
     * 判断jsonObject是否存在该key值
     * @param key 关键字
     * @return true：存在，false：不存在
     */
    @Override
    public boolean containsKey(String key) {
        return json.has(key);
    }

    /**
     * 判断该值是否存在在jsonObject中
     * @param value 键值
     * @return true：存在，false：不存在
     */
    @Override
    public boolean containsValue(Object value) {
        return json.containsValue(value);
    }

    /**
     * 根据key获取value
     * @param key 关键字
     * @return object
     */
    @Override
    public Object get(String key) {
        return json.get(key);
    }

    /**
     * 根据key获取jsonobject
     * @param key 关键字
     * @return jsonobject
     */
    public JSONObject getJSONObject(String key){
        // Same rule as JSONArray.getJSONObject: an empty child such as {} is returned as null
        // rather than as an empty wrapper.
        net.sf.json.JSONObject j = json.getJSONObject(key);
        if(j!=null && !j.isEmpty()){
            JSONObject jsonObject = new JSONObject();
            jsonObject.setJson(json.getJSONObject(key));
            return jsonObject;
        }
        return null;
    }
    @Override
    public JSONInterface getCommonJSONObject(String key) {
    	return getJSONObject(key);
    }
    @Override
    public JSONArrayInterface getCommonJSONArray(String key){
    	return getJSONArray(key);
    }
    /**
     * 根据key获取jsonarray
     * @param key 关键字
     * @return jsonArray
     */
    public JSONArray getJSONArray(String key){
        // An empty child array such as [] comes back as null, the same as a null lookup result.
        net.sf.json.JSONArray ja = json.getJSONArray(key);
        if(ja !=null && !ja.isEmpty()){
            JSONArray jsonArray = new JSONArray();
            jsonArray.setJsonArray(json.getJSONArray(key));
            return jsonArray;
        }
        return null;
    }
    /**
     * 获取关键字对应的boolean类型值
     * @param key 关键字
     * @return boolean
     */
    @Override
    public Boolean getBoolean(String key) {
        return json.getBoolean(key);
    }

    /**
     * 获取关键字的boolean类型的值
     * @param key 关键字
     * @return boolean
     */
    @Override
    public boolean getBooleanValue(String key) {
        return json.getBoolean(key);
    }

    /**
     * 获取integer类型
     * @param key
     * @return
     */
    @Override
    public Integer getInteger(String key) {
        // Boxes the primitive from getIntValue, so the Integer is never null.
        return getIntValue(key);
    }

    @Override
    public int getIntValue(String key) {
        return json.getInt(key);
    }

    @Override
    public Long getLong(String key) {
        // Goes through getLongValue, so the Long is never null, and a null value throws
        // JSONException instead.
        return getLongValue(key);
    }

    @Override
    public long getLongValue(String key) {
        // A Number is narrowed with longValue, so 7.8 gives 7. Any other value is parsed from its
        // text, so "15" gives 15, while "1e3" throws NumberFormatException.
        Object o = get(key);
        if (o != null) {
            return o instanceof Number ? ((Number)o).longValue() : Long.valueOf("" + o).longValue();
        }
        // Reached only when the value is null; the key is quoted in the message, for example
        // JSONObject["id"] is not a number.
        throw new JSONException("JSONObject[" + 
                net.sf.json.util.JSONUtils.quote(key) + "] is not a number.");
    }

    /**
     * 获取double类型
     * @param key 关键字
     * @return
     */
    @Override
    public Double getDouble(String key) {
        return getDoubleValue(key);
    }

    /**
     * 获取double数值
     * @param key 关键字
     */
    @Override
    public double getDoubleValue(String key) {
        return json.getDouble(key);
    }

    /**
     * 获取String值
     * @param key 关键字
     * @return String
     */
    @Override
    public String getString(String key) {
        return json.getString(key);
    }
    /**
     * 放入键值对
     * @param key 关键字
     * @param value 键值对
     * @return 原先对象，如果原先不存在返回空
     */
    @Override
    public Object put(String key, Object value) {
        // JSONObject is checked before JSONArray; a value that is neither, including a plain Map
        // or List, goes to json-lib unchanged.
        if(value instanceof JSONObject){
            return json.put(key,((JSONObject) value).getJson());
        }
        else if( value instanceof JSONArray){
            return json.put(key,((JSONArray) value).getJsonArray());
        }
        return json.put(key, value);
    }

    public JSONObject fluentPut(String key, Object val){
        put(key,val);
        return this;
    }
    /**
     * 把一个map放到jsonobject中
     * @param m map
     */
    @Override
    public void putAll(Map m) {
        // No unwrapping here: wrapper values inside m reach json-lib as they are, unlike in put.
        json.putAll(m);
    }

    public JSONObject fluentPutAll(Map<? extends String, ? extends Object> m){
        putAll(m);
        return this;
    }
    /**
     * 清空jsonobject
     */
    @Override
    public void clear() {
        json.clear();
    }

    public JSONObject fluentClear(){
        clear();
        return this;
    }

    /**
     * 删除键值对
     * @param key 关键字
     * @return 原键值对
     */
    @Override
    public Object remove(String key) {
        // Every branch ends in json.remove(key), so the result is the removed value whatever its
        // type.
        Object value = json.get(key);
        if(value instanceof JSONObject){
            return  json.remove(key);
        }
        else if(value instanceof JSONArray){
            return json.remove(key);
        }
        return json.remove(key);
    }

    public JSONObject fluentRemove(String key){
        remove(key);
        return this;
    }
    /**
     * 获取jsonobject的key集合
     * @return set<String>
     */
    @Override
    public Set<String> keySet() {
        return json.keySet();
    }

    /**
     * 获取jsonobject的value值集合
     * @return collection<Object>
     */
    @Override
    public Collection<Object> values() {
        return json.values();
    }

    @Override
    public Set entrySet() {
        return json.entrySet();
    }

    /**
     * jsonobject的拷贝（内部json为原对象的副本）
     * @return object
     */
    @Override
    public Object clone() {
        // Builds a new wrapper through the no-argument constructor instead of calling
        // Object.clone, so the class does not need Cloneable.
        JSONObject jsonObjectImpl = new  JSONObject();
        jsonObjectImpl.setJson(net.sf.json.JSONObject.fromObject(this.json));
        return jsonObjectImpl;
    }
    /**
     * 判断jsonobject与object是否相等
     * @param obj object
     * @return true:相等,false:不等
     */
    @Override
    public boolean equals(Object obj) {
        // Wrappers compare by their inner objects, and anything else goes to the inner object's
        // equals; hashCode uses the same inner object, so equal wrappers hash alike.
        if (obj instanceof JSONObject) {
            return json.equals(((JSONObject) obj).json);
        }
        return json.equals(obj);
    }

    /**
     * 获取jsonobject的hashcode
     * @return hashcode
     */
    @Override
    public int hashCode() {
        return json.hashCode();
    }

    /**
     * 将jsonobject转换为String
     * @return string
     */
    @Override
    public String toString() {
        return json.toString();
    }
    @Override
	public <T> T get(String key, Class<T> c) {
    	// The stored value's text is parsed back, so a nested object's JSON text is converted to
    	// c; a null value makes val.toString() throw NullPointerException.
    	Object val=json.get(key);
		return JSON.parseJsonStringToObject(val.toString(),c);
	}
    
	@Override
	public <T> T getObject(String key, Class<T> clazz) {
		return get(key, clazz);
	}
	
	@Override
	public <T> T getObject(String key, Type type) {
		Object val=json.get(key);
        // The cast to T is unchecked, so a mismatch appears only where the caller uses the result.
        return (T) JSON.parseJsonStringToObject(val.toString(),type);
	}
	
	@Override
	public byte[] getBytes(String key) {
		// getBytes() takes no charset, so the value's text is encoded with the platform default; a
		// null value throws NullPointerException.
		return get(key).toString().getBytes();
	}
	@Override
	public Byte getByte(String key) {
		// Numbers are narrowed with byteValue; any other value must already be a Byte or null,
		// otherwise ClassCastException. getShort and getFloat convert likewise; the getters from
		// BigDecimal through Timestamp are plain casts.
		Object value=get(key);
		if (value instanceof Number) {
			// For example, a Long 255 becomes -1, because the low 8 bits are read as a signed
			// byte.
			return ((Number)value).byteValue();
		}
		return (Byte)value;
	}
	@Override
	public byte getByteValue(String key) {
		Byte value=this.getByte(key);
		// A null value maps to 0, and the short and float versions below do the same.
		return value==null?0:value.byteValue();
	}
	@Override
	public Short getShort(String key) {
		Object value=get(key);
		if (value instanceof Number) {
			return ((Number)value).shortValue();
		}
		return (Short)value;
	}
	@Override
	public short getShortValue(String key) {
		Short value=this.getShort(key);
		return value==null?0:value.shortValue();
	}
	@Override
	public Float getFloat(String key) {
		Object value=get(key);
		if (value instanceof Number) {
			return ((Number)value).floatValue();
		}
		return (Float)value;
	}
	@Override
	public float getFloatValue(String key) {
		Float value=this.getFloat(key);
		return value==null?0:value.floatValue();
	}
	@Override
	public BigDecimal getBigDecimal(String key) {
		// A stored Double or Integer is not converted and throws ClassCastException here; null
		// passes through.
		return (BigDecimal)get(key);
	}
	@Override
	public BigInteger getBigInteger(String key) {
		return (BigInteger)get(key);
	}
	@Override
	public Date getDate(String key) {
		return (Date)get(key);
	}
	@Override
	public java.sql.Date getSqlDate(String key) {
		return (java.sql.Date)get(key);
	}
	@Override
	public Timestamp getTimestamp(String key) {
		return (Timestamp)get(key);
	}
	@Override
	public <T> T toJavaObject(Class<T> clazz) {
		// Serializes the whole object to its JSON text first, then parses that text into clazz.
		return JSON.parseJsonStringToObject(json.toString(),clazz);
	}
}
