package com.zalmevel.common.security.json;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Index-based view of a JSON array. Each getX returns a boxed value and each getXValue the
 * matching primitive.
 */
public interface JSONArrayInterface {
	//转化为list
	<T> List<T> toJavaList(Class<T> clazz);
	int size();
	boolean isEmpty();
	/**
	 * 判断jsonArray是否含有o
	 * @param o 元素
	 * @return true：含有，false：不含有
	 */
	boolean contains(Object o);
	Iterator iterator();
	/**
	 * 将o 放入jsonArray
	 * @param o 元素
	 */
	void add(Object o);
	/**
	 * 移除jsonArray中的元素o
	 * @param o 元素
	 * @return true：成功，false：失败
	 */
	boolean remove(Object o);
	/**
	 * jsonArray中是否含有该集合
	 * @param c 元素集合
	 * @return true：包含，false：不包含
	 */
	boolean containsAll(Collection<?> c);
	/**
	 * 放入该集合到jsonArray
	 * @param c 添加的集合
	 */
	void addAll(Collection<? extends Object> c);
	/**
	 * 将集合从jsonArray中删除
	 * @param c 删除集合
	 */
	void removeAll(Collection<?> c);
	/**
	 * 保留该集合到jsonArray中（相交部分）
	 * @param c 保留集合
	 */
	void retainAll(Collection<?> c);
	/**
	 * 清空jsonArray
	 */
	void clear();
	/**
	 * 将原来位置下标的值设定为val，并且返回原先值
	 * @param index 下标
	 * @param val 设定值
	 * @return 原先值
	 */
	Object set(int index,Object val);
	/**
	 * 将值放入jsonArray当中，下标位置为index
	 * @param index 下标
	 * @param val 设定值
	 */
	void add(int index,Object val);
	/**
	 * 移除该出下标的键值对，并返回值
	 * @param index 下标
	 * @return 下标位置的值
	 */
	Object remove(int index);
	/**
	 * 获取关键字为object的下标位置
	 * @param o 对象
	 * @return 下标
	 */
	int indexOf(Object o);
	/**
	 * 反向获取该对象的准确下标位置
	 * @param o
	 * @return
	 */
	int lastIndexOf(Object o);
	ListIterator listIterator();
	/**
	 * 从该位置开始获取listIterator
	 * @param index 开始位置
	 * @return
	 */
	ListIterator listIterator(int index);
	/**
	 * 将复制一个子JsonArray 从开始到结束
	 * @param fromIndex 开始位置
	 * @param toIndex 结束位置
	 * @return 子jsonArray
	 */
	List subList(int fromIndex,int toIndex);
	Object get(int index);
	/**
	 * 获取该处下标的值jsonobject
	 * @param index 下标
	 * @return jsonObject
	 */
	JSONInterface getCommonJSONObject(int index);
	/**
	 * In JSONArray these return null for an empty nested value as well as a missing one.
	 */
	JSONArrayInterface getCommonJSONArray(int index);
	Boolean getBoolean(int index);
	/**
	 * In JSONArray, getBooleanValue maps a null element to false, and the byte, short and float
	 * forms map it to 0.
	 */
	boolean getBooleanValue(int index);
	Integer getInteger(int index);
	int getIntValue(int index);
	Long getLong(int index);
	long getLongValue(int index);
	Double getDouble(int index);
	double getDoubleValue(int index);
	String getString(int index);

	/**
	 * In JSONArray the Byte, Short and Float getters convert stored numbers; the getters from
	 * BigDecimal through Timestamp only cast the stored value.
	 */
	Byte getByte(int index);
	byte getByteValue(int index);
	Short getShort(int index);
	short getShortValue(int index);
	Float getFloat(int index);
	float getFloatValue(int index);
	BigDecimal getBigDecimal(int index);
	BigInteger getBigInteger(int index);
	Date getDate(int index);
	java.sql.Date getSqlDate(int index);
	Timestamp getTimestamp(int index);
}
