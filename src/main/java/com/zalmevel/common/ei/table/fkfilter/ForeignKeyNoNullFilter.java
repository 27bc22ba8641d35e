/*
 * Checks a current record's fields against a foreign key's "null" and "no_null" conditions.
 * judgeNoNull runs one shared instance through the base filter, which keeps only those two
 * condition types before foreignKeyFilter evaluates them. The result is true when every condition
 * holds, and also true when the key has no such conditions.
 */
package com.zalmevel.common.ei.table.fkfilter;

import com.zalmevel.common.ei.bean.submodule.FkUseConditionDetail;
import com.zalmevel.common.ei.table.ForeignKey;
import com.zalmevel.common.ei.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @description: 非空过滤器
 **/
public class ForeignKeyNoNullFilter extends ForeignKeyFilterAbstract<ForeignKeyNoNullFilterCtx> {
    private static final String NO_NULL = "no_null";
    private static final String NULL = "null";

    private static final ForeignKeyNoNullFilter filter = new ForeignKeyNoNullFilter();

    public static boolean judgeNoNull(ForeignKeyNoNullFilterCtx ctx) {
        return filter.filter(ctx);
    }

    @Override
    public boolean foreignKeyFilter(ForeignKeyNoNullFilterCtx ctx, List<FkUseConditionDetail> conditionList) {
        Map<String, Object> nowRecord = ctx.getNowRecord();
        ForeignKey foreignKey = ctx.getForeignKey();
        //看是空值还是非空判断
        Map<String, List<FkUseConditionDetail>> map = conditionList.stream()
                .collect(Collectors.groupingBy(item -> item.getType().toLowerCase()));
        // Every type here already passed useDetail, so lower-casing puts each detail under exactly
        // one of these two keys.
        final List<FkUseConditionDetail> nullCondition = Optional.ofNullable(map.get(NULL))
                .orElse(new ArrayList<>());
        final List<FkUseConditionDetail> noNullCondition = Optional.ofNullable(map.get(NO_NULL))
                .orElse(new ArrayList<>());
        // A key that mixes both kinds is rejected with an exception instead of being evaluated.
        if (CollectionUtils.isNotEmpty(nullCondition) && CollectionUtils.isNotEmpty(noNullCondition)) {
            throw new IllegalArgumentException("table:" + foreignKey.getTableName()
                    + "foreignKey : " + foreignKey.getFieldName() + "condition with null and no null");
        }
        //为空有数据 true
        if (CollectionUtils.isNotEmpty(nullCondition)) {
            // Only null-type details remain at this point, so each named field must be blank after
            // trimming; for example, a value of "  " passes.
            return conditionList.stream().allMatch(item ->
                    StringUtils.isBlank(Util.null2String(nowRecord.get(item.getNoNullField())).trim())
            );
        }
        //非空数据都有值才是true
        return conditionList.stream().allMatch(item ->
                StringUtils.isNotBlank(Util.null2String(nowRecord.get(item.getNoNullField())).trim())
        );
    }

    @Override
    boolean useDetail(FkUseConditionDetail detail) {
        // Type matching ignores case, so "NULL" or "No_Null" also qualify.
        return NO_NULL.equalsIgnoreCase(Util.null2String(detail.getType())) ||
                NULL.equalsIgnoreCase(Util.null2String(detail.getType()));
    }
}
