/*
 * Static helpers that turn collections, maps, pages and enum constants into filtered,
 * deduplicated, grouped, joined or compared results, mostly with null-tolerant inputs. Most public
 * methods return a new empty container or an empty string for empty or null input. Several public
 * join methods delegate to private stream pipelines, which return null on empty input, but the
 * public callers check emptiness first. The list-difference helpers build on one another:
 * `reduceEachOthers` calls `reduceList` and the by-key variants call `listToSet` to build a key
 * set. Batch and paging loaders call caller-supplied functions repeatedly and merge what comes
 * back.
 */
package com.zalmevel.common.hrm.util;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.zalmevel.common.hrm.domain.page.HrmPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * java8流相关操作
 */
public class HrmStreamsUtil {


    /**
     * 一些老的接口可能需要循环调用一些接口, 最多调用一定次数
     *
     * @param ids
     * @param invokeFunc
     * @param transFunc
     * @param alltimes
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> Set<R> recurseInvokeAtLessTimes(final List<T> ids, Function<List<T>, List<R>> invokeFunc, Function<R, T> transFunc, int alltimes) {
        // `loops` holds the inputs for the current round; it starts as the caller's ids and is
        // replaced by the keys derived from each round's results.
        List<T> loops = ids;
        // Counts completed rounds, so `alltimes` of 0 returns an empty set without calling
        // `invokeFunc` at all.
        int i = 0;
        // Results from every round are merged here, so equal results from different rounds are
        // kept once according to R's equals/hashCode.
        Set<R> allSet = new HashSet<>();

        // The loop ends when the round limit is reached or the next inputs are empty; inputs seen
        // in earlier rounds are not filtered out, so a cycle only stops at the limit.
        while (i < alltimes && !CollectionUtils.isEmpty(loops)) {
            List<R> loopRs = invokeFunc.apply(loops);
            // An empty or null result ends the walk early, leaving what was gathered so far.
            if (CollectionUtils.isEmpty(loopRs)) {
                break;
            }
            allSet.addAll(loopRs);

            // Next round's inputs are `transFunc` applied to this round's results, with null
            // elements and null keys dropped and duplicates removed.
            loops = HrmStreamsUtil.listToNonAndDictinct(loopRs, transFunc);
            i++;
        }

        return allSet;
    }


    /**
     * 循环调用, 调用过程中每次的参数都会增加, 所以可能存在死循环
     * 调用最多默认50次
     *
     * @param ids
     * @param invokeFunc
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> Set<R> recurseInvokeAtLess50times(final List<T> ids, Function<List<T>, List<R>> invokeFunc, Function<R, T> transFunc) {
        // Same walk with the round limit fixed at 50.
        return recurseInvokeAtLessTimes(ids, invokeFunc, transFunc, 50);
    }

    /**
     * 对param进行分批次loadData, 使用一个并集保存每次loadFunc加载的数据
     *
     * @param paramList
     * @param loadFunc
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> List<T> partitionLoadData(List<R> paramList, Function<List<R>, List<T>> loadFunc) {
        // Returns a new empty list for null or empty input, so `loadFunc` is never called with an
        // empty batch from here.
        if (CollectionUtils.isEmpty(paramList)) {
            return Lists.newArrayList();
        }
        List<T> all = new ArrayList<>();
        // Each batch produced by `HrmCollectionUtil.partition(paramList, 900)` is loaded in turn,
        // and results are appended in batch order without deduplication.
        HrmCollectionUtil.partition(paramList, 900)
                .forEach(ll -> {
                    List<T> tList = loadFunc.apply(ll);
                    // Null or empty batch results are skipped rather than failing the merge.
                    if (CollectionUtils.isNotEmpty(tList)) {
                        all.addAll(tList);
                    }
                });

        return all;
    }

    /**
     * 分页所有遍历
     *
     * @param func
     * @param <T>
     * @return
     */
    public static <T> List<T> pageLoadFunc10000(BiFunction<Integer, Integer, Page<T>> func) {
        // A `HashSet` collects records, so records equal across pages are kept once and the
        // returned order is not page order.
        Set<T> all = new HashSet<>();
        int pageSize = 10000;
        int times = 1000;

        // Requests pages 1 through 999 (the loop stops before `times`), so at most 999 × 10000 =
        // 9,990,000 records are read.
        for (int i = 1; i < times; i++) {
            Page<T> pageData = func.apply(i, pageSize);
            // A null page ends paging with whatever has been collected.
            if (pageData == null) {
                break;
            }
            // Called with each page and its page number before its records are inspected.
            HrmCommonUtil.checkMybatisPLusPageBug(pageData, i);
            if (CollectionUtils.isEmpty(pageData.getRecords())) {
                break;
            }
            List<T> records = pageData.getRecords();
            if (CollectionUtils.isNotEmpty(records)) {
                all.addAll(records);
            }
            // A short page is taken as the last one: with 25,000 rows, pages 1 and 2 return 10000
            // each, page 3 returns 5000 and the loop stops without requesting page 4.
            if (records.size() < pageSize) {
                break;
            }
        }

        return new ArrayList<>(all);
    }

