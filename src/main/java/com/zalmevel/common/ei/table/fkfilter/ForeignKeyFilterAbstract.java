/*
 * Template for foreign-key condition filters: filter picks the subclass's condition details off
 * the context's foreign key and passes them to foreignKeyFilter, which subclasses implement.
 */
package com.zalmevel.common.ei.table.fkfilter;

import com.zalmevel.common.ei.bean.submodule.FkUseConditionDetail;
import com.zalmevel.common.ei.table.ForeignKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

/**
 * @description: foreignKeyFilterAbstract
 **/
public abstract class ForeignKeyFilterAbstract<T extends ForeignKeyFilterCtx> implements ForeignKeyFilter<T> {

    @Override
    public final boolean filter(T ctx) {
        ForeignKey foreignKey = ctx.getForeignKey();
        // A null condition list counts as empty, and useDetail keeps only the details of the
        // subclass's own types.
        List<FkUseConditionDetail> condition = Optional.ofNullable(foreignKey.getCondition()).orElse(new ArrayList<>()).stream()
                .filter(this::useDetail)
                .collect(Collectors.toList());
        // With no relevant details the subclass check is skipped and the key passes.
        if (CollectionUtils.isEmpty(condition)) {
            return true;
        }
        return foreignKeyFilter(ctx, condition);
    }

    abstract boolean useDetail(FkUseConditionDetail detail);
}
