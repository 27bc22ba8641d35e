/*
 * Static helpers for printing code: argument checks built on Assert.notEmpty, lenient number
 * parsing, list grouping and mapping, and batching. partition cuts a list into fixed-size views,
 * which listSelectByList and batchApplyByIds pass one by one to a caller-supplied function.
 * isEmpty and isNotEmpty come from the ObjectUtil parent.
 */
package com.zalmevel.common.print.util.common;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.print.util.lang.Assert;
import com.zalmevel.common.print.util.lang.PtStringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @description 打印工具类
 */
public class PrintUtil extends ObjectUtil {
    /**
     * @description 参数校验，不能为空
     */
    public static boolean checkNotEmpty(Object ... param){
        // Returns true only when Assert.notEmpty completes without throwing for the given
        // arguments; any exception becomes false.
        try {
            Assert.notEmpty("error",param);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * @description 参数校验，是否存在为空的情况
     */
    public static boolean checkEmpty(Object ... param){
        // Inverse of checkNotEmpty: true when Assert.notEmpty throws.
        try {
            Assert.notEmpty("error",param);
            return false;
        }catch (Exception e){
            return true;
        }
    }

    /**
     * @description 字符串数据转Long类型数据
     */
    public static Long parseLong(String objId){
        // Null and empty strings give null, but other non-numeric text such as "abc" still throws
        // NumberFormatException.
        return (objId == null || objId.isEmpty()) ? null : Long.parseLong(objId);
    }

    /**
     * @description 字符串数据转int类型数据
     */
    public static int parseInt(Object value, int defaultValue) {
        // If the text from null2String is not a plain int, such as "12.5" or a number beyond int
        // range, defaultValue is returned.
        String str = PtStringUtil.null2String(value);
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @description 转字符串类型数据
     */
    public static <T> String parseString(T objId){
        return objId == null ? null : String.valueOf(objId);
    }

    /**
     * @description 判断是否是long类型的数据
     */
    public static boolean isLongType(String str){
        try{
            // Null also lands in the catch, because Long.parseLong throws NumberFormatException
            // for it.
            Long.parseLong(str);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * @description list转map的工具类
     */
    public static <K,V> Map<K,List<V>> listToMap(List<V> list, KeyFunc<V,K> keyFunc){
        // Elements whose key is null are dropped; the rest keep their list order within each key's
        // group.
        final Map<K,List<V>> result = new HashMap<>(4);
        if(isNotEmpty(list)){
            K key;
            for(V v : list){
                key = keyFunc.getKey(v);
                if(key != null) {
                    if(!result.containsKey(key)){
                        result.put(key,new ArrayList<>());
                    }
                    result.get(key).add(v);
                }
            }
        }
        return result;
    }

    /**
     * @description list转map的工具类
     */
    public static <K,V> Map<K,List<V>> toMapList(List<V> list, Function<V, K> func){
        // Unlike listToMap, a null key makes groupingBy throw NullPointerException, and a null
        // list is not tolerated.
        return list.stream().collect(Collectors.groupingBy(func));
    }

    /**
     * @description list转list的工具类
     */
    public static <T, V> List<V> listToList(List<T> list, Function<T, V> func){
        // One entry per input element, in order, including nulls the function returns; a null or
        // empty input gives an empty mutable list.
        final List<V> resultList = new ArrayList<>();
        if(isNotEmpty(list)){
            list.forEach(t -> resultList.add(func.apply(t)));
        }
        return resultList;
    }

    /**
     * @description 根据ids分批查询信息，结果会自动过滤空或者空list的情况
     * @param ids 批量查询id
     * @param partitionSize 分批大小
     * @param func 每批执行的查询方法
     */
    public static <T, L, V> List<T> listSelectByList(List<L> ids, int partitionSize, Function<List<L>, List<T>> func) {
        // Null or empty ids return an immutable empty list without calling func.
        if (CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        final List<T> list = new ArrayList<>();
        // A partitionSize of zero or less makes partition return no batches, so func is never
        // called.
        final List<List<L>> partition = partition(ids, partitionSize);
        partition.forEach(partitionList -> {
            // Batches run in order on this thread; null or empty batch results are skipped.
            final List<T> tempList = func.apply(partitionList);
            if (CollectionUtils.isNotEmpty(tempList)) {
                list.addAll(tempList);
            }
        });
        return list;
    }

    /**
     * @description 根据ids分批执行操作
     * @param ids 批量查询id
     * @param partitionSize 分批大小
     * @param func 执行的操作方法
     */
    public static <T, L> void batchApplyByIds(List<L> ids, int partitionSize, Function<List<L>, T> func) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        final List<List<L>> partition = partition(ids, partitionSize);
        partition.forEach(func::apply);
    }

    /**
     * @description listToLis，可以选择是否加入null值
     */
    public static <T, V> List<V> listToList(List<T> list, Function<T, V> func, boolean addNull){
        final List<V> resultList = new ArrayList<>();
        if(isNotEmpty(list)){
            list.forEach(t -> {
                // When addNull is false, null results are dropped, so the output can be shorter
                // than the input.
                final V apply = func.apply(t);
                if (apply == null) {
                    if (addNull) {
                        resultList.add(null);
                    }
                } else {
                    resultList.add(apply);
                }
            });
        }
        return resultList;
    }

    /**
     * @description 按splitSize将list拆分为多个子list，最后一组可能不足splitSize
     */
    public static <T> List<List<T>> partition(List<T> list, int splitSize){
        List<List<T>> result = new ArrayList<>();
        if(ObjectUtil.isNotEmpty(list) && splitSize > 0){
            // A list that fits in one batch is returned as is, not copied.
            if(list.size() <= splitSize){
                result.add(list);
            }else{
                // Ceiling division: 10 items with splitSize 3 give 10 / 3 + 1 = 4 batches,
                // covering indices 0-3, 3-6, 6-9 and 9-10.
                int splitNum = list.size() % splitSize == 0 ? list.size() / splitSize : list.size() / splitSize + 1;
                for(int i = 0 ; i < splitNum; i++){
                    if(i < splitNum - 1){
                        // subList returns views backed by the input, so changing the input's size
                        // afterwards invalidates the batches.
                        result.add(list.subList(i * splitSize, (i + 1) * splitSize));
                    }else{
                        result.add(list.subList(i * splitSize, list.size()));
                    }
                }
            }
        }
        return result;
    }
}