    /**
     * 检查map是否含有key
     *
     * @param map
     * @param key
     * @param rFunc   转换函数, 利用传入的函数对map中的值进行转换
     * @param defaultValue
     * @param bean
     * @param setValueFunc
     */
    public static <T, R> void checkMapContainOrDefaultSet(Map<String, Object> map, String key, Function<Object, R> rFunc, R defaultValue, T bean, BiConsumer<T, R> setValueFunc) {
        R value = defaultValue;
        // Uses `containsKey`, so a key that is present but mapped to null still goes through
        // `rFunc` with null instead of using the default.
        if (map != null && map.containsKey(key)) {
            value = rFunc.apply(map.get(key));
        }
        // The setter always runs, either with the converted value or with `defaultValue`.
        setValueFunc.accept(bean, value);
    }

    /**
     * Same as the converting overload but casts the raw map value to R without conversion; the
     * cast is unchecked, so a value of the wrong type fails only where it is later used as R.
     */
    public static <T, R> void checkMapContainOrDefaultSet(Map<String, Object> map, String key, R defaultValue, T bean, BiConsumer<T, R> setValueFunc) {
        R value = defaultValue;
        if (map != null && map.containsKey(key)) {
            value = (R) map.get(key);
        }
        setValueFunc.accept(bean, value);
    }


    /**
     * 以{id, name}格式建造map对象
     *
     * @param v
     * @param idGetter
     * @param nameGetter
     * @param <V>
     * @return
     */
    public static <V> Map<String, Object> buildIdAndName(V v, Function<V, ?> idGetter, Function<V, ?> nameGetter) {
        // A null source gives a new empty `HashMap` instead of a map with null id and name.
        if (v == null) {
            return new HashMap<>();
        }
        return ImmutableMapUtil.of("id", idGetter.apply(v),
                "name", nameGetter.apply(v));
    }


    /**
     * 以{id, name}存入map
     *
     * @param map
     * @param id
     * @param idGetter
     * @param nameGetter
     */
    public static <K, V> Map<String, Object> buildIdAndNameMap(Map<K, V> map, K id, Function<V, ?> idGetter, Function<V, ?> nameGetter) {
        // A null id or null map returns an empty map; an id absent from the map reaches
        // `buildIdAndName` with null and also yields an empty map.
        if (id == null) {
            return new HashMap<>();
        }
        if (map == null) {
            return new HashMap<>();
        }
        V v = map.get(id);
        return buildIdAndName(v, idGetter, nameGetter);
    }


    /**
     * 针对 List<R> r, 初始化的场景
     *
     * @param bean
     * @param getValueFunc
     * @param setValueFunc
     * @param supplier
     * @param addConsumer
     * @param value
     * @param <T>
     * @param <R>
     * @param <X>
     */
    public static <T, R, X> void listAddIfNull(T bean, Function<T, R> getValueFunc, BiConsumer<T, R> setValueFunc, Supplier<R> supplier, BiConsumer<R, X> addConsumer, X value) {
        // Does nothing for a null bean, so the value is silently not added.
        if (bean == null) {
            return;
        }
        R apply = getValueFunc.apply(bean);
        // Creates the container from `supplier` only when the getter returns null, and writes it
        // back onto the bean before adding, so later calls reuse the same container; e.g. with
        // `ArrayList::new` and `List::add`, two calls on a fresh bean leave one list holding both
        // values.
        if (apply == null) {
            apply = supplier.get();
            setValueFunc.accept(bean, apply);
        }
        addConsumer.accept(apply, value);
    }


