/*
 * Manages linkage source configs and their table and column child rows on top of MyBatis-Plus. It
 * reads configs by owning entity id and attaches their children, saves a batch of configs with
 * their children, and soft-deletes them by owning entity id. A config's entity_id points at its
 * owner, while each child's entity_id points at the config's own id, so config ids link the three
 * tables. Rows count as live while delete_type is 0, and deletion sets it to 1 instead of removing
 * rows. The two injected child services are used only for generic list, batch save, batch update
 * and wrapper update calls.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceConfigMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfig;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigColumn;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigTable;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceConfigColumnService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceConfigService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceConfigTableService;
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
public class FdLinkageSourceConfigServiceImpl
        extends ServiceImpl<FdLinkageSourceConfigMapper, FdLinkageSourceConfig>
        implements FdLinkageSourceConfigService {

    /**
     * Service for table child rows, whose entity_id holds a config id.
     */
    @Autowired
    private FdLinkageSourceConfigTableService templateTableService;

    /**
     * Service for column child rows, linked to configs the same way as tables.
     */
    @Autowired
    private FdLinkageSourceConfigColumnService templateColumnService;

    /**
     * 根据entityId获取子组件相关数据
     *
     * @param idList          父id
     * @param simpleEmployee 租户信息
     * @return 返回数据
     */
    @Override
    public List<FdLinkageSourceConfig> fullQueryByEntityIds(List<Long> idList,
                                                            SimpleEmployee simpleEmployee) {
        // A null or empty idList skips every query and returns null rather than an empty list, so
        // callers must check for null.
        if (!CollectionUtils.isEmpty(idList)) {
            List<FdLinkageSourceConfig> templateList = list(new QueryWrapper<FdLinkageSourceConfig>()
                    .select()
                    .in("entity_id",
                            idList)
                    .eq("delete_type",
                            0));
            // Collects the config ids, which are the keys that table and column rows carry in
            // their entity_id.
            List<Long> mainIds = FormUtils.listObjToList(templateList, Long.class,
                    FdLinkageSourceConfig::getId);
            // If no configs matched, both child queries are skipped and the empty config list is
            // returned.
            if (!CollectionUtils.isEmpty(mainIds)) {
                // Fetches live tables for all configs in one query, ordered by ascending id before
                // they are appended to their configs.
                List<FdLinkageSourceConfigTable> tables = templateTableService.list(
                        new QueryWrapper<FdLinkageSourceConfigTable>()
                                .in("entity_id", mainIds)
                                .eq("delete_type",
                                        0).orderByAsc("id"));
                if (!CollectionUtils.isEmpty(tables)) {
                    // Groups tables onto configs by matching each table's entityId against a
                    // config's id; the lambda supplies the list to append to for a given config.
                    FormUtils.buildListAppendObjs(
                            templateList,
                            tables,
                            Long.class,
                            FdLinkageSourceConfig::getId,
                            FdLinkageSourceConfigTable::getEntityId,
                            (template) -> {
                                // The list is created lazily, so only configs that receive at
                                // least one table get a new list here.
                                if (template.getTables() == null) {
                                    template.setTables(new ArrayList<>());
                                }
                                return template.getTables();
                            });
                }
                // Columns are loaded and attached the same way, whether or not any tables were
                // found.
                List<FdLinkageSourceConfigColumn> columns = templateColumnService.list(
                        new QueryWrapper<FdLinkageSourceConfigColumn>()
                                .in("entity_id",
                                        mainIds)
                                .eq("delete_type",
                                        0).orderByAsc("id"));
                if (!CollectionUtils.isEmpty(columns)) {
                    FormUtils.buildListAppendObjs(
                            templateList,
                            columns,
                            Long.class,
                            FdLinkageSourceConfig::getId,
                            FdLinkageSourceConfigColumn::getEntityId,
                            (template) -> {
                                if (template.getColumns() == null) {
                                    template.setColumns(new ArrayList<>());
                                }
                                return template.getColumns();
                            });

                }
            }
            return templateList;
        }
        return null;
    }

    /**
     * Configs, tables and columns are written in one transaction, so with Spring's default an
     * unchecked exception in any batch rolls all of them back; null or empty templateList does
     * nothing.
     */
    @Override
    @Transactional
    public void saveBatchDatas(List<FdLinkageSourceConfig> templateList,
                               SimpleEmployee simpleEmployee) {
        if (!CollectionUtils.isEmpty(templateList)) {
            // The insert callback gives each row it receives a new id from IdGenerator before
            // inserting, and the update callback updates by id. Configs are saved before children
            // are gathered because the child loop copies template.getId() into each child's
            // entityId.
            FormListTool.saveOrUpdateBatch(templateList, FdLinkageSourceConfig::getId, (objs) -> {
                return (List<?>) objs;
            }, (list) -> {
                // 设置主键
                FormListTool.listForEach(list,
                        (obj) -> obj.setId(IdGenerator.generate()));
                // The batch size equals the list size, so all rows given to this callback go in
                // one batch.
                saveBatch(list, list.size());
            }, (list) -> {
                updateBatchById(list, list.size());
            });
            // 处理子组件数据
            Date currentDate = new Date();
            // Children of every config are flattened into one list per kind, so tables and columns
            // are each written with a single call.
            List<FdLinkageSourceConfigTable> tables = new ArrayList<>();
            List<FdLinkageSourceConfigColumn> columns = new ArrayList<>();
            for (FdLinkageSourceConfig template : templateList) {
                if (!CollectionUtils.isEmpty(template.getTables())) {
                    for (FdLinkageSourceConfigTable table : template.getTables()) {
                        // entityId and tenantKey are overwritten on every child, new or existing,
                        // so a child listed under another config in the input is relinked to that
                        // config.
                        table.setEntityId(template.getId());
                        table.setTenantKey(simpleEmployee.getTenantKey());
                        table.setUpdateTime(currentDate);
                        // A null id marks a new row: only new rows get a creator and create time
                        // here, while existing rows just get the fresh update time.
                        if (table.getId() == null) {
                            // For new rows, create and update times share one Date, so a whole
                            // batch gets the same timestamp.
                            table.setCreateTime(currentDate);
                            table.setCreator(simpleEmployee.getId());
                        }
                        tables.add(table);
                    }
                }
                if (!CollectionUtils.isEmpty(template.getColumns())) {
                    for (FdLinkageSourceConfigColumn column : template.getColumns()) {
                        column.setEntityId(template.getId());
                        column.setTenantKey(simpleEmployee.getTenantKey());
                        column.setUpdateTime(currentDate);
                        if (column.getId() == null) {
                            column.setCreateTime(currentDate);
                            column.setCreator(simpleEmployee.getId());
                        }
                        columns.add(column);
                    }
                }
            }
            // Skipped when no config carried tables; the same id-assigning insert and update-by-id
            // callbacks are used as for the configs.
            if (!CollectionUtils.isEmpty(tables)) {
                FormListTool.saveOrUpdateBatch(
                        tables,
                        FdLinkageSourceConfigTable::getId,
                        (objs) -> (List<?>) objs,
                        (list) -> {
                            // 设置主键
                            FormListTool.listForEach(list,
                                    (obj) -> obj.setId(IdGenerator.generate()));
                            templateTableService.saveBatch(list, list.size());
                        },
                        (list) -> {
                            templateTableService.updateBatchById(list, list.size());
                        }
                );
            }
            // Columns are written after tables, still inside the same transaction.
            if (!CollectionUtils.isEmpty(columns)) {
                FormListTool.saveOrUpdateBatch(
                        columns,
                        FdLinkageSourceConfigColumn::getId,
                        (objs) -> (List<?>) objs,
                        (list) -> {
                            // 设置主键
                            FormListTool.listForEach(list,
                                    (obj) -> obj.setId(IdGenerator.generate()));
                            templateColumnService.saveBatch(list, list.size());
                        },
                        (list) -> {
                            templateColumnService.updateBatchById(list, list.size());
                        }
                );
            }
        }
    }

    /**
     * Soft-deletes the caller tenant's live configs owned by the given entity ids, together with
     * their tables and columns; null or empty objectIds does nothing.
     */
    @Override
    @Transactional
    public void deleteByEntityIds(List<Object> objectIds, SimpleEmployee simpleEmployee) {
        if (!CollectionUtils.isEmpty(objectIds)) {
            // listObjs returns the first column of each matching config row, and these values are
            // then matched against the children's entity_id and the configs' id, so that column
            // has to hold the config id.
            List<Object> entityIds = listObjs(new QueryWrapper<FdLinkageSourceConfig>()
                    .in("entity_id", objectIds)
                    .eq("tenant_key",
                            simpleEmployee.getTenantKey())
                    .eq("delete_type",
                            0));
            // If no live configs are found, no child rows are touched.
            if (!CollectionUtils.isEmpty(entityIds)) {
                // 1 删除子组件数据
                templateTableService.update(new UpdateWrapper<FdLinkageSourceConfigTable>()
                        .set("delete_type",
                                1)
                        .set("update_time",
                                new Date())
                        .in("entity_id",
                                entityIds)
                        .eq("tenant_key",
                                simpleEmployee.getTenantKey())
                        .eq("delete_type",
                                0));
                // Each update also requires delete_type 0, so rows already deleted keep their
                // earlier update_time; each update builds its own new Date, so the three
                // timestamps can differ slightly.
                templateColumnService.update(new UpdateWrapper<FdLinkageSourceConfigColumn>()
                        .set("delete_type",
                                1)
                        .set("update_time",
                                new Date())
                        .in("entity_id",
                                entityIds)
                        .eq("tenant_key",
                                simpleEmployee.getTenantKey())
                        .eq("delete_type",
                                0));
                // 2 删除模版数据
                update(new UpdateWrapper<FdLinkageSourceConfig>()
                        .set("delete_type",
                                1)
                        .set("update_time",
                                new Date())
                        .in("id",
                                entityIds)
                        .eq("tenant_key",
                                simpleEmployee.getTenantKey())
                        .eq("delete_type",
                                0));
            }
        }
    }

}
