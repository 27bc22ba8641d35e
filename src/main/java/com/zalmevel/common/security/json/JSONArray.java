/*
 * Wraps one json-lib array so callers work through JSONArrayInterface rather than the library
 * type. Every operation reads or writes the single array held in the jsonArray field. The
 * package-private getter and setter let JSONObject and JSONUtils unwrap that array or install one.
 * Wrappers passed to add(Object) or remove(Object) are first replaced by the json-lib value they
 * hold, and child arrays or objects read back out are wrapped again, but only when non-empty. Each
 * add, remove, set, retain and clear method has a fluent twin that returns this, and the typed
 * getters convert or cast the element at an index.
 */
package com.zalmevel.common.security.json;

import com.zalmevel.common.security.exception.SecurityJsonException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import net.sf.json.JSONException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONArray implements JSONArrayInterface, Serializable{
    /**
     * jsonarray
     */
    private net.sf.json.JSONArray jsonArray;

    /**
     * Installs the json-lib array by reference; fromObject, getJSONArray and
     * JSONObject.getJSONArray use it to wrap an array they already hold, so the wrapper and its
     * source share one instance.
     */
    void setJsonArray(net.sf.json.JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * Exposes the wrapped array inside the package, where JSONObject.put and JSONUtils unwrap a
     * wrapper before handing it to a library.
     */
    net.sf.json.JSONArray getJsonArray() {
        return jsonArray;
    }
    
    private static final Logger logger = LoggerFactory.getLogger(JSONArray.class);
    
    /**
     * Returns the json-lib class that this wrapper delegates to, not JSONArray.class itself.
     */
    public static Class getInnerClass(){
    	return net.sf.json.JSONArray.class;
    }
    
    //无参数构造
    public JSONArray(){
    	// Starts from an empty json-lib array, so size() is 0 and the delegating methods need no
    	// null check on the field.
    	this.jsonArray = new net.sf.json.JSONArray();
    }
    
    //jsonArray序列构造
    public <T> JSONArray(List<T> list){
    	// A null list is rejected with SecurityJsonException, while an empty one yields an empty
    	// array; elements are added exactly as given, without the unwrapping that add(Object)
    	// performs.
    	if (list == null) {
			throw new SecurityJsonException("init JSONArray ");
		}
    	jsonArray = new net.sf.json.JSONArray();
		for (T o : list) {
			jsonArray.add(o);
		}
		
    }
    
    //object转换为JSONArray
    public static JSONArray fromObject(Object object) {
    	// Returns null in three cases: the input is null, the library returns null, or the
    	// conversion throws. In the last case the exception is logged at error level and
    	// swallowed, so callers get no exception from here and must test for null.
    	try {
    		net.sf.json.JSONArray jsonArray = null;
            jsonArray = net.sf.json.JSONArray.fromObject(object);
            if (jsonArray != null && object != null) {
                JSONArray jsonArrayImpl = new JSONArray();
                jsonArrayImpl.setJsonArray(jsonArray);
                return jsonArrayImpl;
            }
            return null;
		} catch (Exception e) {
			logger.error("异常捕获，jsonarray转换错误。",e);
			return null;
		}
    }
    
	//转换为list
	@Override
	public <T> List<T> toJavaList(Class<T> clazz) {
		// json-lib builds the list of clazz elements from the wrapped array; the cast to List<T>
		// is unchecked, so a wrong element type surfaces only when the caller reads an element.
		List<T> list = (List<T>)net.sf.json.JSONArray.toList(getJsonArray(),clazz);
		return list;
	}
    
    
    /**
     * 返回jsonArray的大小
     * @return
     */
    @Override
    public int size() {
        return jsonArray.size();
    }

    /**
     * 判断jsonArray是否为空
     * @return true:空，false:非空
     */
    @Override
    public boolean isEmpty() {
        return (jsonArray.size()>0)?false:true;
    }

    /**
     * 判断jsonArray是否包含该元素
     * @param o
     * @return true：包含，false：不包含
     */
    @Override
    public boolean contains(Object o) {
        return jsonArray.contains(o);
    }

    /**
     * 生成迭代器
     * @return 迭代器
     */
    @Override
    public Iterator iterator() {
        return jsonArray.iterator();
    }

    /**
     * 该元素放入jsonArray中
     * @param o 元素
     */
    @Override
    public void add(Object o) {
    	// For example, adding a JSONObject stores its inner json-lib object, which getJSONObject
    	// can later wrap again; a value that is neither wrapper goes to json-lib unchanged.
    	if(o instanceof JSONObject){
    		jsonArray.add(((JSONObject)o).getJson());
    	}else if(o instanceof JSONArray){
    		jsonArray.add(((JSONArray)o).getJsonArray());
    	}else{
    		jsonArray.add(o);
    	}
    }

    /**
     * Every fluent twin calls its plain method and drops that method's result, such as the removed
     * element or the success flag.
     */
    public JSONArray fluentAdd(Object e) {
        add(e);
        return this;
    }

    
    /**
     * 删除该元素从jsonArray
     * @param o  元素
     * @return 删除成功或者失败
     */
    @Override
    public boolean remove(Object o) {
        // Unwraps the same way as add(Object), so removing a wrapper matches the json-lib value
        // that add stored for it; returns false when no equal element exists.
        if(o instanceof JSONObject){
        	return jsonArray.remove(((JSONObject)o).getJson());
        }
        else if(o instanceof JSONArray){
        	return jsonArray.remove(((JSONArray)o).getJsonArray());
        }
        else{
        	return jsonArray.remove(o);
        }
    }

    public JSONArray fluentRemove(Object o) {
        remove(o);
        return this;
    }

    /**
     * 判断 该集合是否在jsonArray
     * @param c collection
     * @return true：存在，false：不存在
     */
    @Override
    public boolean containsAll(Collection<?> c) {
        return jsonArray.containsAll(c);
    }

    /**
     *将该集合放入jsonArray中
     * @param c collection
     */
    @Override
    public void addAll(Collection<? extends Object> c) {
        // The collection goes to json-lib as is, so wrapper instances inside it are not unwrapped,
        // unlike in add(Object).
        jsonArray.addAll(c);
    }

    public JSONArray fluentAddAll(Collection<? extends Object> c){
        addAll(c);
        return this;
    }

    /**
     * 删除该集合从jsonArray中
     * @param c collection
     */
    @Override
    public void removeAll(Collection<?> c) {
        jsonArray.removeAll(c);
    }

    public JSONArray fluentRemoveAll(Collection<?> c){
        removeAll(c);
        return this;
    }

    /**
     * 保留该集合从 jsonArrary中（求交集）
     * @param c collection
     */
    @Override
    public void retainAll(Collection<?> c) {
        jsonArray.retainAll(c);
    }

    public JSONArray fluentRetainAll(Collection<?> c){
        retainAll(c);
        return this;
    }

    /**
     * 清空
     */
    @Override
    public void clear() {
        jsonArray.clear();
    }

    public JSONArray fluentClear(){
        clear();
        return this;
    }

    /**
     * 该元素放入指定位置
     * @param index 指定位置
     * @param element 设置的元素
     * @return
     */
    @Override
    public Object set(int index, Object element) {
        // The element is passed straight through without unwrapping; the value previously at index
        // is returned.
        return jsonArray.set(index,element);
    }

    public JSONArray fluentSet(int index, Object element){
        set(index,element);
        return this;
    }

    /**
     *该元素放入指定位置
     * @param index 指定位置
     * @param element 该元素
     */
    @Override
    public void add(int index, Object element) {
        // Inserts at index and shifts later elements one place to the right; no unwrapping is done
        // here either.
        jsonArray.add(index,element);
    }

    public JSONArray fluentAdd(int index, Object element){
        add(index,element);
        return this;
    }

    /**
     * 删除指定位置的元素
     * @param index 指定位置
     * @return
     */
    @Override
    public Object remove(int index) {
        // The removed element comes back in its stored json-lib form, not as a wrapper.
        return jsonArray.remove(index);
    }

    public JSONArray fluentRemove(int index){
        remove(index);
        return this;
    }

    /**
     * 查询该对象的位置
     * @param o  该对象
     * @return 位置
     */
    @Override
    public int indexOf(Object o) {
        return jsonArray.indexOf(o);
    }

    /**
     * 查询该对象的位置
     * @param o  该对象
     * @return 位置
     */
    @Override
    public int lastIndexOf(Object o) {
        return jsonArray.lastIndexOf(o);
    }

    @Override
    public ListIterator listIterator() {
        return jsonArray.listIterator();
    }

    /**
     * 指定位置生产一个iterator
     * @param index 指定位置
     * @return
     */
    @Override
    public ListIterator listIterator(int index) {
        return jsonArray.listIterator(index);
    }

    /**
     * 生产subjsonArray
     * @param fromIndex 起始位置
     * @param toIndex 结束位置
     * @return
     */
    @Override
    public List subList(int fromIndex, int toIndex) {
        // Follows the List contract, so the result is a raw List over fromIndex inclusive to
        // toIndex exclusive, not a JSONArray; for example, (1, 3) covers indices 1 and 2.
        return jsonArray.subList(fromIndex,toIndex);
    }

    /**
     * jsonArray 位置获取
     * @param index 位置
     * @return 获取的元素
     */
    @Override
    public Object get(int index) {
        return jsonArray.get(index);
    }

    /**
     * 获取jsonObject
     * @param index 位置下标
     * @return jsonObject
     */
    public JSONObject getJSONObject(int index){
        // Only a non-null, non-empty child is wrapped, so an empty object such as {} yields null,
        // the same as a null child, and the caller cannot tell the two apart.
        net.sf.json.JSONObject jsonObject = jsonArray.getJSONObject(index);
        if(jsonObject!=null && !jsonObject.isEmpty()){
            JSONObject jsonObjectImpl = new JSONObject();
            jsonObjectImpl.setJson(jsonObject);
            return jsonObjectImpl;
        }
        return null;
    }

    /**
     * 获取jsonArray
     * @param index 位置下表
     * @return jsonarray
     */
    public JSONArray getJSONArray(int index){
        // The local variable shadows the field, which is why the lookup uses this.jsonArray; as in
        // getJSONObject, an empty child array such as [] yields null.
        net.sf.json.JSONArray jsonArray = this.jsonArray.getJSONArray(index);
        if(jsonArray!=null && !jsonArray.isEmpty()){
            JSONArray jsonArrayImpl = new JSONArray();
            jsonArrayImpl.setJsonArray(jsonArray);
            return jsonArrayImpl;
        }
        return null;
    }
    @Override
    public JSONInterface getCommonJSONObject(int index) {
    	return getJSONObject(index);
    }
    @Override
    public JSONArrayInterface getCommonJSONArray(int index){
    	return getJSONArray(index);
    }

    /**
     * 获取boolean
     * @param index 位置下标
     * @return boolean
     */
    @Override
    public Boolean getBoolean(int index) {
        return jsonArray.getBoolean(index);
    }

    /**
     * 获取booleanvalue
     * @param index
     * @return
     */
    @Override
    public boolean getBooleanValue(int index) {
        // A null from getBoolean maps to false.
        Boolean b = getBoolean(index);
        return b == null ? false : b.booleanValue();
    }

    /**
     * 获取jsonArray的该出下标的整形值
     * @param index 位置下标
     * @return
     */
    @Override
    public Integer getInteger(int index) {
        // getInt yields a primitive, so the boxed Integer is never null.
        return jsonArray.getInt(index);
    }

    /**
     * 获取jsonArray的该出下标的整形值
     * @param index 位置下标
     * @return int
     */
    @Override
    public int getIntValue(int index) {
        return jsonArray.getInt(index);
    }

    /**
     * Relies on json-lib's own getLong rather than the conversion written in getLongValue below.
     */
    @Override
    public Long getLong(int index) {
        return jsonArray.getLong(index);
    }

    @Override
    public long getLongValue(int index) {
        // Reads the raw element: a Number is narrowed with longValue, so 3.9 gives 3. Any other
        // value is parsed from its text, so "42" gives 42, while "4.2" or "abc" throws
        // NumberFormatException.
        Object o = this.get(index);
        if (o != null) {
            return o instanceof Number ? ((Number)o).longValue() : Long.valueOf(""+o).longValue();
        }
        // Only a null element reaches this point; the message names the index, for example
        // JSONArray[2] is not a number.
        throw new JSONException("JSONArray["+index+"] is not a number.");
    }

    /**
     * 获取jsonArray的该处下标的double值
     * @param index
     * @return double
     */
    @Override
    public Double getDouble(int index) {
        return jsonArray.getDouble(index);
    }


    /**
     * 获取jsonArray的该处下标的double值
     * @param index
     * @return double
     */
    @Override
    public double getDoubleValue(int index) {
        return jsonArray.getDouble(index);
    }

    /**
     * 获取jsonArray该位置下标的String值
     * @param index 该位置下标
     * @return String
     */
    @Override
    public String getString(int index) {
        return jsonArray.getString(index);
    }

    /**
     * 判断jsonArray是否等于该对象
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        // One wrapper is compared with another through their inner arrays; any other object, a raw
        // json-lib array included, is passed to the inner array's equals.
        if (obj instanceof JSONArray) {
            return jsonArray.equals(((JSONArray) obj).getJsonArray());
        }
        return jsonArray.equals(obj);
    }

    /**
     * jsonArray的hashCode
     * @return hashcode
     */
    @Override
    public int hashCode() {
        // Uses the same inner array as equals, so two wrappers that are equal also hash alike.
        return jsonArray.hashCode();
    }

    /**
     * jsonArray转换为字符串
     * @return String
     */
    @Override
    public String toString() {
        return jsonArray.toString();
    }
    
	/**
	 * Numbers are narrowed with byteValue; any other value must already be a Byte or null,
	 * otherwise ClassCastException. getShort and getFloat convert likewise; the getters from
	 * getBigDecimal down to getTimestamp are plain casts to their own type.
	 */
	@Override
	public Byte getByte(int index) {
		// For example, an Integer 300 becomes 44, because byteValue keeps only the low 8 bits (300
		// - 256).
		Object value=jsonArray.get(index);
		if (value instanceof Number) {
			return ((Number)value).byteValue();
		}
		// A null element passes the cast and comes back as null.
		return (Byte)value;
	}

	@Override
	public byte getByteValue(int index) {
		// A null from getByte maps to 0; a ClassCastException thrown by getByte is not caught.
		Byte value=this.getByte(index);
		return value==null?0:value.byteValue();
	}

	@Override
	public Short getShort(int index) {
		// For example, an Integer 70000 becomes 4464, the low 16 bits (70000 - 65536).
		Object value=jsonArray.get(index);
		if (value instanceof Number) {
			return ((Number)value).shortValue();
		}
		return (Short)value;
	}

	@Override
	public short getShortValue(int index) {
		Short value=this.getShort(index);
		return value==null?0:value.shortValue();
	}

	@Override
	public Float getFloat(int index) {
		// For example, a Double 0.1 is rounded to the nearest float, so widening it back to double
		// does not give exactly 0.1.
		Object value=jsonArray.get(index);
		if (value instanceof Number) {
			return ((Number)value).floatValue();
		}
		return (Float)value;
	}

	@Override
	public float getFloatValue(int index) {
		Float value=this.getFloat(index);
		return value==null?0:value.floatValue();
	}

	@Override
	public BigDecimal getBigDecimal(int index) {
		// A Number of another type is not converted here: a stored Integer throws
		// ClassCastException, and null comes back as null.
		return (BigDecimal)jsonArray.get(index);
	}

	@Override
	public BigInteger getBigInteger(int index) {
		return (BigInteger)jsonArray.get(index);
	}

	@Override
	public Date getDate(int index) {
		return (Date)jsonArray.get(index);
	}

	@Override
	public java.sql.Date getSqlDate(int index) {
		return (java.sql.Date)jsonArray.get(index);
	}

	@Override
	public Timestamp getTimestamp(int index) {
		return (Timestamp)jsonArray.get(index);
	}
	
	
}