    /**
     * list中的id映射到另外的map中, 设置
     *
     * @param list
     * @param map
     * @param listValueGet
     * @param listSetValue
     * @param <T>
     * @param <R>
     * @param <V>
     */
    public static <T, R, V> void listToSetValueByMap(List<T> list, Map<R, V> map, Function<T, R> listValueGet, BiConsumer<T, V> listSetValue) {
        // Returns without changes when either the list or the map is empty or null.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        if (map == null || map.size() == 0) {
            return;
        }
        for (T t : list) {
            R listv = listValueGet.apply(t);
            V mapValue = map.get(listv);
            // Elements whose looked-up key has no entry, or maps to null, keep their current value
            // untouched.
            if(mapValue == null) continue;
            listSetValue.accept(t, mapValue);
        }
    }


    /**
     * Key extraction runs on every element, including null ones, so `func` must handle null;
     * elements with a null key are skipped and a later element with the same key replaces the
     * earlier one.
     */
    public static <T, R> Map<R, T> listToMap(List<T> list, Function<T, R> func) {
        if (CollectionUtils.isEmpty(list)) {
            return Maps.newHashMap();
        }
        Map<R, T> map = new HashMap<R, T>();
        list.forEach(t -> {
            R apply = func.apply(t);
            if(apply != null) {
                map.put(apply, t);
            }
        });

        return map;
    }

    /**
     * Returns a new set with null elements removed; duplicates collapse by equals/hashCode.
     */
    public static <T> Set<T> listToSet(List<T> list) {
        if (CollectionUtils.isEmpty(list)) {
            return Sets.newHashSet();
        }
        Set<T> set = new HashSet<>();
        list.forEach(t -> {
            if(t != null) {
                set.add(t);
            }
        });

        return set;
    }

    /**
     * Collects the extracted values, dropping null results; `func` is applied to every element,
     * including null ones.
     */
    public static <T, R> Set<R> listToSet(List<T> list, Function<T, R> func) {
        if (CollectionUtils.isEmpty(list)) {
            return Sets.newHashSet();
        }
        Set<R> set = new HashSet<R>();
        list.forEach(t -> {
            R apply = func.apply(t);
            if(apply != null) {
                set.add(apply);
            }
        });

        return set;
    }

    /**
     * An entry is stored only when both key and value are non-null, and later elements win on a
     * repeated key.
     */
    public static <T, R, X> Map<R, X> listToMap(List<T> list, Function<T, R> func, Function<T, X> valueFunc) {
        if (CollectionUtils.isEmpty(list)) {
            return Maps.newHashMap();
        }
        Map<R, X> map = new HashMap<R, X>();
        list.forEach(t -> {
            R apply = func.apply(t);
            X apply1 = valueFunc.apply(t);
            if(apply != null && apply1 != null) {
                map.put(apply, apply1);
            }
        });

        return map;
    }

    /**
     *  分组聚合返回Map
     *
     * @param list
     * @param func
     * @param resultFunc
     * @param <T>
     * @param <R>
     * @param <X>
     * @return
     */
    public static <T, R, X> Map<R, X> listGroupByToMap(List<T> list, Function<T, R> func, Function<List<T>, X> resultFunc) {
        // Groups through the two-argument `listGroupBy`, which skips null elements and null keys,
        // so `resultFunc` receives only non-empty lists and a null-key element never reaches it.
        if (CollectionUtils.isEmpty(list)) {
            return Maps.newHashMap();
        }
        Map<R, List<T>> map = listGroupBy(list, func);
        Map<R, X> resultMap = new HashMap<>();
        map.forEach((k, v) -> {
            // The aggregated value is stored even if `resultFunc` returns null.
            X apply = resultFunc.apply(v);
            resultMap.put(k, apply);
        });

        return resultMap;
    }

    /**
     * Comma-joined, null-free and distinct values extracted by `func`.
     */
    public static <T, R> String listToNonAndDistinctDefaultJoin(List<T> list, Function<T, R> func) {
        return listToNonAndDistinctJoin(list, func, ",");
    }

    /**
     * List转string, 以, 为逗号, 使用 String::valueOf 进行String 转换
     * @param list
     * @param <T>
     * @return
     */
    public static <T> String listToNonAndDistinctJoin(List<T> list) {
        // Returns an empty string for empty input before reaching the private pipeline, which
        // would return null.
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        // Goes to the private overload that converts before filtering, so a null element becomes
        // the text "null" and is kept: [1, 1, null, 2] joins to "1,null,2".
        return listToNonAndDictinct(list, String::valueOf, Collectors.joining(","));
    }

    /**
     * List 转字符串, 使用 过滤非null的元素-> 进行函数转换 -> 再一次过滤非null的元素 -> 再转换为String -> 进行join操作
     *
     * @param list
     * @param func
     * @param join
     * @param <T>
     * @param <R>
     * @return
     */
    public static <T, R> String listToNonJoin(List<T> list, Function<T, R> func, String join) {
        // An empty or null list joins to an empty string; otherwise null elements and null `func`
        // results are dropped and duplicates are kept, e.g. [a, null, a] gives "a,a" with "," as
        // the separator.
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        return listToNon(list, func, String::valueOf, Collectors.joining(join));
    }

    /**
     * Filters null elements, then null results of each of the two conversions, then hands the rest
     * to the collector in list order.
     */
    private static <T, P, A, X, R> R listToNon(List<T> list, Function<T, P> func, Function<P, A> fun2,
                                               Collector<A, X, R> collector) {
        // Returns null, not an empty collector result, for empty input, so public callers check
        // emptiness first.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.stream()
                .filter(Objects::nonNull)
                .map(func)
                .filter(Objects::nonNull)
                .map(fun2)
                .filter(Objects::nonNull)
                .collect(collector);
    }

    /**
     * Same filtering as `listToNonJoin` with three arguments, but duplicate strings are removed
     * before joining, keeping the first occurrence order.
     */
    public static <T, R> String listToNonAndDistinctJoin(List<T> list, Function<T, R> func, String join) {
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        return listToNonAndDictinct(list, func, String::valueOf, Collectors.joining(join));
    }

    /**
     * Collection version of `listToMap`; a `List` argument resolves to the `List` overload, which
     * behaves the same way.
     */
    public static <T, R> Map<R, T> listToMap(Collection<T> list, Function<T, R> func) {
        if (CollectionUtils.isEmpty(list)) {
            return Maps.newHashMap();
        }
        Map<R, T> map = new HashMap<R, T>();
        list.forEach(t -> {
            R apply = func.apply(t);
            if(apply != null) {
                map.put(apply, t);
            }
        });

        return map;
    }


    /**
     * A null varargs array returns null; otherwise the first non-null argument wins, e.g. (null,
     * "a", "b") gives "a", and all-null arguments give null.
     */
    public static <T> T ifNotNullValue(T... values) {
        if(values == null) {
            return null;
        }
        for (T value : values) {
            if(value != null) {
                return value;
            }
        }

        return null;
    }

    public static <T, R> R firstOfListAndDefValue(List<T> beans, Function<T, R> func) {
        // Delegates with a null default, so an empty list, a null first element or a null
        // extracted value all return null.
        return firstOfListAndDefValue(beans, func, null);
    }

    public static <T, R> R firstOfListAndDefValue(List<T> beans, Function<T, R> func, R def) {
        // Only index 0 is inspected; a null first element returns the default even if later
        // elements are non-null.
        if(CollectionUtils.isEmpty(beans)) {
            return def;
        }
        T t = beans.get(0);
        if(t == null) {
            return def;
        }
        R apply = func.apply(t);
        if(apply == null) {
            return def;
        }

        return apply;
    }

    /**
     * Converts before filtering, so null elements become the text "null" and remain in the joined
     * string; duplicates are kept.
     */
    public static <T> String listToNonJoin(List<T> list, String join) {
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        return listToNon(list,  String::valueOf, Collectors.joining(join));
    }

    /**
     * Unlike the four-argument `listToNon`, null elements are not removed before `func`, so `func`
     * receives them.
     */
    private static <T, A, X, R> R listToNon(List<T> list, Function<T, A> func,
                                            Collector<A, X, R> collector) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.stream()
                .map(func)
                .filter(Objects::nonNull)
                .collect(collector);
    }

    /**
     * Distinct variant of `listToNonJoin` with two arguments; null elements also appear as "null",
     * at most once.
     */
    public static <T> String listToNonAndDistinctJoin(List<T> list, String join) {
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        return listToNonAndDictinct(list, String::valueOf, Collectors.joining(join));
    }

    /**
     * Filters null elements, null results of each conversion, then removes duplicates by equals
     * before collecting, keeping encounter order.
     */
    private static <T, P, A, X, R> R listToNonAndDictinct(List<T> list, Function<T, P> func, Function<P, A> fun2,
                                                          Collector<A, X, R> collector) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.stream()
                .filter(Objects::nonNull)
                .map(func)
                .filter(Objects::nonNull)
                .map(fun2)
                .filter(Objects::nonNull)
                .distinct()
                .collect(collector);
    }

    /**
     * Returns null, not an empty list, for null or empty input, so callers must null-check the
     * result unlike most list helpers here.
     */
    public static <T, P, A> List<A> listToNonAndDictinctByMap2(List<T> list, Function<T, P> func, Function<P, A> fun2) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.stream()
                .filter(Objects::nonNull)
                .map(func)
                .filter(Objects::nonNull)
                .map(fun2)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * `func` sees null elements because no null filter precedes it; only null results are dropped
     * before dedup.
     */
    private static <T, A, X, R> R listToNonAndDictinct(List<T> list, Function<T, A> func,
                                                       Collector<A, X, R> collector) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.stream()
                .map(func)
                .filter(Objects::nonNull)
                .distinct()
                .collect(collector);
    }

    /**
     * Keeps the list's own elements with nulls and duplicates removed, in encounter order.
     */
    private static <T, X, R> R listToNonAndDictinct(List<T> list,
                                                    Collector<T, X, R> collector) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.stream()
                .filter(Objects::nonNull)
                .distinct()
                .collect(collector);
    }


    /**
     * Example: [b, null, a, b] becomes [b, a]; empty or null input gives a new empty list.
     */
    public static <T> List<T> listToNonAndDictinct(List<T> list) {
        if (CollectionUtils.isEmpty(list)) {
            return Lists.newArrayList();
        }
        return listToNonAndDictinct(list, Collectors.toList());
    }

    /**
     * Drops null elements and null results but keeps duplicates, unlike the `listToNonAndDictinct`
     * overloads.
     */
    public static <T, R> List<R> listToNon(List<T> list, Function<T, R> func) {
        if (CollectionUtils.isEmpty(list)) {
            return Lists.newArrayList();
        }
        return list.stream()
                .filter(Objects::nonNull)
                .map(func)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Same as `listToNon` with a function, plus removal of repeated results in first-occurrence
     * order.
     */
    public static <T, R> List<R> listToNonAndDictinct(List<T> list, Function<T, R> func) {
        if (CollectionUtils.isEmpty(list)) {
            return Lists.newArrayList();
        }
        return list.stream()
                .filter(Objects::nonNull)
                .map(func)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * `func` is applied to null elements as well, because there is no null filter before the first
     * mapping.
     */
    public static <T, R, X> List<X> listToNonAndDictinct(List<T> list, Function<T, R> func, Function<R, X> func2) {
        if (CollectionUtils.isEmpty(list)) {
            return Lists.newArrayList();
        }
        return list.stream()
                .map(func)
                .filter(Objects::nonNull)
                .map(func2)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * A null page or a page without records gives an empty list; `func` is applied to null records
     * too.
     */
    public static <T, R> List<R> listToNonAndDictinct(HrmPage<T> hrmPage, Function<T, R> func) {
        if (hrmPage == null) {
            return Lists.newArrayList();
        }
        List<T> list = hrmPage.getRecords();
        if (CollectionUtils.isEmpty(list)) {
            return Lists.newArrayList();
        }
        return list.stream()
                .map(func)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * 列表1: ("a", "b", "c", "d"), 列表2: ("e", "f", "g", "a")
     * reduceEachOthers(列表1, 列表2, R::getT)
     *
     * @param left 列表1
     * @param right 列表2
     * @param rightFunc
     * @param <T>
     * @param <R>
     * @return pair.left(): b,c,d pair.right(): e,f,g
     */
    public static <T, R> Pair<List<T>, List<R>> reduceEachOthers(List<T> left, List<R> right, Function<R, T> rightFunc) {
        // The first list holds left elements matched by no mapped right element; the second holds
        // right elements whose mapped key is absent from left.
        List<T> addList = reduceListByRightFunc(left, right, rightFunc);
        // Both directions use `List.contains`, so matching is by equals and costs left size times
        // right size comparisons.
        List<R> removeList = reduceListByLeftFunc(right, left, rightFunc);
        return Pair.of(addList, removeList);
    }

    /**
     * 只把left独有的T, 返回
     * @param left
     * @param right R列表
     * @param func
     * @param <T>
     * @param <R>
     * @return
     */
    private static <T, R> List<T> reduceListByRightFunc(List<T> left, List<R> right, Function<R, T> func) {
        // A null or empty left returns an empty list regardless of right.
        List<T> reduce = new ArrayList<>();
        if (CollectionUtils.isEmpty(left)) {
            return reduce;
        }
        // A null right list is treated as empty, so every left element is returned.
        List<R> nonNullRightList = Optional.ofNullable(right).orElse(Lists.newArrayList());
        // Null mapped values are kept in `rightTList`, so a null element in left counts as present
        // when some right element maps to null; `func` also receives any null right elements.
        List<T> rightTList = nonNullRightList.stream()
                .map(func)
                .collect(Collectors.toList());
        return reduceList(left, rightTList);
    }

    /**
     * 只把left独有的R, right中没有的R, 返回
     * @param left R列表
     * @param right T列表
     * @param func
     * @param <T>
     * @param <R>
     * @return
     */
    private static <T, R> List<R> reduceListByLeftFunc(List<R> left, List<T> right, Function<R, T> func) {
        // Null or empty left gives an empty list.
        List<R> reduce = new ArrayList<>();
        if (CollectionUtils.isEmpty(left)) {
            return reduce;
        }
        left.forEach(r -> {
            T t = func.apply(r);
            // An R whose key is null is always reported as missing from right.
            if(t == null) {
                reduce.add(r);
            } else
            if (CollectionUtils.isEmpty(right)) {
                reduce.add(r);
            } else if (!right.contains(t)) {
                reduce.add(r);
            }
        });

        return reduce;
    }

    /**
     * 列表1: ("a", "b", "c", "d"), 列表2: ("e", "f", "g", "a")
     * reduceEachOthers(列表1, 列表2)
     *
     * @param left 列表1
     * @param right 列表2
     * @param <T>
     * @return pair.left(): b,c,d; pair.right(): e,f,g
     */
    public static <T> Pair<List<T>, List<T>> reduceEachOthers(List<T> left, List<T> right) {
        // Duplicates are preserved: left [a, a, b] against right [b] gives [a, a] on the left
        // side.
        List<T> addList = reduceList(left, right);
        List<T> removeList = reduceList(right, left);
        return Pair.of(addList, removeList);
    }

    public static <T, X> Pair<List<T>, List<T>> reduceEachOthersByKeyFunc(List<T> left, List<T> right, Function<T, X> keyFunc)
    {
        // Compares by key through a `HashSet`, so each side costs one pass plus one pass to build
        // the set of the other side's keys.
        List<T> addList = reduceListByKeyFunc(left, right, keyFunc);
        List<T> removeList = reduceListByKeyFunc(right, left, keyFunc);

        return Pair.of(addList, removeList);
    }

    /**
     * Returns left elements whose key appears among right's keys, in left order; a null or empty
     * right yields an empty list.
     */
    public static <T, X> List<T> containListByKeyFunc(List<T> left, List<T> right, Function<T, X> keyFunc) {
        List<T> contain = new ArrayList<>();
        if (CollectionUtils.isEmpty(left)) {
            return contain;
        }
        // `listToSet` drops null keys, so a left element with a null key is never counted as
        // contained.
        Set<X> rightSet = listToSet(right, keyFunc);
        left.forEach(t -> {
            X apply = keyFunc.apply(t);
            if(rightSet.contains(apply)) {
                contain.add(t);
            }
        });

        return contain;
    }

    /**
     * 列表1: ("a", "b", "c", "d"), 列表2: ("e", "f", "g", "a"), 按keyFunc的值比较
     * reduceListByKeyFunc(列表1, 列表2, keyFunc)
     *
     * @param left 列表1
     * @param right 列表2
     * @param keyFunc
     * @param <T>
     * @return b,c,d
     */
    private static <T, X> List<T> reduceListByKeyFunc(List<T> left, List<T> right, Function<T, X> keyFunc) {
        List<T> reduce = new ArrayList<>();
        if (CollectionUtils.isEmpty(left)) {
            return reduce;
        }
        // Null keys are left out of `rightSet`, so a left element with a null key is always
        // returned as unique to left.
        Set<X> rightSet = listToSet(right, keyFunc);
        left.forEach(t -> {
            X apply = keyFunc.apply(t);
            if(!rightSet.contains(apply)) {
                reduce.add(t);
            }
        });

        return reduce;
    }


    /**
     * 列表1: ("a", "b", "c", "d"), 列表2: ("e", "f", "g", "a")
     * reduceList(列表1, 列表2)
     *
     * @param left 列表1
     * @param right 列表2
     * @param <T>
     * @return b,c,d
     */
    private static <T> List<T> reduceList(List<T> left, List<T> right) {
        List<T> reduce = new ArrayList<>();
        // Null or empty left gives an empty list.
        if (CollectionUtils.isEmpty(left)) {
            return reduce;
        }
        left.forEach(t -> {
            // Null or empty right means every left element is kept; otherwise membership uses
            // equals via `List.contains`.
            if (CollectionUtils.isEmpty(right)) {
                reduce.add(t);
            } else if (!right.contains(t)) {
                reduce.add(t);
            }
        });

        return reduce;
    }

    /**
     * 以funcA为key, funcB为value, 重新组合map
     *
     * @param multiValueMap
     * @param funcA
     * @param funcB
     * @param <A>
     * @param <B>
     * @param <C>
     * @param <D>
     * @return
     */
    public static <A, B, C, D> Map<C, D> transMap(Map<A, B> multiValueMap, Function<A, C> funcA, Function<B, D> funcB) {
        // A null source map gives a new empty `HashMap`.
        if (multiValueMap == null) {
            return Maps.newHashMap();
        }
        Map<C, D> newMap = new HashMap<>();
        multiValueMap.forEach((k, v)->{
            C c = funcA.apply(k);
            // Entries whose converted key is null are skipped, but a null converted value is still
            // stored.
            if(c == null) return;

            D d = funcB.apply(v);
            // Two source keys converting to the same new key leave whichever comes last in the
            // source map's iteration order.
            newMap.put(c, d);
        });

        return newMap;
    }

    /**
     * Each inner list must be non-null, since `Collection::stream` is called on it; null elements
     * are dropped and duplicates removed before `func`, so mapped results may still repeat or be
     * null.
     */
    public static <T, R> List<R> flatMap(Collection<List<T>> list, Function<T, R> func) {
        if (CollectionUtils.isEmpty(list)) {
            return Lists.newArrayList();
        }
        return list.stream()
                .flatMap(Collection::stream)
                .filter(Objects::nonNull)
                .distinct()
                .map(func)
                .collect(Collectors.toList());
    }

    /**
     * Concatenates inner lists in order, dropping null elements and keeping the first occurrence
     * of each duplicate.
     */
    public static <T> List<T> flatMap(Collection<List<T>> list) {
        if (CollectionUtils.isEmpty(list)) {
            return Lists.newArrayList();
        }
        return list.stream()
                .flatMap(Collection::stream)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * `List` overload chosen for `List<List<T>>` arguments; behaves the same as the `Collection`
     * version.
     */
    public static <T> List<T> flatMap(List<List<T>> list) {
        if (CollectionUtils.isEmpty(list)) {
            return Lists.newArrayList();
        }
        return list.stream()
                .flatMap(Collection::stream)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Unlike the two-argument overload, null elements are passed to `groupFunc`, and
     * `Collectors.groupingBy` throws `NullPointerException` for a null key.
     */
    public static <T, R, A, D> Map<R, D> listGroupBy(List<T> positions, Function<T, R> groupFunc, Collector<? super T, A, D> downstream) {
        if (CollectionUtils.isEmpty(positions)) {
            return Maps.newHashMap();
        }
        Map<R, D> map = positions.stream().collect(Collectors.groupingBy(groupFunc, downstream));
        return map;
    }

    /**
     * Hand-written grouping that skips null elements and null keys instead of failing, keeping
     * each group's elements in list order.
     */
    public static <T, R> Map<R, List<T>> listGroupBy(List<T> positions, Function<T, R> groupFunc) {
        if (CollectionUtils.isEmpty(positions)) {
            return Maps.newHashMap();
        }
        Map<R, List<T>> map = new HashMap<>();
        for (T position : positions) {
            if(position == null) continue;
            R r = groupFunc.apply(position);
            if(r == null) continue;
            List<T> ts = map.get(r);
            // Creates a group's list on the first element with that key.
            if(ts == null) {
                ts = new ArrayList<>();
                map.put(r, ts);
            }
            ts.add(position);

        }
        return map;
    }

    /**
     * Groups values extracted by `valueFunc`; null values are kept in the lists, but a null group
     * key throws from `groupingBy`.
     */
    public static <T, R, X> Map<R, List<X>> listGroupBy(List<T> positions, Function<T, R> groupFunc, Function<T, X> valueFunc) {
        if (CollectionUtils.isEmpty(positions)) {
            return Maps.newHashMap();
        }
        Map<R, List<X>> map = positions.stream().collect(Collectors.groupingBy(groupFunc, Collectors.mapping(valueFunc, Collectors.toList())));
        return map;
    }

    /**
     * Like the three-argument `listGroupBy`, but each group's values go to the caller's collector,
     * e.g. `Collectors.toSet()` to dedupe per key.
     */
    public static <T, R, X, A, D> Map<R, D> listGroupBy(List<T> positions, Function<T, R> groupFunc, Function<T, X> valueFunc, Collector<? super X, A, D> downstream) {
        if (CollectionUtils.isEmpty(positions)) {
            return Maps.newHashMap();
        }
        Map<R, D> map = positions.stream().collect(Collectors.groupingBy(groupFunc, Collectors.mapping(valueFunc, downstream)));
        return map;
    }

    /**
     * Each element is mapped to its own group key before the downstream collector, so the
     * collector sees repeated key values: ["a", "b", "a"] with identity and
     * `Collectors.counting()` gives {a=2, b=1}.
     */
    public static <T, U, A, R> Map<U, R> listToMapingGroupBy(List<T> positions, Function<? super T, U> groupFunc, Collector<? super U, A, R> downstream) {
        if (CollectionUtils.isEmpty(positions)) {
            return Maps.newHashMap();
        }
        Map<U, R> collect = positions.stream().collect(Collectors.groupingBy(groupFunc, Collectors.mapping(groupFunc, downstream)));
        return collect;
    }

    /**
     * An element may land in both lists; `finalFunc` runs once per matching side, so twice when
     * both tests pass, and null results are dropped.
     */
    public static <T, R> Pair<List<R>, List<R>> pair(List<T> dataList, Function<T, Boolean> leftFunc, Function<T, Boolean> rightFunc, Function<T, R> finalFunc)
    {
        List<R> left = new ArrayList<>();
        List<R> right = new ArrayList<>();

        if(CollectionUtils.isEmpty(dataList)) {
            return Pair.of(left, right);
        }

        dataList.forEach(t -> {
            Boolean leftBoolean = leftFunc.apply(t);
            Boolean rightBoolean = rightFunc.apply(t);
            // Null or false Booleans both count as not matching.
            if(Boolean.TRUE.equals(leftBoolean)) {
                R apply = finalFunc.apply(t);
                if(apply != null) {
                    left.add(apply);
                }
            }
            if(Boolean.TRUE.equals(rightBoolean)) {
                R apply = finalFunc.apply(t);
                if(apply != null) {
                    right.add(apply);
                }
            }
        });

        return Pair.of(left, right);
    }

    /**
     * Same split without conversion; an element passing both tests appears in both lists, and one
     * passing neither appears in none.
     */
    public static <T> Pair<List<T>, List<T>> pair(List<T> dataList, Function<T, Boolean> leftFunc, Function<T, Boolean> rightFunc)
    {
        List<T> left = new ArrayList<>();
        List<T> right = new ArrayList<>();

        if(CollectionUtils.isEmpty(dataList)) {
            return Pair.of(left, right);
        }

        dataList.forEach(t -> {
            Boolean leftBoolean = leftFunc.apply(t);
            Boolean rightBoolean = rightFunc.apply(t);
            if(Boolean.TRUE.equals(leftBoolean)) {
                left.add(t);
            }
            if(Boolean.TRUE.equals(rightBoolean)) {
                right.add(t);
            }
        });

        return Pair.of(left, right);
    }

    /**
     * `predicate` runs before the null filter, so it must accept null elements; survivors are
     * deduplicated in encounter order.
     */
    public static <T> List<T> filterToNonAndDictinct(Collection<T> ids, Predicate<? super T> predicate) {
        if (CollectionUtils.isEmpty(ids)) {
            return Lists.newArrayList();
        }
        return ids.stream().filter(predicate).filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }

    public static <T, A, X, K> K filterToNonAndDictinctAndCollected(Collection<T> ids, Predicate<? super T> predicate, Function<T, X> func,
                                                       Collector<? super X, A, K> collector) {
        if (CollectionUtils.isEmpty(ids)) {
            // Empty input still runs `collector` over an empty stream, so the result has the
            // collector's own type, e.g. an empty set for `toSet()` or "" for `joining()`.
            return new ArrayList<T>().stream().map(func).collect(collector);
        }
        // The predicate sees null elements; null elements and null `func` results are then dropped
        // and duplicates removed before collecting.
        return ids.stream().filter(predicate).filter(Objects::nonNull)
                .map(func).filter(Objects::nonNull)
                .distinct()
                .collect(collector);
    }

    public static <T, V> V ofNullValue(T bean, Function<T, V> func) {
        // Null-safe single step: a null bean or a null result gives null.
        return ofNullValueWithDefValue(bean, func, null);
    }

    public static <T, X, V> V ofNullValue(T bean, Function<T, X> func1, Function<X, V> func2) {
        // If any step returns null, the later steps are skipped and null is returned.
        return ofNullValueWithDefValue(bean, func1, func2, null);
    }

    public static <T, X, W, V> V ofNullValue(T bean, Function<T, X> func1, Function<X, W> func2, Function<W, V> func3) {
        // Three-step chain with the same short-circuit on the first null.
        return ofNullValueWithDefValue(bean, func1, func2, func3, null);
    }

    /**
     * `def` is evaluated by the caller even when `bean` is non-null; the `Get` variant defers it
     * to a supplier.
     */
    public static <T> T ofNullValueWithDefValue(T bean, T def) {
        return Optional.ofNullable(bean)
                .orElse(def);
    }

    public static <T> T ofNullValueWithDefValueGet(T bean, Supplier<? extends T> other) {
        // The supplier runs only when `bean` is null.
        return Optional.ofNullable(bean)
                .orElseGet(other);
    }

    public static <T, V> V ofNullValueWithDefValueGet(T bean, Function<T, V> func, Supplier<? extends V> other) {
        // The supplier runs when `bean` is null or `func` returns null.
        return Optional.ofNullable(bean)
                .map(func)
                .orElseGet(other);
    }

    public static <T, V> V ofNullValueWithDefValue(T bean, Function<T, V> func, V def) {
        // `Optional.map` turns a null result into empty, so a null bean or a null `func` result
        // both yield `def`.
        return Optional.ofNullable(bean)
                .map(func)
                .orElse(def);
    }

    public static <T, X, V> V ofNullValueWithDefValue(T bean, Function<T, X> func1, Function<X, V> func2, V def) {
        // If `func1` returns null, `func2` is never called and `def` is returned.
        return Optional.ofNullable(bean)
                .map(func1)
                .map(func2)
                .orElse(def);
    }

    public static <T, X, W, V> V ofNullValueWithDefValue(T bean, Function<T, X> func1, Function<X, W> func2, Function<W, V> func3, V def) {
        // Any null along bean, `func1`, `func2` or `func3` short-circuits to `def`.
        return Optional.ofNullable(bean)
                .map(func1)
                .map(func2)
                .map(func3)
                .orElse(def);
    }

    public static <T, V> V mapGet(Map<T, V> employeeIdsMap, T sourceId) {
        // Passing a null supplier makes a missing entry come back as null.
        return mapGet(employeeIdsMap, sourceId, null);
    }

    public static <T, V> V mapGet(Map<T, V> employeeIdsMap, T sourceId, Supplier<V> supplier) {
        // A null map falls back to the supplier's value, or null when there is no supplier.
        if(employeeIdsMap == null) {
            return Optional.ofNullable(supplier)
                    .map(Supplier::get)
                    .orElse(null);
        }
        V v = employeeIdsMap.get(sourceId);
        // A missing key and a key mapped to null are handled alike; the supplier's value is
        // returned but not stored in the map.
        if(v == null) {
            return Optional.ofNullable(supplier)
                    .map(Supplier::get)
                    .orElse(null);
        }
        return v;
    }

    /**
     * Matches the constant's `name()` against `compareValue` with `Objects.equals`, so only an
     * exact, case-sensitive name string matches; a non-enum class makes `getEnumConstants` return
     * null and the result is null.
     */
    public static <T extends Enum, V> T findByEnumFunc(Class<T> enumClass, V compareValue) {
        if(enumClass == null) {
            return null;
        }
        return findByFunc(enumClass.getEnumConstants(), Enum::name, Objects::equals, compareValue);
    }

    /**
     * T is not bounded to `Enum`, so a non-enum class returns null through a null constants array;
     * otherwise the first constant whose getter result equals `compareValue` is returned.
     */
    public static <T, V> T findByEnumFunc(Class<T> enumClass, Function<T, V> get, V compareValue) {
        if(enumClass == null) {
            return null;
        }
        return findByFunc(enumClass.getEnumConstants(), get, Objects::equals, compareValue);
    }

    /**
     * Linear scan in array order returning the first match; the checker receives the extracted
     * value first and `compareValue` second.
     */
    public static <T, V> T findByFunc(T[] arr, Function<T, V> get, BiPredicate<V, V> checker, V compareValue) {
        if(arr == null) {
            return null;
        }
        for (T t : arr) {
            // Null array entries are skipped, so the getter never receives null here.
            if(t == null) continue;
            V getter = get.apply(t);
            if (checker.test(getter, compareValue)) {
                return t;
            }
        }

        return null;
    }

    public static <K, X, V> void fillMapByList(Map<K, X> mainEmpMap, List<V> mainEmployees, Function<V, K> keyGetter, Function<V, X> xGetter) {
        // The target map is changed in place; nothing happens when either argument is null.
        if(mainEmpMap == null) {
            return;
        }
        if(mainEmployees == null) {
            return;
        }
        mainEmployees.forEach(v -> {
            if(v == null) {
                return;
            }
            K key = keyGetter.apply(v);
            X value = xGetter.apply(v);
            // Both getters have already run when a null key or value causes the element to be
            // skipped.
            if(key == null) {
                return;
            }
            if(value == null) {
                return;
            }
            // Existing entries with the same key are overwritten, so the last element wins.
            mainEmpMap.put(key, value);
        });
    }

    /**
     * Returns a new modifiable list holding the bean, or an empty one for null, so callers can add
     * to it.
     */
    public static <T> List<T> buildList(T bean) {
        if(bean == null) {
            return Lists.newArrayList();
        }
        return Lists.newArrayList(bean);
    }
}
