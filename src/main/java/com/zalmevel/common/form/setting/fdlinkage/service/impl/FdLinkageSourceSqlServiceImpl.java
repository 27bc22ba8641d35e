/*
 * Reads, saves and soft-deletes linkage source SQL records together with their child column rows,
 * which point at their parent through entity_id. A read loads the live parents for a set of entity
 * ids, then the live children of those parents, and adds each child to its parent's variables
 * list. A save writes the parents first, so each new parent holds an id before its children copy
 * it into their entity_id. A delete marks children and then parents with delete_type 1 for the
 * caller's tenant, inside one transaction.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceSqlMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSql;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSqlColumn;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceSqlService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceSqlVariableService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FdLinkageSourceSqlServiceImpl extends ServiceImpl<FdLinkageSourceSqlMapper, FdLinkageSourceSql> implements FdLinkageSourceSqlService {

    /**
     * Service for the child column rows; every child read and write in this class goes through it.
     */
    @Autowired
    private FdLinkageSourceSqlVariableService linkageDataSourceSqlVariableService;

    @Override
    public List<FdLinkageSourceSql> fullQueryByEntityIds(List<Long> idList, SimpleEmployee user) {
        // Null or empty input returns null rather than an empty list, and so does a query that
        // matches no live parent below, so callers must handle null.
        if (CollectionUtils.isEmpty(idList)) return null;
        // Rows with delete_type 0 are the live ones; unlike the delete, this read does not filter
        // by tenant.
        List<FdLinkageSourceSql> items = this.list(new QueryWrapper<FdLinkageSourceSql>()
                .select()
                .in("entity_id",idList)
                .eq("delete_type", 0));

        List<Long> sqlIds = FormUtils.listObjToList(items,Long.class,FdLinkageSourceSql::getId);
        if (CollectionUtils.isEmpty(sqlIds)) return null;
        // Children are matched by their entity_id against the parent ids, not against the entity
        // ids the caller passed in.
        List<FdLinkageSourceSqlColumn> subItems = linkageDataSourceSqlVariableService.list(new QueryWrapper<FdLinkageSourceSqlColumn>()
                .in("entity_id",sqlIds)
                .eq("delete_type", 0));


        if (!CollectionUtils.isEmpty(subItems)) {
            // 构建关联主从id
            FormUtils.buildListAppendObjs(
                    items,
                    subItems,
                    Long.class,
                    FdLinkageSourceSql::getId,
                    FdLinkageSourceSqlColumn::getEntityId,
                    target -> {

                        // Creates the parent's variables list when it is still null, so the
                        // appended children have a list to go into.
                        if (target.getVariables() == null) {
                            target.setVariables(new ArrayList<>());
                        }

                        return target.getVariables();
                    }
            );
        }

        return items;
    }

    @Transactional
    @Override
    public void saveBatchDatas(List<FdLinkageSourceSql> collects, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(collects))return;
        // Parents must be saved before the child loop below: a new parent gets its id only in the
        // insert callback, and without that its children would copy a null entity id.
        FormListTool.saveOrUpdateBatch(
                collects,
                FdLinkageSourceSql::getId,
                i -> i,
                // 新增逻辑
                list -> {
                    FormListTool.listForEach((List<FdLinkageSourceSql>) list,item -> {

                        item.setId(IdGenerator.generate());
                    });

                    // The batch size equals the list size, so each call writes all of its rows as
                    // one batch.
                    this.saveBatch((List<FdLinkageSourceSql>) list, ((List<FdLinkageSourceSql>) list).size());
                },
                // 更新逻辑
                list -> {
                    this.updateBatchById((List<FdLinkageSourceSql>) list, ((List<FdLinkageSourceSql>) list).size());
                }
        );

        // One timestamp is shared by every child in this call, so all of them get the same update
        // time, and new ones the same create time.
        Date nowDate = new Date();
        List<FdLinkageSourceSqlColumn> fdLinkageSourceSqlColumn = new ArrayList<>();
        for (FdLinkageSourceSql sql : collects) {
            if (CollectionUtils.isEmpty(sql.getVariables())) continue;

            for (FdLinkageSourceSqlColumn column : sql.getVariables()) {
                column.setEntityId(sql.getId());
                // Tenant key and update time are set only on children; parent rows are saved as
                // they were passed in.
                column.setTenantKey(employee.getTenantKey());
                column.setUpdateTime(nowDate);
                fdLinkageSourceSqlColumn.add(column);
            }
        }

        if (!CollectionUtils.isEmpty(fdLinkageSourceSqlColumn)) {
            FormListTool.saveOrUpdateBatch(
                    fdLinkageSourceSqlColumn,
                    FdLinkageSourceSqlColumn::getId,
                    i -> i,
                    // 新增逻辑
                    list -> {
                        FormListTool.listForEach((List<FdLinkageSourceSqlColumn>) list,item -> {
                            item.setId(IdGenerator.generate());
                            item.setCreateTime(nowDate);
                            item.setCreator(employee.getId());
                        });

                        linkageDataSourceSqlVariableService.saveBatch((List<FdLinkageSourceSqlColumn>) list, ((List<FdLinkageSourceSqlColumn>) list).size());
                    },
                    // 更新逻辑
                    list -> {
                        linkageDataSourceSqlVariableService.updateBatchById((List<FdLinkageSourceSqlColumn>) list, ((List<FdLinkageSourceSqlColumn>) list).size());
                    }
            );
        }
    }

    @Transactional
    @Override
    public void deleteByEntityIds(List<Object> updateEntityIds, SimpleEmployee simpleEmployee) {
        if (CollectionUtils.isEmpty(updateEntityIds))return;
        // 先查询主表id，再根据id删除子表和主表数据
        List<Object> entityIds = this.listObjs(
                new QueryWrapper<FdLinkageSourceSql>()
                        .in("entity_id",updateEntityIds)
                        .eq("tenant_key",simpleEmployee.getTenantKey())
                        .eq("delete_type",0)
        );
        // When no live parent matches, neither update runs.
        if (CollectionUtils.isEmpty(entityIds)) return;

        // Children are soft-deleted before their parents, and the transaction makes both updates
        // commit or roll back together. The delete_type 0 condition leaves rows that were already
        // deleted, and their update_time, unchanged.
        linkageDataSourceSqlVariableService.update(
                new UpdateWrapper<FdLinkageSourceSqlColumn>()
                .set("delete_type", 1)
                .set("update_time", new Date())
                .in("entity_id", entityIds)
                .eq("tenant_key",simpleEmployee.getTenantKey())
                .eq("delete_type", 0));

        this.update(new UpdateWrapper<FdLinkageSourceSql>()
                .set("delete_type", 1)
                .set("update_time", new Date())
                .in("id", entityIds)
                .eq("tenant_key",simpleEmployee.getTenantKey())
                .eq("delete_type", 0));
    }
}
