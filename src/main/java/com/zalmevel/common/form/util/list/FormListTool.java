package com.zalmevel.common.form.util.list;

import com.google.common.collect.Lists;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.form.util.handler.HandlerPushData;
import com.zalmevel.common.form.util.handler.HandlerString;
import com.zalmevel.common.form.util.handler.HandlerVoid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;

/**
 * Static list helpers. Most treat a null list like an empty one and call no handler.
 */
public class FormListTool {

    /**
     * 数组是否为空
     * @param lists 数组列表
     * @param <T> 数组元素类型声明
     * @return boolean
     */
    public static <T> boolean isNotEmpty(List<T> lists) {
        return lists != null && lists.size() > 0;
    }

    /**
     * 判断数组中的所有元素是否符合要求，all
     * @param lists 数组列表
     * @param handler 自定义断言 return boolean
     * @param <T> 数组元素类型声明
     * @return boolean
     */
    public static <T, K> boolean listEvery(List<T> lists, HandlerObject<T, Boolean> handler) {
        if (lists != null && lists.size() > 0) {
            for (T data : lists) {
                // A null Boolean from the handler fails on unboxing. The loop stops at the first
                // false.
                if (!handler.handler(data)){
                    return false;
                }
            }
            return true;
        }

        // A null or empty list counts as every element matching, so it returns true.
        return true;
    }

    /**
     * 判断数组中的所有元素是否符合要求，any
     * @param lists 数组列表
     * @param handler 自定义断言 return boolean
     * @param <T> 数组元素类型声明
     * @return boolean
     */
    public static <T, K> boolean listSome(List<T> lists, HandlerObject<T, Boolean> handler) {
        if (lists != null && lists.size() > 0) {
            for (T data : lists) {
                if (handler.handler(data)){
                    return true;
                }
            }
        }

        // A null or empty list returns false.
        return false;
    }

