/*
 * Stores and reads option values for effect fields through MyBatis-Plus, always scoped to the
 * caller's tenant key and a soft-delete flag where delete_type 0 means live. insertOptionList
 * hands the list to FormListTool.saveOrUpdateBatch with an id extractor, an insert callback and an
 * update callback. deleteByEffectIdList soft-deletes by effect id, and the two query methods
 * return only live rows. An empty or null input list skips the database entirely.
 */
package com.zalmevel.common.form.setting.effect.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.setting.effect.mapper.FdEffectValueMapper;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.effect.service.FdEffectValueService;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 特效字段对应值 服务实现类
 * </p>
 */
@Service
public class FdEffectValueServiceImpl extends ServiceImpl<FdEffectValueMapper, FdEffectValue> implements FdEffectValueService{

    /**
     * Both the batch insert and the batch update run in one Spring transaction, so a runtime
     * exception in either rolls back the other.
     */
    @Transactional
    @Override
    public boolean insertOptionList(List<FdEffectValue> optionList, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(optionList)) {
            FormListTool.saveOrUpdateBatch(optionList,
                    (option -> option.getId()),
                    (ids) -> ids,
                    (list) -> {
                        // Each row given to the insert callback gets a fresh IdGenerator id before
                        // saving, replacing any id it carried; the batch size equals the list
                        // size, so the rows go in one batch.
                        FormListTool.listForEach(list, obj -> obj.setId(IdGenerator.generate()));
                        this.saveBatch(list, list.size());
                    },
                    (list) -> this.updateBatchById(list, list.size())
            );
            // True is returned for any non-empty list, whatever the callbacks actually changed.
            return true;
        }
        return false;
    }

    @Transactional
    @Override
    public boolean deleteByEffectIdList(List<Long> idList, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(idList)) {
            // Soft delete: only rows of this tenant that are still live get delete_type 1 and a
            // new update_time; the result is MyBatis-Plus's update outcome.
            return this.update(new UpdateWrapper<FdEffectValue>().set("delete_type", 1)
                    .set("update_time", new Date())
                    .in("effect_id", idList)
                    .eq("tenant_key", employee.getTenantKey())
                    .eq("delete_type", 0)
            );
        }
        // The employee is not read on this path, so an empty id list returns false even with a
        // null employee.
        return false;
    }

    @Override
    public List<FdEffectValue> queryFullOptionByEffectIdList(List<Long> idList, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(idList)) {
            return this.list(new QueryWrapper<FdEffectValue>()
                    .in("effect_id", idList)
                    .eq("tenant_key", employee.getTenantKey())
                    .eq("delete_type", 0)
            );
        }
        // Returns null, not an empty list, when no ids are given, so callers must null-check.
        return null;
    }

    @Override
    public List<FdEffectValue> queryFullOptionByValueList(List<String> valueList, SimpleEmployee employee) {
        if (CollectionUtils.isNotEmpty(valueList)) {
            // Same live, tenant-scoped filter as the id query, but matching on the effect_value
            // column.
            return this.list(new QueryWrapper<FdEffectValue>()
                    .in("effect_value", valueList)
                    .eq("tenant_key", employee.getTenantKey())
                    .eq("delete_type", 0)
            );
        }
        return null;
    }
}
