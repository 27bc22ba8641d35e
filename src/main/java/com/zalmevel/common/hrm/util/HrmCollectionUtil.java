/*
 * Static helpers that combine collections and maps, split a list into fixed-size chunks and take a
 * first element. None of them keeps state, so they can be called in any order. The merge overloads
 * build and return a new container, while addAll, putAll and mergeTo write into the container the
 * caller passes in. partitionExecute uses partition to cut its input, hands each chunk to the
 * caller's function and pools the answers. The merge-style methods skip null sources and null keys
 * instead of copying them.
 */
package com.zalmevel.common.hrm.util;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @title: HrmCollectionUtil
 * 集合工具类，针对集合、map、数组的合并、分组等操作，在这里统一处理
 */
public class HrmCollectionUtil {


    /**
     * 将一个动态数组集合中的数据，添加到另外一个数组集合
     *
     * @param c  数据集合目标集合
     * @param cs 源数据
     * @return void
     */
    @SafeVarargs
    public static <T, V extends Collection<T>, K extends Collection<T>> void addAll(V c, K... cs) {
        // A null varargs array, which a caller gets by passing a literal null, means there is
        // nothing to add. Null or empty sources inside the array are skipped below.
        if (cs == null) {
            return;
        }
        if (c == null) {
            return;
        }
        for (K k : cs) {
            if (!CollectionUtils.isEmpty(k)) {
                c.addAll(k);
            }
        }
    }


    /**
     * 将maps中的数据放入all中，忽略空的map和空的key
     *
     * @param all
     * @param maps
     * @return void
     */
    public static <K, V> void putAll(Map<K, V> all, Map<K, V>... maps) {
        // A later map wins on a duplicate key because put overwrites, so with {a=1} then {a=2} the
        // map all ends with a=2. Entries with a null key are dropped, but null values are kept.
        if (maps == null) {
            return;
        }
        Arrays.stream(maps).forEach(m -> {
            if (m == null) {
                return;
            }
            m.forEach((k, v) -> {
                if (k == null) {
                    return;
                }
                all.put(k, v);
            });
        });
    }


    /**
     * 动态数组进行合并
     *
     * @param maps
     * @return java.util.Set<K>
     */
    public static <K> Set<K> merge(Set<K>... maps) {
        // The HashSet collapses duplicates across all the sets and keeps no order. Null sets and
        // null elements are left out.
        Set<K> all = new HashSet<>();
        Arrays.stream(maps).forEach(m -> {
            if (m == null) {
                return;
            }
            m.forEach(k -> {
                if (k == null) {
                    return;
                }
                all.add(k);
            });
        });
        return all;
    }

    /**
     * 多个map进行合并
     *
     * @param maps
     * @return java.util.Map<K, V>
     */
    public static <K, V> Map<K, V> merge(Map<K, V>... maps) {
        // A key that repeats across maps takes the last map's value, the same rule as putAll, but
        // the result goes into a new HashMap.
        Map<K, V> all = new HashMap<>();
        Arrays.stream(maps).forEach(m -> {
            if (m == null) {
                return;
            }
            m.forEach((k, v) -> {
                if (k == null) {
                    return;
                }
                all.put(k, v);
            });
        });
        return all;
    }

    /**
     * 合并数据，将maps更新到all中
     *
     * @param all
     * @param maps
     * @return void
     */
    public static <K, V> void mergeTo(Map<K, V> all, Map<K, V>... maps) {
        // Writes into the caller's map, and the last map wins on a repeated key. Null maps and
        // null keys are skipped.
        Arrays.stream(maps).forEach(m -> {
            if (m == null) {
                return;
            }
            m.forEach((k, v) -> {
                if (k == null) {
                    return;
                }
                all.put(k, v);
            });
        });
    }

    /**
     * 按每组中限制的数量，对数组进行分组，然后调用其归集方法
     *
     * @param list: 原始目标数据
     * @param size: 每组数量
     * @param func: 原始数据子数组归集处理函数
     * @return java.util.List<R>
     */
    public static <T, R> List<R> partitionExecute(List<T> list, int size, Function<List<T>, List<R>> func) {
        // Results from every chunk are pooled in a HashSet. Duplicates across chunks collapse, and
        // the returned list follows hash order, not chunk order. An empty or null answer from func
        // adds nothing.
        Set<R> allSet = new HashSet<>();
        // An empty or null input returns a new empty list without calling func.
        if (CollectionUtils.isEmpty(list)) {
            return Lists.newArrayList();
        }
        // For example, 1,200 items with size 500 become chunks of 500, 500 and 200, so func runs
        // three times.
        partition(list, size).forEach(ll -> {
            List<R> apply = func.apply(ll);
            if (CollectionUtils.isNotEmpty(apply)) {
                allSet.addAll(apply);
            }
        });
        return new ArrayList<>(allSet);
    }

