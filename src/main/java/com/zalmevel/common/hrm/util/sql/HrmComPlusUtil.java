/*
 * Builds id IN conditions whose lists each hold at most 950 entries. Longer lists are split into
 * consecutive chunks of 950. buildIdSqlForLimit1000WithTemplate returns raw SQL text, joining IN
 * chunks with or and NOT IN chunks with and. The two deprecated overloads add the same chunked
 * condition to a MyBatis-Plus QueryWrapper or LambdaQueryWrapper, nested inside an and(...) group.
 */
package com.zalmevel.common.hrm.util.sql;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.util.HrmCollectionUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;

public class HrmComPlusUtil {


    public static <T> String buildIdSqlForLimit1000WithTemplate(List<T> ids, String fieldName, boolean isPositive) {
        String connectKey = isPositive ? " in " : " not in ";
        // Every NOT IN chunk must hold, so they join with and; an id need only fall in one IN
        // chunk, so those join with or.
        String joinKey = isPositive ? " or " : " and ";
        int partSize = 950;
        // An empty or null list yields empty text, so callers must not append it after a dangling
        // and.
        if (CollectionUtils.isEmpty(ids)) {
            return "";
        }

        //节省运算
        if (ids.size() < partSize) {
            // Lists of up to 949 ids become one clause, e.g. " ( id  in (1,2,3) ) ".
            return " ( " + fieldName + " " + connectKey + " (" + HrmStreamsUtil.listToNonAndDistinctJoin(ids) + ") ) ";
        }

        // Example: 2000 ids become chunks of 950, 950 and 100, giving "( f in (...) or f in (...)
        // or f in (...) )".
        String orJoinSql = HrmStreamsUtil.listToNonAndDistinctJoin(
                Lists.partition(ids, partSize),
                subList -> fieldName + " " + connectKey + " (" + HrmStreamsUtil.listToNonAndDistinctJoin(subList) + ")",
                " " + joinKey + " ");

        return "( " + orJoinSql + " )";
    }

    public static String buildIdSqlForLimit1000(List<Long> ids, String fieldName) {
        return buildIdSqlForLimit1000WithTemplate(ids, fieldName, true);
    }

    /**
     * 对查询超过1000id进行分割
     *
     * @param queryWrapper
     * @param ids
     * @param fieldName
     * @param <T>
     * @return
     */
    @Deprecated
    public static <T, V> QueryWrapper<T> buildIdQueryWrapperForLimit1000(QueryWrapper<T> queryWrapper, List<V> ids, String fieldName) {
        //ids的数量
        int partSize = 950;
        // Short lists go straight to a single in call with no grouping.
        if (CollectionUtils.isEmpty(ids) || ids.size() < partSize) {
            queryWrapper.in(fieldName, ids);
        } else {
            List<List<V>> partLists = HrmCollectionUtil.partition(ids, partSize);
            // The and(...) group wraps the ORed IN clauses in parentheses so they don't bind with
            // the wrapper's other conditions.
            queryWrapper.and(t -> {
                // The lambda needs an effectively final holder to track the first chunk, hence
                // AtomicBoolean.
                AtomicBoolean isFirst = new AtomicBoolean(true);
                partLists.forEach(subList -> {
                    // or() goes before every chunk except the first, so no leading or is produced.
                    if (!isFirst.get()) {
                        t.or();
                    }
                    isFirst.set(false);
                    t.in(fieldName, subList);
                });

            });
        }
        return queryWrapper;
    }

    /**
     * 对查询超过1000id进行分割
     *
     * @param queryWrapper
     * @param ids
     * @param func
     * @param <T>
     * @return
     */
    @Deprecated
    public static <T> LambdaQueryWrapper<T> buildIdQueryWrapperForLimit1000(LambdaQueryWrapper<T> queryWrapper, List ids, SFunction<T, ?> func) {
        //ids的数量
        int partSize = 950;
        if (CollectionUtils.isEmpty(ids) || ids.size() < partSize) {
            queryWrapper.in(func, ids);
        } else {
            List<List> partLists = HrmCollectionUtil.partition(ids, partSize);
            // Same chunk-and-or grouping as the QueryWrapper overload, keyed by the lambda column
            // reference.
            queryWrapper.and(t -> {
                AtomicBoolean isFirst = new AtomicBoolean(true);
                partLists.forEach(subList -> {
                    if (!isFirst.get()) {
                        t.or();
                    }
                    isFirst.set(false);
                    t.in(func, subList);
                });
            });
        }
        return queryWrapper;
    }

}
