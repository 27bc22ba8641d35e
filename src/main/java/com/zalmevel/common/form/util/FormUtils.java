package com.zalmevel.common.form.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.util.exeption.FormExceptionTool;
import com.zalmevel.common.form.util.handler.HandlerCompare;
import com.zalmevel.common.form.util.handler.HandlerEntity;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.form.util.handler.HandlerPushData;
import com.zalmevel.common.form.util.handler.HandlerString;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormUtils {

    private static final Logger logger = LoggerFactory.getLogger(FormUtils.class);

    /**
     * 去除bigDecimal类型小数点后的0
     *
     * @param obj
     * @return
     */
    public static String toPlainString(Object obj) {
        if (!Objects.nonNull(obj)) {
            return null;
        }
        if (obj instanceof Short || obj instanceof Integer || obj instanceof Long || obj instanceof Float || obj instanceof Double) {
            // The number goes through its toString, so a Double 100.0 gives "100" and 1.0E10 gives
            // "10000000000". NaN or infinite values throw NumberFormatException. BigDecimal, Byte
            // and other types skip this branch and keep their own toString.
            return new BigDecimal(obj.toString()).stripTrailingZeros().toPlainString();
        }
        return obj.toString();
    }


    /**
     * 校验内容是否为fastjson格式
     *
     * @param content
     * @return
     */
    public static boolean isFastJsonFormat(String content) {
        try {
            // Null or empty input gives false. Otherwise anything JSON.parse accepts counts, not
            // only objects or arrays.
            if (content == null || content.length() == 0) {
                return false;
            } else {
                JSON.parse(content);
                return true;
            }

        } catch (Exception e) {
            // Any parse failure becomes false instead of an exception.
            return false;
        }

    }



    /**
     * fastjson parseObject; a parse failure throws fastjson's JSONException.
     */
    public static <T> T fastJsonParseObject(String content, Class<T> tClass) {
        return JSON.parseObject(content, tClass);
    }

    /**
     * A deep copy of the map, made through JSON: nested maps and lists are new objects, so
     * changes to the copy never reach the source.
     */
    public static Map<String, Object> deepCopyUtil(Map<String, Object> source) {
        if (source == null) {
            return null;
        }
        return JSON.parseObject(JSON.toJSONString(source), new com.alibaba.fastjson.TypeReference<Map<String, Object>>() {
        });
    }

    /**
     * fastjson parseObject
     *
     * @param content
     * @param tClass
     * @param exceptionMessage
     * @param <T>
     * @return
     */
    public static <T> T fastJsonParseObject(String content, Class<T> tClass, String exceptionMessage) {
        try {
            // Only JSONException is wrapped with the given message. Other exceptions pass through
            // unchanged.
            return JSON.parseObject(content, tClass);
        } catch (JSONException err) {
            throw new RuntimeException(exceptionMessage, err);
        }

    }

    /**
     * fastjson parseArray
     *
     * @param content
     * @param tClass
     * @param exceptionMessage
     * @param <T>
     * @return
     */
    public static <T> List<T> fastJsonParseArray(String content, Class<T> tClass, String exceptionMessage) {
        try {
            // Only JSONException is wrapped with the given message. Other exceptions pass through
            // unchanged.
            return JSON.parseArray(content, tClass);
        } catch (JSONException err) {
            throw new RuntimeException(exceptionMessage, err);
        }

    }

    /**
     * 列表数据批量添加
     *
     * @param lists  列表
     * @param values 批量添加的数据
     * @param <T>
     * @return
     */
    @SafeVarargs
    public static <T> List<T> listAppends(List<T> lists, T... values) {
        if (lists == null) {
            // Only a null list gets a new, growable ArrayList. Otherwise the given list is changed
            // in place and must support addAll.
            lists = new ArrayList<>(Arrays.asList(values));
        } else {
            lists.addAll(Arrays.asList(values));
        }
        return lists;
    }

    /**
     * 列表数据遍历（取下标）
     *
     * @param lists       待遍历列表
     * @param pushHandler 遍历回调
     * @param <T>
     */
    public static <T> void listForEach(List<T> lists, HandlerPushData<T, Integer> pushHandler) {
        // The callback gets the index starting at 0, and a null or empty list calls nothing.
        if (lists == null || lists.size() <= 0) {
            return;
        }
        for (int i = 0; i < lists.size(); i++) {
            pushHandler.handler(lists.get(i), i);
        }
    }

    /**
     * 列表拆分为指定类型数据的列表
     *
     * @param lists   待拆分列表
     * @param clazz   拆分列表类型
     * @param handler 拆分回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> List<K> listObjToList(List<T> lists, Class<K> clazz, HandlerString<T, K> handler) {
        List<K> ids = new ArrayList<>();
        // clazz only serves as a guard here. A null clazz gives an empty list, and null callback
        // results are dropped, so the output can be shorter than the input.
        if (null == clazz || lists == null || lists.size() <= 0) {
            return ids;
        }
        for (T t : lists) {
            K value = handler.handler(t);
            if (value != null) {
                ids.add(value);
            }
        }
        return ids;
    }

    /**
     * 列表拆分为指定类型数据的列表  下标从0开始
     *
     * @param lists   待拆分列表
     * @param clazz   拆分列表类型
     * @param handler 拆分回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> List<K> listObjToListInIndex(List<T> lists, Class<K> clazz, HandlerEntity<T, K, Integer> handler) {
        List<K> ids = new ArrayList<>();
        if (null == clazz || lists == null || lists.size() <= 0) {
            return ids;
        }
        for (int i = 0; i < lists.size(); i++) {
            // The index passed to the callback starts at 0.
            K value = handler.handler(lists.get(i), i);
            if (value != null) {
                ids.add(value);
            }
        }
        return ids;
    }

    /**
     * 列表拆分为指定类型数据的列表（嵌套列表）
     *
     * @param lists   待拆分列表
     * @param clazz   拆分列表类型
     * @param handler 拆分回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> List<K> listObjToListNest(List<T> lists, Class<K> clazz, HandlerString<T, List<K>> handler) {
        List<K> ids = new ArrayList<>();
        if (null == clazz || lists == null || lists.size() <= 0) {
            return ids;
        }
        for (T t : lists) {
            List<K> valueK = handler.handler(t);
            // Null or empty nested lists add nothing, and the other lists are flattened in input
            // order.
            if (valueK != null && valueK.size() > 0) {
                ids.addAll(valueK);
            }
        }
        return ids;
    }

    /**
     *列表拆分为指定类型数据的列表（嵌套列表）  下标从0开始
     * @param lists
     * @param clazz
     * @param handler
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> List<K> listObjToListNestInIndex(List<T> lists, Class<K> clazz, HandlerEntity<T, List<K>, Integer> handler) {
        List<K> ids = new ArrayList<>();
        if (null == clazz || lists == null || lists.size() <= 0) {
            return ids;
        }
        for (int i = 0; i < lists.size(); i++) {
            List<K> valueK = handler.handler(lists.get(i), i);
            if (valueK != null && valueK.size() > 0) {
                ids.addAll(valueK);
            }
        }
        return ids;
    }

    /**
     * 列表拆分为指定类型数据的列表(带判断)
     *
     * @param lists         待拆分列表
     * @param clazz         拆分列表类型
     * @param handler       拆分回调
     * @param handlerCompare 比较回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> List<K> listObjToListByCompare(List<T> lists, Class<K> clazz, HandlerString<T, K> handler, HandlerCompare<T, K> handlerCompare) {
        List<K> ids = new ArrayList<>();
        if (null == clazz || lists == null || lists.size() <= 0) {
            return ids;
        }
        for (T t : lists) {
            K value = handler.handler(t);
            // The value is kept whenever compare is true, even when it is null.
            if (handlerCompare.compare(t, value)) {
                ids.add(value);
            }
        }
        return ids;
    }

    /**
     * 列表数据转为map
     *
     * @param lists   待转换列表
     * @param clazz   key列表类型
     * @param handler 转换回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> Map<K, T> listObjToMapKey(List<T> lists, Class<K> clazz, HandlerString<T, K> handler) {
        return listObjToMapKey(lists, clazz, handler, obj -> obj);
    }

    /**
     * 列表数据转为map
     *
     * @param lists        待转换列表
     * @param clazz        key列表类型
     * @param handlerKey   转换key回调
     * @param handlerValue 转换value回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K, J> Map<K, J> listObjToMapKey(List<T> lists, Class<K> clazz, HandlerString<T, K> handlerKey,
                                                      HandlerString<T, J> handlerValue) {
        // HashMap gives no order. listObjToLinkedMapKey keeps the order of first insertion.
        return buildListObjToCustomMapKey(new HashMap<>(16), lists, clazz, handlerKey, handlerValue);
    }

    /**
     * 列表数据转为map （顺序）
     *
     * @param lists        待转换列表
     * @param clazz        key列表类型
     * @param handlerKey   转换key回调
     * @param handlerValue 转换value回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K, J> Map<K, J> listObjToLinkedMapKey(List<T> lists, Class<K> clazz, HandlerString<T, K> handlerKey,
                                                            HandlerString<T, J> handlerValue) {
        return buildListObjToCustomMapKey(new LinkedHashMap<>(16), lists, clazz, handlerKey, handlerValue);
    }

    private static <T, K, J> Map<K, J> buildListObjToCustomMapKey(Map<K, J> customMap, List<T> lists, Class<K> clazz, HandlerString<T, K> handlerKey,
                                                                  HandlerString<T, J> handlerValue) {
        // A null clazz returns the empty map without calling the callbacks.
        if (null == customMap || null == clazz) {
            return customMap;
        }
        return FormListTool.listObjToCustomMapKey(customMap, lists, handlerKey, handlerValue);
    }

    /**
     * 列表数据分组
     *
     * @param lists      待转换列表
     * @param clazz      key列表类型
     * @param handlerKey 转换key回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> Map<K, List<T>> listObjToMapGroup(List<T> lists, Class<K> clazz, HandlerString<T, K> handlerKey) {
        return listObjToCustomMapGroup(new HashMap<>(16), lists, clazz, handlerKey, obj -> obj);
    }

    /**
     * 列表数据分组  （保证顺序）
     *
     * @param lists      待转换列表
     * @param clazz      key列表类型
     * @param handlerKey 转换key回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> Map<K, List<T>> listObjToLinkedMapGroup(List<T> lists, Class<K> clazz, HandlerString<T, K> handlerKey) {
        return listObjToCustomMapGroup(new LinkedHashMap<>(16), lists, clazz, handlerKey, obj -> obj);
    }


    /**
     * 列表数据分组
     *
     * @param lists        待转换列表
     * @param clazz        key 类
     * @param handlerKey   转换key回调
     * @param handlerValue 转换values回调
     * @return
     */
    public static <T, K, J> Map<K, List<J>> listObjToMapGroup(List<T> lists, Class<K> clazz, HandlerString<T, K> handlerKey, HandlerString<T, J> handlerValue) {
        return listObjToCustomMapGroup(new HashMap<>(16), lists, clazz, handlerKey, handlerValue);
    }

    /**
     * 列表数据分组  （保证顺序）
     *
     * @param lists        待转换列表
     * @param clazz        key 类
     * @param handlerKey   转换key回调
     * @param handlerValue 转换values回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K, J> Map<K, List<J>> listObjToLinkedMapGroup(List<T> lists, Class<K> clazz, HandlerString<T, K> handlerKey, HandlerString<T, J> handlerValue) {
        return listObjToCustomMapGroup(new LinkedHashMap<>(16), lists, clazz, handlerKey, handlerValue);
    }

    /**
     * 列表数据分组
     *
     * @param customMap    自定义存储结构
     * @param lists        待转换列表
     * @param clazz        key 类
     * @param handlerKey   转换key回调
     * @param handlerValue 转换value回调
     * @return
     */
    public static <T, K, J> Map<K, List<J>> listObjToCustomMapGroup(Map<K, List<J>> customMap, List<T> lists, Class<K> clazz, HandlerString<T, K> handlerKey,
                                                                    HandlerString<T, J> handlerValue) {
        if (null == customMap || null == clazz) {
            return customMap;
        }
        FormListTool.listObjToCustomMapGroup(customMap, lists, handlerKey, handlerValue);
        return customMap;
    }

    /**
     * 列表数据分组（列表嵌套）
     *
     * @param lists        待转换列表
     * @param clazz        key 类
     * @param handlerKey   转换key回调
     * @param handlerValue 转换values列表回调
     * @return
     */
    public static <T, K, J> Map<K, List<J>> listObjToMapGroupNest(List<T> lists, Class<K> clazz, HandlerString<T, K> handlerKey, HandlerString<T, List<J>> handlerValue) {
        return listObjToCustomMapGroupNest(new HashMap<>(16), lists, clazz, handlerKey, handlerValue);
    }

    /**
     * 列表数据分组  （保证顺序）
     *
     * @param lists        待转换列表
     * @param clazz        key 类
     * @param handlerKey   转换key回调
     * @param handlerValue 转换values列表回调
     * @return
     */
    public static <T, K, J> Map<K, List<J>> listObjToLinkedMapGroupNest(List<T> lists, Class<K> clazz, HandlerString<T, K> handlerKey, HandlerString<T, List<J>> handlerValue) {
        return listObjToCustomMapGroupNest(new LinkedHashMap<>(16), lists, clazz, handlerKey, handlerValue);
    }

    /**
     * 列表数据分组（列表嵌套）
     *
     * @param customMap    自定义存储结构
     * @param lists        待转换列表
     * @param clazz        key 类
     * @param handlerKey   转换key回调
     * @param handlerValue 转换values列表回调
     * @return
     */
    public static <T, K, J> Map<K, List<J>> listObjToCustomMapGroupNest(Map<K, List<J>> customMap, List<T> lists, Class<K> clazz, HandlerString<T, K> handlerKey, HandlerString<T, List<J>> handlerValue) {
        // Only clazz is checked here, and customMap is passed on as is.
        if (null == clazz) {
            return customMap;
        }
        return FormListTool.listObjToCustomMapGroupNest(customMap, lists, handlerKey, handlerValue);
    }


    /**
     * 包含校验
     *
     * @param lists   列表
     * @param t       查询对象
     * @param handler 判等回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> boolean listInclude(List<T> lists, K t, HandlerCompare<T, K> handler) {
        if (lists != null && lists.size() > 0) {
            for (T data : lists) {
                if (handler.compare(data, t)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 列表数据过滤
     *
     * @param lists   待校验列表
     * @param t       过滤对象
     * @param handler 判等回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> List<T> listFilter(List<T> lists, K t, HandlerCompare<T, K> handler) {
        if (lists != null && lists.size() > 0) {
            // Removes matching items in place, so the list must be mutable. The same reference is
            // returned, including null.
            lists.removeIf(data -> handler.compare(data, t));
        }
        return lists;
    }

    /**
     * 列表数据逐项转换为新列表
     */
    public static <T,R> List<R> listFilter(List<T> list, Function<T, R> fun){
        List<R> res = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (T t : list) {
                R r = fun.apply(t);
                res.add(r);
            }
        }
        return res;
    }
    /**
     * 列表去重(基础类型)
     *
     * @param lists 去重列表
     * @param <T>
     * @return
     */
    public static <T> List<T> listBasicRepeat(List<T> lists) {
        if (lists != null && lists.size() > 0) {
            // LinkedHashSet keeps the first occurrence in its original order and relies on equals
            // and hashCode. A null or empty input is returned as the same reference.
            return new ArrayList<>(new LinkedHashSet<>(lists));
        }
        return lists;
    }

    /**
     * 列表去重(返回新集合)
     *
     * @param lists      去重列表
     * @param handlerKey 判等回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> List<T> listFilterRepeat(List<T> lists, HandlerString<T, K> handlerKey) {
        List<T> newList = new ArrayList<>();
        if (lists != null && lists.size() > 0) {
            Map<Object, Object> map = new HashMap<>(16);
            for (T t : lists) {
                K k = handlerKey.handler(t);
                // Only key presence matters and the stored value is never read. The first item per
                // key wins, and one item with a null key can be kept.
                if (!map.containsKey(k)) {
                    map.put(k, t);
                    newList.add(t);
                }
            }
        }
        return newList;
    }

    /**
     * 列表去重(原集合)
     *
     * @param lists      去重列表
     * @param handlerKey 判等回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> List<T> listFilterRemove(List<T> lists, HandlerString<T, K> handlerKey) {
        if (lists != null && lists.size() > 0) {
            Map<Object, Object> map = new HashMap<>(16);
            // Removes later duplicates in place, so the list must support removeIf.
            lists.removeIf(data -> {
                K k = handlerKey.handler(data);
                if (!map.containsKey(k)) {
                    map.put(k, data);
                    return false;
                }
                return true;
            });
        }
        return lists;
    }

    /**
     * 去重数据合并（保留某一数据）
     *
     * @param tLists     被合并列表
     * @param clazz      key 类
     * @param handlerKey 转换key回调
     * @param pushData   合并保留更新数据回调
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> List<T> buildListDataMarge(List<T> tLists, Class<K> clazz, HandlerString<T, K> handlerKey, HandlerPushData<T, T> pushData) {
        if (null == clazz || tLists == null || tLists.size() <= 0) {
            return tLists;
        }
        // Merge rule: the first item seen for a key is kept, and each later item with that key is
        // passed to pushData as (kept, duplicate) and then dropped.
        Map<K, T> valueMap = new HashMap<>(tLists.size());
        for (T t : tLists) {
            K key = handlerKey.handler(t);
            if (valueMap.containsKey(key)) {
                pushData.handler(valueMap.get(key), t);
            } else {
                valueMap.put(key, t);
            }
        }
        // The list is refilled in place from HashMap values, so the original order is not kept,
        // and the list must allow clear and addAll.
        tLists.clear();
        tLists.addAll(valueMap.values());
        return tLists;
    }

    /**
     * 列表数据添加（列表）
     * 逻辑
     * for(target.item){
     * if(check(item,resource.item)){
     * item.setResourceList( alas);
     * }
     * }
     *
     * @param targetList 目标列表
     * @param sourceList 源列表
     * @param clazz      列表类型
     * @param targetKey  目标列表key回调
     * @param compareKey 源列表key回调
     * @param fetchData  获取添加数据回调
     * @param <T>
     * @param <S>
     * @param <K>
     * @return
     */
    public static <T, S, K> List<T> buildListAppendObjs(List<T> targetList, List<S> sourceList, Class<K> clazz, HandlerString<T, K> targetKey,
                                                        HandlerString<S, K> compareKey, HandlerString<T, List<S>> fetchData) {
        // A null clazz leaves targetList unchanged.
        if (null == clazz) {
            return targetList;
        }
        FormListTool.buildListAppendObjs(targetList, sourceList, targetKey, compareKey, fetchData);
        return targetList;
    }

    /**
     * 列表数据添加（单个数据）
     * 逻辑
     * for targetList.item
     * targetItemKey==sourceItemKey
     * targetItem.setvalue(getValue)
     *
     * @param targetList 目标列表
     * @param sourceList 源列表
     * @param clazz      列表类型
     * @param targetKey  目标列表key回调
     * @param compareKey 源列表key回调
     * @param handler    添加赋值回调
     * @param <T>
     * @param <S>
     * @param <K>
     * @return
     */
    public static <T, S, K> List<T> buildListAppendObj(List<T> targetList, List<S> sourceList, Class<K> clazz, HandlerString<T, K> targetKey,
                                                       HandlerString<S, K> compareKey, HandlerPushData<T, S> handler) {
        // A null clazz leaves targetList unchanged.
        if (null == clazz) {
            return targetList;
        }
        FormListTool.buildListAppendObj(targetList, sourceList, targetKey, compareKey, handler);
        return targetList;
    }

    /**
     * map为输入源 列表数据添加
     *
     * @param dataList   添加列表
     * @param sourceMap  源数据map
     * @param keyClazz   key 类
     * @param handlerKey 源数据k 回调
     * @param pushData   添加赋值回调
     * @param <T>
     * @param <K>
     * @param <S>
     * @return
     */
    public static <T, K, S> List<T> buildListAppendObjByMap(List<T> dataList, Map<K, S> sourceMap, Class<K> keyClazz, HandlerString<T, K> handlerKey, HandlerPushData<T, S> pushData) {
        if (dataList == null || dataList.size() == 0 || sourceMap == null || sourceMap.size() == 0) {
            return dataList;
        }
        // A null keyClazz returns the list unchanged.
        if (null != keyClazz) {
            for (T t : dataList) {
                // The key callback runs twice per item, so it must return the same key each time.
                // A key mapped to null still pushes null.
                if (sourceMap.containsKey(handlerKey.handler(t))) {
                    pushData.handler(t, sourceMap.get(handlerKey.handler(t)));
                }
            }
        }
        return dataList;
    }


    /**
     * List数据join成String
     *
     * @param list
     * @param split
     * @param handler
     * @param <T>     待拼接列表类型
     * @param <K>     拼接值类型
     * @return
     */
    public static <T, K> String listJoinString(List<T> list, String split, HandlerString<T, K> handler) {
        if (list != null && list.size() > 0) {
            List<String> tempList = new ArrayList<>(list.size());
            for (T t : list) {
                K k = handler.handler(t);
                if (k != null) {
                    // Null values are skipped, so no "null" text and no empty slot appear. A null
                    // or empty list gives "".
                    tempList.add(k + "");
                }
            }
            return String.join(split, tempList);
        }
        return "";
    }

    /**
     * List数据合并
     *
     * @param thisList
     * @param lastList
     * @param <T>
     * @return
     */
    public static <T> List<T> listMerge(List<T> thisList, List<T> lastList) {
        if (Objects.nonNull(thisList)) {
            if (Objects.nonNull(lastList)) {
                // thisList is changed and returned. If it is null, lastList itself is returned,
                // not a copy.
                thisList.addAll(lastList);
            }
            return thisList;
        } else {
            return lastList;
        }

    }

    /**
     * map数据合并
     *
     * @param thisMap
     * @param lastMap
     * @param <T>
     * @param <K>
     * @return
     */
    public static <T, K> Map<T, K> mapMerge(Map<T, K> thisMap, Map<T, K> lastMap) {
        if (Objects.nonNull(thisMap)) {
            if (Objects.nonNull(lastMap)) {
                // On equal keys, the entries of lastMap overwrite those of thisMap.
                thisMap.putAll(lastMap);
            }
            return thisMap;
        } else {
            return lastMap;
        }

    }

    /**
     * 取列表第一个对象
     *
     * @param ts
     * @param <T>
     * @return
     */
    public static <T> T listFirstGet(List<T> ts) {
        // A null or empty list gives null, which cannot be told apart from a null first element.
        if (Objects.nonNull(ts) && ts.size() > 0) {
            return ts.get(0);
        }
        return null;
    }


    /**
     * 三元表达式
     *
     * @param t
     * @param handlerObject
     * @param defData
     * @param <T>
     * @param <K>
     * @return
     */
    @SafeVarargs
    public static <T, K> K objTernaryGet(T t, HandlerObject<T, K> handlerObject, K... defData) {
        if (Objects.nonNull(t)) {
            return handlerObject.handler(t);
        } else {
            // Only the first default is used and the rest are ignored. The handler may still
            // return null for a non-null t.
            return Objects.nonNull(defData) && defData.length > 0 ? defData[0] : null;
        }
    }

    /**
     * 三元表达式
     *
     * @param data
     * @param value
     * @param handlerPushData
     * @param defData
     * @param <T>
     * @param <K>
     */
    @SafeVarargs
    public static <T, K> void objTernarySet(T data, K value, HandlerPushData<T, K> handlerPushData, T... defData) {
        if (Objects.nonNull(data)) {
            handlerPushData.handler(data, value);
        } else {
            // The handler is always called. When data is null and no default is passed, it
            // receives a null target and must accept it.
            handlerPushData.handler(Objects.nonNull(defData) && defData.length > 0 ? defData[0] : null, value);
        }

    }

    /**
     * object 转List<T>
     *
     * @param obj
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> ArrayList<T> castList(Object obj, Class<T> clazz) {
        ArrayList<T> result = new ArrayList<>();
        // Anything that is not a List gives null rather than an empty list. Null elements are
        // kept, and an element of another type throws ClassCastException.
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return null;
    }

    /**
     * Object转map
     *
     * @param obj
     * @param kClass
     * @param vClass
     * @param <K>
     * @param <V>
     * @return
     */
    public static <K, V> Map<K, V> castMap(Object obj, Class<K> kClass, Class<V> vClass) {
        if (null != obj && obj instanceof Map<?, ?>) {
            Map<K, V> hashMap = new HashMap<>(((Map<?, ?>) obj).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                K key = kClass.cast(entry.getKey());
                // Only a String target goes through String.valueOf, so numbers become text and a
                // null value becomes "null". Any other value type, and every key, must already be
                // of the given class, or ClassCastException is thrown.
                V value = String.class.isAssignableFrom(vClass) ? vClass.cast(String.valueOf(entry.getValue())) : vClass.cast(entry.getValue());
                hashMap.put(key, value);
            }
            return hashMap;
        }
        return null;
    }

    /**
     * object 转list<map>
     *
     * @param obj
     * @param kClass
     * @param vClass
     * @param <K>
     * @param <V>
     * @return
     */
    public static <K, V> ArrayList<Map<K, V>> castListMap(Object obj, Class<K> kClass, Class<V> vClass) {
        ArrayList<Map<K, V>> result = new ArrayList<>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                // Elements that are not maps are skipped, so the result can be shorter than the
                // input.
                Map<K, V> hashMap = castMap(o, kClass, vClass);
                if (null != hashMap) {
                    result.add(hashMap);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * double多类型相等
     *
     * @param d1
     * @param d2
     * @return
     */
    public static boolean bigDecimalEquals(Double d1, Double d2) {
        if (null == d1 || null == d2) {
            return false;
        }

        // compareTo ignores scale and sign of zero, so 0.0 and -0.0 count as equal here, unlike
        // Double.equals. Either argument being null gives false, even when both are null. NaN or
        // infinite values throw NumberFormatException from BigDecimal.valueOf.
        return 0 == BigDecimal.valueOf(d1).compareTo(BigDecimal.valueOf(d2));
    }

    /**
     * @description: list初始化
     * @param: [a]
     * @return: java.util.List<T>
     */
    @SafeVarargs
    public static <T> List<T> newArrayList(@NotNull T... a) {
        // Copies into an ArrayList so the result can grow, unlike the fixed-size Arrays.asList.
        return new ArrayList<>(Arrays.asList(a));
    }


    /**
     * @description: hashmap实现链式调用
     */
    public static <T, K> FormHashMap<T, K> newHashMap() {
        return new FormHashMap<>();
    }

    public static class FormHashMap<T, K> {

        private final Map<T, K> map = new HashMap<>();

        public FormHashMap<T, K> put(T t, K k) {
            map.put(t, k);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <A, B> Map<A, B> builder() {
            // Returns the internal map itself, so later put calls on this builder show through.
            // HashMap keeps no insertion order. It is typed as the caller takes it (a chain started
            // by newHashMap() collects Object keys and values).
            return (Map<A, B>) (Map<?, ?>) map;
        }

    }

    /**
     * map转bean
     *
     * @param params
     * @param bean
     * @return
     */
    public static Object transMap2Bean(Map<String, Object> params, Object bean) {
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
            PropertyDescriptor[] properties = beanInfo.getPropertyDescriptors();

            for (PropertyDescriptor prop : properties) {
                String key = prop.getName();
                // Values are passed to the setter without conversion, so their type must match the
                // setter parameter. Keys that are missing or null leave the property untouched.
                if (params.containsKey(key) && params.get(key) != null) {
                    Object value = params.get(key);
                    Method setMethod = prop.getWriteMethod();
                    setMethod.invoke(bean, value);
                }
            }
        } catch (Exception e) {
            // The first failure stops the loop and is only logged, so the bean may come back
            // partly filled.
            logger.error("error", e);
        }

        return bean;
    }

    /**
     * map列表转bean列表
     *
     * @param mapList
     * @return
     */
    public static <T> List<T> transMapListToBeanList(List<Map<String, Object>> mapList, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(mapList)) {
            for (Map<String, Object> map : mapList) {
                // Unlike transMap2Bean, this goes through JSON text, so fastjson converts value
                // types to the field types.
                list.add(JSONObject.parseObject(JSON.toJSONString(map), clazz));
            }
        }
        return list;
    }

    /**
     * 深拷贝
     * @param src
     * @return
     * @param <T>
     */
    public static <T> List<T> deepCopy(List<T> src) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            // The list and every element must be Serializable, or the write fails with an
            // IOException and a RuntimeException is thrown instead.
            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            @SuppressWarnings("unchecked")
            List<T> dest = (List<T>) in.readObject();
            return dest;
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(
                    "FormUtils.deepCopy" + SystemEnv.getHtmlLabelName(228820L, "深拷贝出现异常"));
        }
    }

    /**
     * 进行是否相同的比较（仅一方为null时，是不相同）
     * @param oldValue
     * @param newValue
     * @return
     */
    public static boolean isSameValue(Object oldValue, Object newValue) {
        if (oldValue == null && newValue == null) {
            return true;
        }
        // Exactly one null value counts as different. Otherwise equals of oldValue decides, so
        // Integer 1 and Long 1 differ.
        if (oldValue == null) return false;
        if (newValue == null) return false;
        return oldValue.equals(newValue);
    }

    /**
     * 序列化
     * @param object
     * @param <T>
     * @return
     * @throws IOException
     */
    public static <T extends Serializable> byte[] serialize(T object) throws IOException {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(baos)) {
            oos.writeObject(object);
            return baos.toByteArray();
        }
    }

    /**
     * 反序列化
     * @param bytes
     * @param clazz
     * @param <T>
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static <T extends Serializable> T deserialize(byte[] bytes, Class<T> clazz)
            throws IOException, ClassNotFoundException {
        if(null == bytes){return null;}
        try (ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
             ObjectInputStream ois = new ObjectInputStream(bais)) {
            // A stored object of another class throws ClassCastException. A null array gives null
            // before any stream is opened.
            return clazz.cast(ois.readObject());
        }
    }

    /**
     * 压缩字节数组
     * @param source
     * @return
     * @throws IOException
     */
    public static byte[] compressByteArray(byte[] source) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // toByteArray runs only after this block closes the gzip stream, because close writes the
        // last deflate data and the gzip trailer. Reading the buffer inside the block would give a
        // cut-off stream.
        try (GZIPOutputStream gzipOut = new GZIPOutputStream(baos)) {
            gzipOut.write(source);
        }
        return baos.toByteArray();  // 已被压缩的字节数组
    }

    /**
     * 解压字节数组
     * @param compressed
     * @return
     * @throws IOException
     */
    public static byte[] decompressByteArray(byte[] compressed) throws IOException {
        if(null == compressed){return null;}
        // Input that is not gzip data fails with an IOException while the stream is being built.
        // Null gives null.
        try (
            ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
            GZIPInputStream gzipIn = new GZIPInputStream(bais)
        ) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = gzipIn.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        }
    }

    /**
     * 获取异常堆栈信息
     *
     * @param ex
     * @param maxLength
     * @return
     */
    public static String getExceptionDesc(Exception ex, int maxLength) {
        return FormExceptionTool.getStackText(ex, maxLength);
    }

    /**
     * 判断实体是否超出最大字节值
     * @param t
     * @param maxNum
     */
    public static <T> boolean exceedMaxValue(T t, long maxNum) {
        try {
            if(!Objects.nonNull(t)){
                return false;
            }
            // Size is UTF-8 bytes of the JSON text divided by 1000 with integer division, so
            // maxNum counts whole thousands of bytes. For example, 2999 bytes gives 2, which does
            // not exceed a maxNum of 2.
            int length = JSON.toJSON(t).toString().getBytes(StandardCharsets.UTF_8).length/1000;
            return length > maxNum;
        } catch (Exception e) {
            // If the entity cannot be turned into JSON, the error is logged and it counts as not
            // exceeding.
            logger.error(e.getMessage(),e);
            return false;
        }
    }

    public static int booleanToInt(Boolean aBoolean){
        // Null and false both map to 0, and only true maps to 1.
        if (aBoolean == null){
            return 0;
        }

        return Objects.equals(aBoolean, Boolean.TRUE) ? 1 : 0;
    }

    /**
     * 处理数字类型，小数点后补足15位
     * @param str
     * @return
     */
    public static String dealNumber(String str){
        try{
            if(str.contains(".")){
                // Text ending in a dot, like "1.", splits into one part, so index 1 throws and the
                // catch returns the input unchanged. Null input is also returned through the
                // catch.
                int deciNumber = str.split("\\.")[1].length();
                // Pads to exactly 15 decimals: "1.5" gets 14 zeros and becomes
                // "1.500000000000000". Longer fractions are returned as they are, never cut.
                if(deciNumber < 15){
                    int calc = 15 - deciNumber;
                    for (int i = 0; i < calc; i++) {
                        str += "0";
                    }
                }
            }else{
                // A number without a dot, like "3", becomes "3.000000000000000".
                str += ".000000000000000";
            }
            return str;
        }catch (Exception e){
            return str;
        }
    }

    /**
     * 抹除0
     * @param str
     * @return
     */
    public static String eraseDecimal(String str){
        try{
            String trimmedStr = str;
            if(str.contains(".")){
                // Trailing zeros are stripped only when there is a dot, so "100" keeps its zeros
                // while "10.50" becomes "10.5".
                trimmedStr = str.replaceAll("0+$", "");
            }
            // If all decimals were zeros, the dot is now last: "100.00" becomes "100." and then
            // "100". For an empty string both sides are -1 and nothing changes.
            if (trimmedStr.lastIndexOf(".") == trimmedStr.length() - 1) {
                trimmedStr = trimmedStr.replace(".", ""); // 去掉结尾的点号
            }
            return trimmedStr;
        }catch (Exception e){
            return str;
        }
    }

    /**
     * 补0逻辑
     * @param str
     * @return
     */
    public static String fullDecimal(String str,int len){
        // len is the minimum count of decimals. "2" with len 3 gives "2.000", "1.2" gives "1.200",
        // and "1.2345" is returned unchanged.
        if (len <=0){
            return str;
        }
        StringBuilder trimmedStr = new StringBuilder();
        try{
            trimmedStr.append(str);
            if(str.contains(".")){
                String decimal = str.split("\\.")[1];
                if (decimal.length() >= len){
                    return str;
                }else{
                    for (int i = 0; i < len - decimal.length(); i++) {
                        trimmedStr.append("0");
                    }
                }
            }else{
                // An empty string is returned as is, not turned into ".000".
                if (trimmedStr.length() == 0){
                    return str;
                }
                trimmedStr.append(".");
                for (int i = 0; i < len; i++) {
                    trimmedStr.append("0");
                }
            }
        }catch (Exception e){
            return str;
        }
        return trimmedStr.toString();

    }
}
