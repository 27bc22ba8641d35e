package com.zalmevel.common.ei.table.fkfilter;

import com.zalmevel.common.ei.bean.submodule.FkUseConditionDetail;
import com.zalmevel.common.ei.table.ForeignKey;
import com.zalmevel.common.ei.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * @description: 自环
 **/
public class ForeignKeySelfLoopFilter extends ForeignKeyFilterAbstract<ForeignKeySelfLoopFilterCtx> {


    private static final String SELF_LOOP = "self_loop";

    private static final ForeignKeySelfLoopFilter filter = new ForeignKeySelfLoopFilter();

    private ForeignKeySelfLoopFilter() {
    }

    public static List<Map<String, Object>> selfLoopFilter(ForeignKeySelfLoopFilterCtx ctx) {
        filter.filter(ctx);
        return ctx.getParentRecord();
    }

    @Override
    public final boolean foreignKeyFilter(ForeignKeySelfLoopFilterCtx ctx, List<FkUseConditionDetail> conditionList) {
        List<Map<String, Object>> parentRecord = ctx.getParentRecord();
        Map<String, Set<String>> relationValueMap = ctx.getRelationValueMap();
        List<Map<String, Object>> trueRecordList = new ArrayList<>();
        ForeignKey foreignKey = ctx.getForeignKey();
        String fkFieldName = foreignKey.getFieldName();
        parentRecord.forEach(record -> {

            //业务主表外键字段的值
            String recordFkFieldVal = Util.null2String(record.get(fkFieldName));
            //自环过滤条件
            boolean match = conditionList.stream().allMatch(condition -> {

                //relation 自关联表和字段映射的主表关键字
                String key = (condition.getSelfRelationTable() + '\u0006' + condition.getSelfRelationField())
                        .trim().toLowerCase();
                //取值进行比较能满足相等的就是true
                return Optional.ofNullable(relationValueMap.get(recordFkFieldVal)).orElse(new HashSet<>()).contains(key);
            });

            if (!match) {
                trueRecordList.add(record);
            }
        });
        ctx.setParentRecord(trueRecordList);
        return false;
    }

    @Override
    boolean useDetail(FkUseConditionDetail detail) {
        return SELF_LOOP.equalsIgnoreCase(Util.null2String(detail.getType()));
    }

}
