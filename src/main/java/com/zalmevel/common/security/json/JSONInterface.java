package com.zalmevel.common.security.json;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public interface JSONInterface {
	
	/**
	 * This is an instance method so it can be called through the interface. JSONObject's version
	 * ignores the receiver and returns a new wrapper, or null for null input.
	 */
	JSONInterface fromCommonObject(Object object);
	/**
	 * 获取jsonObject大小
	 * @return 大小
	 */
	int size();
	/**
	 * 判断jsonObject是否为空
	 * @return true:空，false：非空
	 */
	boolean isEmpty();
	/**
	 * 判断jsonObject是否存在该key值
	 * @param key 关键字
	 * @return true：存在，false：不存在
	 */
	boolean containsKey(String key);
	/**
	 * 判断该值是否存在在jsonObject中
	 * @param value 键值
	 * @return true：存在，false：不存在
	 */
	boolean containsValue(Object value);
	/**
	 * 根据key获取value
	 * @param key 关键字
	 * @return object
	 */
	Object get(String key);
	
	/**
	 * In JSONObject these return null for an empty nested value as well as a missing one.
	 */
	JSONInterface getCommonJSONObject(String key);
	JSONArrayInterface getCommonJSONArray(String key);
	/**
	 * 获取关键字对应的boolean类型值
	 * @param key 关键字
	 * @return boolean对象
	 */
	Boolean getBoolean(String key);
	/**
	 * 获取关键字的boolean类型的值
	 * @param key 关键字
	 * @return boolean
	 */
	boolean getBooleanValue(String key);
	/**
	 * 获取integer类型
	 * @param key
	 * @return
	 */
	Integer getInteger(String key);
	int getIntValue(String key);
	Long getLong(String key);
	long getLongValue(String key);
	Double  getDouble(String key);
	double getDoubleValue(String key);
	String getString(String key);
	Object put(String key,Object val);
	void putAll(Map map);
	void clear();
	Object remove(String key);
	Set<String> keySet();
	Collection<Object> values();
	Set entrySet();
	<T> T get(String key, Class<T> c);
	<T> T getObject(String key, Class<T> clazz);
	<T> T getObject(String key, Type type);
	/**
	 * In JSONObject this encodes the value's string form with the platform default charset, so the
	 * bytes can differ between machines.
	 */
	byte[] getBytes(String key);
	
	Byte getByte(String key);
	byte getByteValue(String key);
	Short getShort(String key);
	short getShortValue(String key);
	Float getFloat(String key);
	float getFloatValue(String key);
	BigDecimal getBigDecimal(String key);
	BigInteger getBigInteger(String key);
	Date getDate(String key);
	java.sql.Date getSqlDate(String key);
	Timestamp getTimestamp(String key);
	<T> T toJavaObject(Class<T> clazz);
}