    /**
     * 将list数据，按固定大小分组
     *
     * @param list: 源集合数据
     * @param size: 分组数量
     * @return java.util.List<java.util.List < T>>
     */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        List<List<T>> partitionedList = new ArrayList<>();
        // When the whole list fits in one chunk, that chunk is the caller's own list object, not a
        // copy, so later changes to it show through.
        if (list.size() <= size) {
            partitionedList.add(list);
            return partitionedList;
        }
        for (int startIndex = 0; startIndex < list.size(); startIndex += size) {
            // The last chunk is cut short at list.size(). With 7 items and size 3 the bounds are
            // [0,3), [3,6) and [6,7).
            int endIndex = Math.min(startIndex + size, list.size());
            // Larger lists are copied element by element into new ArrayLists, so these chunks do
            // not depend on the source.
            List<T> sublist = new ArrayList<>();
            for (int i = startIndex; i < endIndex; i++) {
                sublist.add(list.get(i));
            }
            partitionedList.add(sublist);
        }
        return partitionedList;
    }

    /**
     * 将可变数量的数组集合进行合并
     *
     * @param lists
     * @return java.util.List<T>
     */
    public static <T> List<T> merge(List<T>... lists) {
        // Null lists are skipped and empty ones add nothing. Duplicates and list order are kept.
        List<T> allList = new ArrayList<>();
        Arrays.stream(lists).forEach(l -> {
            if (l == null) {
                return;
            }
            allList.addAll(l);
        });
        return allList;
    }


    /**
     * 获取某些类型的集合的合并集合
     *
     * @param lists: 数组列表
     * @return java.util.List<T>
     */
    public static <T, C extends Collection<T>> List<T> merge(C... lists) {
        // Accepts any Collection type. A null varargs array gives an empty list, and null or empty
        // collections are skipped.
        List<T> allList = new ArrayList<>();
        if (lists == null) {
            return allList;
        }
        for (C c : lists) {
            if (!CollectionUtils.isEmpty(c)) {
                allList.addAll(c);
            }
        }
        return allList;
    }


    /**
     * 将一个数组全部数组的所有数据，添加到目标数组中
     *
     * @param sources
     * @param targetList
     * @return java.util.List<T>
     */
    public static <T> List<T> addAll(List<T> sources, List<T>... targetList) {
        // Appends into sources and returns that same list, so the result is the caller's list
        // grown in place.
        for (List<T> tg : targetList) {
            if (CollectionUtils.isNotEmpty(tg)) {
                sources.addAll(tg);
            }
        }
        return sources;
    }

    /**
     * 两个集合如果有一个集合含有其中一个数据，怎返回真，否则返回假
     *
     * @param list
     * @param targetLis
     * @return java.lang.Boolean
     */
    public static <T> Boolean isListAnyContain(List<T> list, List<T> targetLis) {
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        if (CollectionUtils.isEmpty(targetLis)) {
            return false;
        }
        // Copying list into a set makes each lookup constant time, so the check is linear in the
        // two sizes rather than their product.
        Set<T> set = list.stream().collect(Collectors.toSet());
        return targetLis.stream().anyMatch(set::contains);
    }

    /**
     * 对每个集合去空去重，移除处理后为空的集合
     *
     * @param inGroupList
     * @return java.util.List<java.util.List < T>>
     */
    public static <T> List<List<T>> distinctList(List<List<T>> inGroupList) {
        // An empty or null outer list gives null. A non-empty list whose inner lists all clean to
        // empty gives an empty list, so callers must handle both results.
        if (CollectionUtils.isEmpty(inGroupList)) {
            return null;
        }
        List<List<T>> newGroupList = new ArrayList<>();
        inGroupList.forEach(list -> {
            // Each inner list is rebuilt by HrmStreamsUtil.listToNonAndDictinct, and any list that
            // comes back empty is left out. The output can therefore be shorter than the input.
            List<T> newList = HrmStreamsUtil.listToNonAndDictinct(list);
            if (CollectionUtils.isEmpty(newList)) {
                return;
            }
            newGroupList.add(newList);
        });
        return newGroupList;
    }

    /**
     * 获取第一个数据
     *
     * @param list
     * @return T
     */
    public static <T> T getFirst(List<T> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }
    /**
     * 获取第一个数据
     *
     * @param set
     * @return T
     */
    public static <T> T getFirst(Set<T> set) {
        if (CollectionUtils.isEmpty(set)) {
            return null;
        }
        // For an unordered set such as HashSet, the element returned is whichever the iterator
        // yields first, which is not tied to insertion order.
        Iterator<T> iterator = set.iterator();
        if(iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }
}
