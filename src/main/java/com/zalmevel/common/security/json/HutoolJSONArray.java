/*
 * Adapts a fastjson JSONArray to the project's JSONArrayInterface: list operations and typed
 * getters delegate to the one array held in jsonArray. add(Object) and remove(Object) unwrap
 * JSONObject and HutoolJSONArray arguments to their inner fastjson objects, so elements stored
 * through those paths are plain values or fastjson types. get, iterator and subList hand stored
 * elements back as they are. Nested objects and arrays come back wrapped only through
 * getJSONObject and getJSONArray, which wrap what fastjson returns without copying it. Instances
 * are built empty, from a list, or through fromObject, which parses text directly and serializes
 * any other object first.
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

public class HutoolJSONArray implements JSONArrayInterface, Serializable {

    /**
     * Backing array, replaced wholesale by setJsonArray when fromObject or
     * HutoolJsonObject.getJSONArray adopt an existing fastjson array.
     */
    private com.alibaba.fastjson.JSONArray jsonArray;
    private static final Logger logger = LoggerFactory.getLogger(HutoolJSONArray.class);

    /**
     * Package-private; stores the given array by reference, so later changes made through either
     * holder are visible to both.
     */
    void setJsonArray(com.alibaba.fastjson.JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * Returns the inner array by reference; add, remove, equals and toJavaList use it to reach the
     * fastjson data behind a wrapper.
     */
    com.alibaba.fastjson.JSONArray getJsonArray() {
        return jsonArray;
    }

    /**
     * Reports the wrapped fastjson type, not this wrapper's class.
     */
    public static Class getInnerClass() {
        return com.alibaba.fastjson.JSONArray.class;
    }

    public HutoolJSONArray() {
        jsonArray = new com.alibaba.fastjson.JSONArray();
    }

    /**
     * Elements are appended with the inner array's add rather than this.add, so wrappers inside
     * the list are stored as wrappers, unlike with add(Object).
     */
    public <T> HutoolJSONArray(List<T> list) {
        if (list == null) {
            // A null list is rejected rather than treated as an empty array.
            throw new SecurityJsonException("init JSONArray ");
        } else {
            jsonArray = new com.alibaba.fastjson.JSONArray();
            for (T t : list) {
                jsonArray.add(t);
            }
        }
    }

    /**
     * Strings are parsed as JSON text directly; any other object is first serialized with
     * fastjson, so a List of two beans becomes text with two objects and then an array of two
     * fastjson objects. A null argument yields null, and any exception, such as text that is not
     * an array, is logged and yields null, so callers must null-check.
     */
    public static HutoolJSONArray fromObject(Object object) {
        try {
            com.alibaba.fastjson.JSONArray json = null;
            String str = object == null ? null : (object instanceof String ? (String.valueOf(object)) : com.alibaba.fastjson.JSON.toJSONString(object));
            json = com.alibaba.fastjson.JSON.parseArray(str);
            // object is checked after parsing, so a null argument returns null whatever parseArray
            // did with a null string.
            if (json == null || object == null) {
                return null;
            } else {
                HutoolJSONArray jsonArray = new HutoolJSONArray();
                jsonArray.setJsonArray(json);
                return jsonArray;
            }
        } catch (Exception e) {
            logger.error("异常捕获，jsonarray转换错误。", e);
            return null;
        }
    }

    @Override
    public <T> List<T> toJavaList(Class<T> clazz) {
        // Round-trips through JSON text so each element, nested fastjson objects included, is
        // rebound to clazz by fastjson; the inner array is left unchanged.
        return com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON.toJSONString(this.getJsonArray()), clazz);
    }

    @Override
    public int size() {
        return jsonArray.size();
    }

    @Override
    public boolean isEmpty() {
        // Empty means size zero; null elements still count toward the size.
        return jsonArray.size() > 0 ? false : true;
    }

    @Override
    public boolean contains(Object o) {
        return jsonArray.contains(o);
    }

    @Override
    public Iterator iterator() {
        // Yields stored elements as they are, so nested values appear as fastjson objects rather
        // than wrappers.
        return jsonArray.iterator();
    }

    /**
     * Unwraps JSONObject via getJson and HutoolJSONArray via getJsonArray so the inner fastjson
     * object is stored; any other value, null included, is appended as given.
     */
    @Override
    public void add(Object o) {
        if (o instanceof JSONObject) {
            jsonArray.add(((JSONObject) o).getJson());
        } else if (o instanceof HutoolJSONArray) {
            jsonArray.add(((HutoolJSONArray) o).getJsonArray());
        } else {
            jsonArray.add(o);
        }
    }

    /**
     * This and the other fluent methods run the matching mutator and return this so calls can be
     * chained; the mutator's own return value is dropped.
     */
    public HutoolJSONArray fluentAdd(Object e) {
        add(e);
        return this;
    }

    /**
     * Unwraps the argument the same way add does, so a wrapper added earlier matches its stored
     * inner object through equals; only the first match is removed.
     */
    @Override
    public boolean remove(Object o) {
        if (o instanceof JSONObject) {
            return jsonArray.remove(((JSONObject) o).getJson());
        } else if (o instanceof HutoolJSONArray) {
            return jsonArray.remove(((HutoolJSONArray) o).getJsonArray());
        } else {
            return jsonArray.remove(o);
        }
    }

    public HutoolJSONArray fluentRemove(Object o) {
        remove(o);
        return this;
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return jsonArray.containsAll(collection);
    }

    @Override
    public void addAll(Collection<? extends Object> collection) {
        // Elements are stored as given, without the unwrapping that add(Object) applies.
        jsonArray.addAll(collection);
    }

    public HutoolJSONArray fluentAddAll(Collection<? extends Object> c) {
        addAll(c);
        return this;
    }

    @Override
    public void removeAll(Collection<?> collection) {
        jsonArray.removeAll(collection);
    }

    public HutoolJSONArray fluentRemoveAll(Collection<?> c) {
        removeAll(c);
        return this;
    }

    @Override
    public void retainAll(Collection<?> collection) {
        jsonArray.retainAll(collection);
    }

    public HutoolJSONArray fluentRetainAll(Collection<?> c) {
        retainAll(c);
        return this;
    }

    @Override
    public void clear() {
        jsonArray.clear();
    }

    public HutoolJSONArray fluentClear() {
        clear();
        return this;
    }

    @Override
    public Object set(int i, Object element) {
        // Stores the element as given, without unwrapping wrappers; returns the element it
        // replaced.
        return jsonArray.set(i, element);
    }

    public HutoolJSONArray fluentSet(int i, Object element) {
        set(i, element);
        return this;
    }

    @Override
    public void add(int i, Object o) {
        // Inserts at position i without unwrapping, shifting later elements right.
        jsonArray.add(i, o);
    }

    public HutoolJSONArray fluentAdd(int i, Object o) {
        add(i, o);
        return this;
    }

    @Override
    public Object remove(int index) {
        // Removes by position and returns the removed element; an index outside 0 to size minus 1
        // throws IndexOutOfBoundsException.
        return jsonArray.remove(index);
    }

    public HutoolJSONArray fluentRemove(int index) {
        remove(index);
        return this;
    }

    @Override
    public int indexOf(Object o) {
        return jsonArray.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return jsonArray.lastIndexOf(o);
    }

    @Override
    public ListIterator listIterator() {
        return jsonArray.listIterator();
    }

    @Override
    public ListIterator listIterator(int index) {
        return jsonArray.listIterator(index);
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        // A view backed by the inner list, so writes through it change this array.
        return jsonArray.subList(fromIndex, toIndex);
    }

    @Override
    public Object get(int index) {
        return jsonArray.get(index);
    }

    /**
     * Returns null both for a null element and for an empty object, so an element {} reads as
     * null; otherwise the fastjson object returned for the index is wrapped without copying.
     */
    public HutoolJsonObject getJSONObject(int index) {
        com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(index);
        if (jsonObject == null || jsonObject.isEmpty()) {
            return null;
        } else {
            HutoolJsonObject json = new HutoolJsonObject();
            json.setJson(jsonObject);
            return json;
        }
    }

    /**
     * Same rule for arrays: a null element or [] gives null, so callers cannot tell an empty
     * nested array from a missing one.
     */
    public HutoolJSONArray getJSONArray(int index) {
        com.alibaba.fastjson.JSONArray array = jsonArray.getJSONArray(index);
        if (array == null || array.isEmpty()) {
            return null;
        } else {
            HutoolJSONArray result = new HutoolJSONArray();
            result.setJsonArray(array);
            return result;
        }
    }

    /**
     * Returns null in the same cases as getJSONObject.
     */
    @Override
    public JSONInterface getCommonJSONObject(int index) {
        return (JSONInterface) (getJSONObject(index));
    }

    @Override
    public JSONArrayInterface getCommonJSONArray(int index) {
        return (JSONArrayInterface) (getJSONArray(index));
    }

    @Override
    public Boolean getBoolean(int index) {
        return jsonArray.getBoolean(index);
    }

    /**
     * A null element reads as false; other conversions follow fastjson's getBoolean.
     */
    @Override
    public boolean getBooleanValue(int index) {
        Boolean bool = getBoolean(index);
        return bool == null ? false : bool.booleanValue();
    }

    /**
     * The element must be non-null: fastjson's Integer is unboxed and reboxed, so a null element
     * throws NullPointerException instead of returning null; getLong and getDouble unbox the same
     * way.
     */
    @Override
    public Integer getInteger(int index) {
        return jsonArray.getInteger(index).intValue();
    }

    @Override
    public int getIntValue(int index) {
        return jsonArray.getIntValue(index);
    }

    @Override
    public Long getLong(int index) {
        return jsonArray.getLong(index).longValue();
    }

    /**
     * Numbers are truncated with longValue, so 3.9 gives 3; other values are parsed from their
     * string form, so "42" gives 42 while "4.2" throws NumberFormatException; a null element
     * throws json-lib's JSONException.
     */
    @Override
    public long getLongValue(int index)
    {
        Object o = get(index);
        if (o != null) {
            return o instanceof Number ? ((Number) o).longValue() : Long.valueOf(o + "").longValue();
        }
        throw new JSONException("JSONArray[" + index + "] is not a number.");
    }

    @Override
    public Double getDouble(int index)
    {
        return jsonArray.getDouble(index).doubleValue();
    }

    @Override
    public double getDoubleValue(int index) {
        // Unboxes fastjson's Double, so a null element throws NullPointerException rather than
        // giving 0.
        return jsonArray.getDouble(index);
    }

    @Override
    public String getString(int index) {
        return jsonArray.getString(index);
    }

    /**
     * Equal to another wrapper whose inner array is equal, or to any object the inner array itself
     * reports as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HutoolJSONArray) {
            return jsonArray.equals(((HutoolJSONArray) obj).getJsonArray());
        }
        return jsonArray.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the inner array, matching equals for wrappers with equal contents.
        return jsonArray.hashCode();
    }

    @Override
    public String toString() {
        return jsonArray.toString();
    }

    /**
     * Narrows a stored number, such as an Integer, with byteValue; any other element must already
     * be a Byte or null, else ClassCastException. getShort and getFloat convert likewise; the
     * typed getters from getBigDecimal on cast the stored element directly.
     */
    @Override
    public Byte getByte(int index) {
        Object o = jsonArray.get(index);
        if (o instanceof Number) {
            return ((Number) o).byteValue();
        }
        return (Byte) o;
    }

    /**
     * Null reads as 0 here, as in getShortValue and getFloatValue; a value that is neither a
     * number nor null still throws ClassCastException from getByte.
     */
    @Override
    public byte getByteValue(int index) {
        Byte b = getByte(index);
        return b == null ? 0 : b.byteValue();
    }

    @Override
    public Short getShort(int index) {
        Object o = jsonArray.get(index);
        if (o instanceof Number) {
            return ((Number) o).shortValue();
        }
        return (Short) o;
    }

    @Override
    public short getShortValue(int index) {
        Short s = getShort(index);
        return s == null ? 0 : s.shortValue();
    }

    @Override
    public Float getFloat(int index) {
        Object o = jsonArray.get(index);
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        return (Float) o;
    }

    @Override
    public float getFloatValue(int index) {
        Float f = getFloat(index);
        return f == null ? 0 : f.floatValue();
    }

    @Override
    public BigDecimal getBigDecimal(int index) {
        return (BigDecimal) jsonArray.get(index);
    }

    @Override
    public BigInteger getBigInteger(int index) {
        return (BigInteger) jsonArray.get(index);
    }

    /**
     * Also returns java.sql.Date and Timestamp elements, since both extend java.util.Date.
     */
    @Override
    public Date getDate(int index) {
        return (Date) jsonArray.get(index);
    }

    @Override
    public java.sql.Date getSqlDate(int index) {
        return (java.sql.Date) jsonArray.get(index);
    }

    @Override
    public Timestamp getTimestamp(int index) {
        return (Timestamp) jsonArray.get(index);
    }
}