    /**
     * 自定义回调无返回值调用，处理数组中的所有元素，回调同时传入元素下标
     * @param lists 数组列表
     * @param handler 自定义回调 return void，没有返回值，在回调里面处理即可！
     * @param <T> 数组元素类型声明
     */
    public static <T> void listForEach(List<T> lists, HandlerPushData<T, Integer> handler) {
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i ++) {
                handler.handler(lists.get(i), i);
            }
        }
    }

    /**
     * 没有返回值只有私有化处理
     * @param lists 数组列表
     * @param handler 自定义断言 回调没有返回值
     * @param <T> 数组元素类型声明
     */
    public static <T> void listForEach(List<T> lists, HandlerVoid<T> handler) {
        if (CollectionUtils.isNotEmpty(lists)) {
            for (T list : lists) {
                handler.handler(list);
            }
        }
    }

    /**
     * 从前往后查找第一个符合断言的元素
     * @param list 数组列表
     * @param handler 自定义断言 return boolean
     * @param <T> 数组元素类型声明
     * @return 找到的元素，没有则返回null
     */
    public static <T> T listFind(List<T> list, HandlerObject<T, Boolean> handler) {
        if (list != null && list.size() > 0) {
            for (T item : list) {
                if (handler.handler(item)) return item;
            }
        }
        // A null return cannot be told apart from a matching null element.
        return null;
    }

    /**
     * 从后往前查找第一个符合断言的元素
     * @param list 数组列表
     * @param handler 自定义断言 return boolean
     * @param <T> 数组元素类型声明
     * @return 找到的元素，没有则返回null
     */
    public static <T> T listFindReversal(List<T> list, HandlerObject<T, Boolean> handler) {
        if (list != null && list.size() > 0) {
            // Walks from the end, so the last matching element is returned.
            for (int i = list.size() - 1; i >= 0; i--) {
                T item = list.get(i);
                if (handler.handler(item)) return item;
            }
        }
        return null;
    }

    /**
     * 基础类型数组去重，保留原有顺序
     * @param lists 数组列表
     * @param <T> 基础数据类型约束
     * @return 去重数组对象
     */
    public static <T> List<T> listBasicRepeat(List<T> lists) {
        if (CollectionUtils.isNotEmpty(lists)) {
            // Duplicates are found by equals and hashCode, and the first occurrence keeps its
            // place, so [3, 1, 3, 2] becomes [3, 1, 2]. The result is a new list.
            return new ArrayList<>(new LinkedHashSet<>(lists));
        }
        // A null or empty input is returned as is.
        return lists;
    }

    /**
     * 更高一级引用对象方法，注意数组中对象地址和栈空间都不变，只是循环处理。
     * @param lists 数组列表
     * @param handlerKey 获取key回调
     * @param <T> obj类型
     * @return return list<T></>
     */
    public static <T, K> List<T> listObjRepeats(List<T> lists, HandlerString<T, K> handlerKey) {
        if (CollectionUtils.isNotEmpty(lists)) {
            Map<K, T> ktMap = new HashMap<>();
            return listObjToList(lists, tObj -> {
                K k = handlerKey.handler(tObj);
                // Only the first element for each key is kept, in list order. Later ones return
                // null and are dropped by listObjToList. The map is local to this call.
                if (!ktMap.containsKey(k)) {
                    ktMap.put(k, tObj);
                    return tObj;
                }
                return null;
            });
        }
        // A null or empty input is returned itself rather than a new list.
        return lists;
    }

    /**
     * 对象列表联结字符串
     * @param tList 需要遍历的list
     * @param divide 联结规则
     * @param handler 需要key的参数名称
     * @param <T> 泛型约束
     * @return 返回一个拼接规则的字符串，String value
     */
    public static <T> String listJoin(List<T> tList, String divide, HandlerString<T, String> handler) {
        // Null results are dropped before joining, so they never appear as text. A null or empty
        // list gives an empty string.
        return String.join(divide, listObjToList(tList, handler));
    }

    /**
     * 数据添加至数组中
     * @param kList 每一个都是一个数组
     * @param <T> 每一个都是同级数组，才可以合并成功
     * @return 合并后的数据列表
     */
    @SafeVarargs
    public static <T> List<T> listAppends(List<T>...kList) {
        // Always returns a new list, never null, even for null arguments.
        List<T> result = new ArrayList<>();
        if (kList != null) {
            for (List<T> ts : kList) {
                if (CollectionUtils.isNotEmpty(ts)) {
                    result.addAll(ts);
                }
            }
        }
        return result;
    }

    /**
     * 对象中，由用户自行决定如何筛选数据到指定数组中，平行点对点赋值操作。
     * @param lists lists列表
     * @param handler 需要数组中自定义值的回调
     * @param <T> 数组泛型
     * @param <K> 指定的类型
     * @return return List K
     */
    public static <T, K> List<K> listObjToList(List<T> lists, HandlerString<T, K> handler) {
        List<K> ids = new ArrayList<>();
        if (FormListTool.isNotEmpty(lists)) {
            for (T t : lists) {
                K k = handler.handler(t);
                // Null results are dropped, so the result can be shorter than the input. It is
                // never null.
                if (k != null) {
                    ids.add(k);
                }
            }
        }
        return ids;
    }

    /**
     * 对象中，高维度转为一维度同维度数据！
     * @param lists lists列表
     * @param handler 需要数组中自定义值的回调
     * @param <T> 数组泛型
     * @param <K> 指定的类型
     * @return return List K
     */
    public static <T, K> List<K> listObjToListNest(List<T> lists, HandlerString<T, List<K>> handler) {
        List<K> ids = new ArrayList<>();
        if (FormListTool.isNotEmpty(lists)) {
            for (T t : lists) {
                List<K> listK = handler.handler(t);
                // Null or empty lists from the handler are skipped.
                if (listK != null && listK.size() > 0) {
                    ids.addAll(listK);
                }
            }
        }
        return ids;
    }
    /**
     * 数编merge之前判断数组是否为null，是的话需要实例化数组！
     */
    public static <T> List<T> listMerge(List<T> tList, List<T> kList) {
        if (Objects.isNull(tList)) {
            tList = new ArrayList<>();
        }
        if (Objects.nonNull(kList)) {
            // tList itself is changed and returned when it is not null. A new list is made only
            // for a null tList.
            tList.addAll(kList);
        }
        return tList;
    }
    @SafeVarargs
    public static <T> List<T> listMerges(List<T> tList, List<T>...kList) {
        if (Objects.isNull(tList)) {
            tList = new ArrayList<>();
        }
        if (kList != null) {
            for (List<T> ts : kList) {
                if (CollectionUtils.isNotEmpty(ts)) {
                    tList.addAll(ts);
                }
            }
        }
        return tList;
    }

    /**
     * 分页 分批处理数据，每批200条
     */
    public static <T> void listPartitions(List<T> tList, HandlerVoid<List<T>> handlerVoid) {
        if (CollectionUtils.isNotEmpty(tList)) {
            if (tList.size() <= 200) {
                handlerVoid.handler(tList);
            } else {
                // Lists.partition gives consecutive views of tList, so 450 elements give 200, 200
                // and 50. The handler must not add to or remove from tList while batches are
                // processed.
                List<List<T>> partitions = Lists.partition(tList, 200);
                FormListTool.listForEach(partitions, handlerVoid);
            }
        }
    }

    /**
     * 每200条一批处理数据，把每批返回的结果合并成一维数组返回
     */
    public static <T, K> List<K> listPartitionToEntity(List<T> tList, HandlerObject<List<T>, List<K>> handlerObject) {
        if (CollectionUtils.isNotEmpty(tList)) {
            if (tList.size() <= 200) {
                // At 200 or fewer the handler's own list is returned directly, possibly null. An
                // empty input returns null rather than an empty list.
                return handlerObject.handler(tList);
            } else {
                List<List<T>> partitions = Lists.partition(tList, 200);
                // Results of all batches are flattened into one new list, skipping null or empty
                // batch results. For example, 450 elements give calls with 200, 200 and 50 and one
                // merged list.
                return listObjToListNest(partitions, handlerObject::handler);
            }
        }

        return null;
    }


    /**
     * 根据数组大小自适应匹配 批次处理数组
     * @param tList list对象
     * @param handlerVoid 切割回调
     * @param <T> list对象的泛型约束
     */
    public static <T> void listPartitionByBatch(List<T> tList, HandlerVoid<List<T>> handlerVoid) {
        if (CollectionUtils.isNotEmpty(tList)) {
            // When the batch size is not smaller than the list size, the whole list is passed in
            // one call.
            int batchSize = CommonUtils.getBatchSize(tList.size());
            if (tList.size() <= batchSize) {
                handlerVoid.handler(tList);
            } else {
                List<List<T>> partitions = Lists.partition(tList, batchSize);
                FormListTool.listForEach(partitions, handlerVoid);
            }
        }
    }

    /**
     * 根据指定大小匹配 批次处理数组
     * @param tList list对象
     * @param handlerVoid 切割回调
     * @param <T> list对象的泛型约束
     */
    public static <T> void listPartitionByBatch(List<T> tList, HandlerVoid<List<T>> handlerVoid, int size) {
        if (CollectionUtils.isNotEmpty(tList)) {
            // The given size goes through CommonUtils.getBatchSize rather than being used as the
            // batch size directly.
            int batchSize = CommonUtils.getBatchSize(size);
            if (tList.size() <= batchSize) {
                handlerVoid.handler(tList);
            } else {
                List<List<T>> partitions = Lists.partition(tList, batchSize);
                FormListTool.listForEach(partitions, handlerVoid);
            }
        }
    }

    /**
     * 列表转map，value为对象本身
     * @param lists 数组数据源
     * @param handler 获取key回调
     * @param <T> obj类型
     * @return return Map
     */
    public static <T, K> Map<K, T> listObjToMapKey(List<T> lists, HandlerString<T, K> handler) {
        return listObjToMapKey(lists, handler, obj -> obj);
    }

    /**
     * 列表转map，key和value都可以自定义
     * @param lists 数组数据源
     * @param handlerKey 获取key回调
     * @param handlerValue 获取value值，有时候可能会需要对value进行定制
     * @param <T> obj类型
     * @return return Map
     */
    public static <T, K, J> Map<K, J> listObjToMapKey(List<T> lists, HandlerString<T, K> handlerKey, HandlerString<T, J> handlerValue) {
        return listObjToCustomMapKey(new HashMap<>(16), lists, handlerKey, handlerValue);
    }

    /**
     * 高阶方法，对于集结后的map可能会有新的援引操作，可以把map先定义好之后，新的援引条件写入。
     * @param customMap 高阶custom map
     * @param lists 数组数据源
     * @param handlerKey 获取key回调
     * @param handlerValue 获取value值，有时候可能会需要对value进行定制
     * @param <T> obj类型
     * @return 自定义map列表
     */
    public static <T, K, J> Map<K, J> listObjToCustomMapKey(Map<K, J> customMap, List<T> lists, HandlerString<T, K> handlerKey, HandlerString<T, J> handlerValue) {
        if (null != customMap && lists != null && lists.size() > 0) {
            for (T t : lists) {
                // value为null时不放入map
                J val = handlerValue.handler(t);
                // Elements whose value is null are skipped and their key is not computed. For a
                // repeated key, the later element overwrites the earlier one. customMap is filled
                // in place and returned, and a null customMap returns null.
                if (val != null) {
                    customMap.put(handlerKey.handler(t), val);
                }
            }
        }
        return customMap;
    }

    /**
     * 获取分组map列表
     * @param lists 数组数据源
     * @param handlerKey 分组key回调
     * @param <T> obj类型
     * @param <K> key类型
     * @return return Map
     */
    public static <T, K> Map<K, List<T>> listObjToMapGroup(List<T> lists, HandlerString<T, K> handlerKey) {
       return listObjToCustomMapGroup(new HashMap<>(16), lists, handlerKey, obj -> obj);
    }

    /**
     * 获取分组map列表
     * @param lists 数组数据源
     * @param handlerKey 分组key回调
     * @param handlerValue 获取value回调
     * @param <T> obj类型
     * @param <K> key类型
     * @param <J> val类型声明
     * @return return Map
     */
    public static <T, K, J> Map<K, List<J>> listObjToMapGroup(List<T> lists, HandlerString<T, K> handlerKey, HandlerString<T, J> handlerValue) {
        return listObjToCustomMapGroup(new HashMap<>(16), lists, handlerKey, handlerValue);
    }

    public static <T, K, J> Map<K, List<J>> listObjToCustomMapGroup(Map<K, List<J>> customMap, List<T> lists, HandlerString<T, K> handlerKey, HandlerString<T, J> handlerValue) {
        if (null != customMap && lists != null && !lists.isEmpty()) {
            for (T t : lists) {
                K k = handlerKey.handler(t);
                J val = handlerValue.handler(t);
                // The key is computed for every element, but null values are skipped, so a key
                // whose values are all null never appears. Values keep list order within each
                // group.
                if (val != null) {
                    List<J> js = customMap.get(k);
                    if (js != null) {
                        js.add(val);
                    } else {
                        List<J> temp = new ArrayList<>();
                        customMap.put(k, temp);
                        temp.add(val);
                    }
                }
            }
        }
        return customMap;
    }

    /**
     * 获取分组map列表，存在嵌套的情况，传递参数的时候，就不需要转一维度
     * @param lists 数组数据源
     * @param handlerKey 分组key回调
     * @param handlerValue 获取value列表回调
     * @param <T> obj类型
     * @param <K> key类型
     * @param <J> val类型声明
     * @return return Map
     */
    public static <T, K, J> Map<K, List<J>> listObjToMapGroupNest(List<T> lists, HandlerString<T, K> handlerKey, HandlerString<T, List<J>> handlerValue) {
        return listObjToCustomMapGroupNest(new HashMap<>(16), lists, handlerKey, handlerValue);
    }

    public static <T, K, J> Map<K, List<J>> listObjToLinkedMapGroupNest(List<T> lists, HandlerString<T, K> handlerKey, HandlerString<T, List<J>> handlerValue) {
        // LinkedHashMap keeps groups in the order their keys are first seen.
        return listObjToCustomMapGroupNest(new LinkedHashMap<>(16), lists, handlerKey, handlerValue);
    }

    public static <T, K, J> Map<K, List<J>> listObjToCustomMapGroupNest(Map<K, List<J>> customMap, List<T> lists, HandlerString<T, K> handlerKey, HandlerString<T, List<J>> handlerValue) {
        if (customMap != null && FormListTool.isNotEmpty(lists)) {
            for (T t : lists) {
                K k = handlerKey.handler(t);
                List<J> val = handlerValue.handler(t);
                if (Objects.nonNull(val)) {
                    if (customMap.containsKey(k)) {
                        customMap.get(k).addAll(val);
                    } else {
                        // The first list returned for a key is stored as it is, and lists from
                        // later elements with the same key are added into it, so that list must be
                        // mutable and is changed in place.
                        customMap.put(k, val);
                    }
                }
            }
        }
        return customMap;
    }


    /**
     * 公用的对象添加方法
     * 为某一个数据组填充数据对象
     * @param targetList targetList
     * @param sourceList sourceList
     * @param targetKey 目标数据源 -> 目标属性字段key
     * @param compareKey 源数据源 为目标动态的填充数据
     * @param fetchData 获取目标对象中需要填充的数据列表
     * @param <T> 与sourceList匹配 填充的一级
     * @param <S> 二级类型
     * @param <K> key类型
     */
    public static <T, S, K> void buildListAppendObjs(List<T> targetList, List<S> sourceList, HandlerString<T, K> targetKey, HandlerString<S, K> compareKey, HandlerString<T, List<S>> fetchData) {
        // If several targets share a key, the last one wins the map entry, so only that target
        // receives matching sources. Sources with no matching target are ignored.
        if (targetList != null && targetList.size() != 0 && sourceList != null && sourceList.size() != 0) {
            // 获得这一部分需要的数据源
            Map<K, T> sourceMap = FormListTool.listObjToMapKey(targetList, targetKey);
            // 判断k是否和that的id的重复，重复的话基本信息添加
            for (S s : sourceList) {
                // compareKey is called twice for each matching source, so it must return the same
                // key each time.
                if (sourceMap.containsKey(compareKey.handler(s))) {
                    // 取一级部分的数据 set基本数据进去方便使用；
                    T target = sourceMap.get(compareKey.handler(s));
                    List<S> sourceTargets = fetchData.handler(target);
                    // A null list from fetchData drops the source for that target.
                    if (sourceTargets != null) {
                        // 返回的是引用的地址，进行迭代了，不用最后在改！
                        sourceTargets.add(s);
                    }
                }
            }
        }
    }

    /**
     * 自定义写数据部分地址，或者说定制某一部分的值
     * @param targetList 添加属性 对象
     * @param sourceList 需要添加属性的数据源
     * @param targetKey 目标key的map
     * @param compareKey 比较key的数据源map
     * @param pushData 传入匹配上的目标对象和源对象，自定义填充
     * @param <T> targetList所属的泛型
     * @param <S> sourceList所属的泛型
     * @param <K> 匹配的key
     */
    public static <T, S, K> void buildListAppendObj(List<T> targetList, List<S> sourceList, HandlerString<T, K> targetKey, HandlerString<S, K> compareKey, HandlerPushData<T, S> pushData) {
        // As in buildListAppendObjs, only the last target per key is matched, and compareKey is
        // called twice per match.
        if (targetList != null && targetList.size() != 0 && sourceList != null && sourceList.size() != 0) {
            // 获得这一部分需要的数据源
            Map<K, T> sourceMap = FormListTool.listObjToMapKey(targetList, targetKey);
            // 判断k是否和that的id的重复，重复的话基本信息添加
            for (S s : sourceList) {
                if (sourceMap.containsKey(compareKey.handler(s))) {
                    // 取一级部分的数据 set基本数据进去方便使用；
                    T target = sourceMap.get(compareKey.handler(s));
                    // 自定义拼接val至target
                    pushData.handler(target, s);
                }
            }
        }
    }

    public static <T, K> void saveOrUpdateBatch(List<T> tList, Function<T, K> targetKey, HandlerObject<List, List> query, HandlerVoid<List<T>> save, HandlerVoid<List<T>> update) {
            // 更新数据，数据是否存在
            // 根据id存在判断把数据分为更新部分和保存部分
            if (CollectionUtils.isNotEmpty(tList)) {
                // 获取所有主键，分批查询已存在的主键
                List<K> kList = listObjToList(tList, targetKey::apply);
                // Keys are queried in batches of 200, and the query must return the keys that
                // already exist. When every key is null, kList is empty, marker stays null, the
                // map below is empty and every element is saved.
                List<K> marker = CollectionUtils.isNotEmpty(kList) ? FormListTool.listPartitionToEntity(kList, (HandlerObject) query) : null;

                // 主键数组通过map拿到这个对象
                Map<K, K> markerMap = FormListTool.listObjToMapKey(marker, a -> a);
                // Null keys are never queried and never reach markerMap, so elements with a null
                // key always go to saveList. Duplicate keys in tList are all classified the same
                // way and all passed on.
                List<T> saveList = new ArrayList<>();
                List<T> updateList = new ArrayList<>();
                // 遍历判断给save给更新的对象
                for (T t : tList) {
                    // 主键已存在的需要更新
                    if (markerMap.containsKey(targetKey.apply(t))) {
                        updateList.add(t);
                    } else {
                        // 不包含在主键集合中，需要新增
                        saveList.add(t);
                    }
                }
                // 如果saveList不为空，直接插入
                if (CollectionUtils.isNotEmpty(saveList)) {
                    // Saves run before updates, each in batches sized by
                    // CommonUtils.getBatchSize(20).
                    FormListTool.listPartitionByBatch(saveList, save, 20);
                }
                // 如果updateList不为空，批量更新
                if (CollectionUtils.isNotEmpty(updateList)) {
                    FormListTool.listPartitionByBatch(updateList, update, 20);
                }
            }
    }
}
