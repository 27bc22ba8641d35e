package com.zalmevel.common.ei.table.fkfilter;

import com.zalmevel.common.ei.bean.submodule.FkUseConditionDetail;

import java.util.List;

/**
 * @description: foreginKey filter
 **/
public interface ForeignKeyFilter<T extends ForeignKeyFilterCtx> {

    /**
     * 在这里不过滤 在全部符合条件的情况下 返回true 有一个不符合返回false
     */
    boolean filter(T ctx);

    /**
     * 外键自己的过滤逻辑
     *
     * @param ctx           上下文对象
     * @param conditionList 过滤条件
     * @return true 过滤 false不过滤
     */
    boolean foreignKeyFilter(T ctx, List<FkUseConditionDetail> conditionList);
}
