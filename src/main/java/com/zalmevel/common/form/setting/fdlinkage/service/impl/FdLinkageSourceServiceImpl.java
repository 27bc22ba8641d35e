/*
 * Stores and loads the data sources behind form field linkages, each of which owns child rows:
 * entity mappings plus an SQL, template, Excel or ESB definition. A source row's ENTITY_ID holds
 * the linkage id, while every child row's ENTITY_ID holds the owning source's id. Reads therefore
 * look up sources by linkage id, then fetch each child kind by the collected source ids and attach
 * them. Writes and deletes run in transactions: children are written before the source rows and
 * removed before them. Lookups by source config walk the same two-level key in reverse to reach
 * linkage ids.
 */
package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.exception.FdLinkageException;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageSourceDto;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfig;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigTable;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceEsb;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceExcel;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceMapping;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSql;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceConfigService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceConfigTableService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceEsbService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceExcelService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceMappingService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceService;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceSqlService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 数据模板字段联动数据源表 服务实现类
 * </p>
 *
 */
@Service
public class FdLinkageSourceServiceImpl extends ServiceImpl<FdLinkageSourceMapper, FdLinkageSource> implements FdLinkageSourceService {

    /**
     * Mapping rows are keyed by the owning source's id, not by the linkage id.
     */
    @Autowired
    private FdLinkageSourceMappingService linkageDataMappingService;

    @Autowired
    private FdLinkageSourceSqlService linkageDataSourceSqlService;

    /**
     * Holds the template configs; a template row's own id is what the config-table rows point to
     * in queryEntityIdBySourceCfg.
     */
    @Autowired
    private FdLinkageSourceConfigService linkageDataSourceTemplateService;

    @Autowired
    private FdLinkageSourceExcelService linkageDataSourceExcelService;

    @Autowired
    private FdLinkageSourceEsbService linkageSourceEsbService;

    /**
     * Used only to find template configs that reference a given table name.
     */
    @Autowired
    private FdLinkageSourceConfigTableService linkageSourceConfigTableService;

    /**
     * Returns null for a null or empty id list, but an empty list when ids are given and no source
     * matches; callers such as queryLinkageSqlByEntityIds must handle both.
     */
    @Override
    public List<FdLinkageSource> fullQueryByEntityIds(List<Long> idList, SimpleEmployee employee) {
        if (!CollectionUtils.isEmpty(idList)) {
            //数据源setting list
            List<FdLinkageSource> dataSources = this.list(new QueryWrapper<FdLinkageSource>().select()
                    .in("ENTITY_ID", idList));
            //数据源主ids
            List<Long> dataSourceIds = FormUtils.listObjToList(dataSources, Long.class, FdLinkageSource::getId);

            // Child queries are skipped when no source matched, so an empty IN list is never sent.
            if (!CollectionUtils.isEmpty(dataSourceIds)) {
                //数据源关联实体表 map
                List<FdLinkageSourceMapping> dataMappings = linkageDataMappingService.list(new QueryWrapper<FdLinkageSourceMapping>()
                        .in("ENTITY_ID", dataSourceIds));
                if (!CollectionUtils.isEmpty(dataMappings)) {
                    // Keys pair a source's id with a mapping's entity id; the supplier lazily
                    // creates the source's mapping list so several mappings can collect on one
                    // source.
                    FormUtils.buildListAppendObjs(dataSources, dataMappings, Long.class, FdLinkageSource::getId,
                            FdLinkageSourceMapping::getEntityId, (dataSource) -> {
                                if (dataSource.getDataMappings() == null) {
                                    dataSource.setDataMappings(new ArrayList<>());
                                }
                                return dataSource.getDataMappings();
                            });
                }
                //数据源sql map
                List<FdLinkageSourceSql> sourceSqlList = linkageDataSourceSqlService.fullQueryByEntityIds(dataSourceIds, employee);
                // SQL, template and ESB children come from their own services'
                // fullQueryByEntityIds, so any nested detail they load is their concern; each
                // source gets at most one child of each of these kinds through its setter.
                if (!CollectionUtils.isEmpty(sourceSqlList)) {
                    FormUtils.buildListAppendObj(dataSources, sourceSqlList, Long.class, FdLinkageSource::getId,
                            FdLinkageSourceSql::getEntityId, FdLinkageSource::setSourceSql);
                }
                //数据源模板 map
                List<FdLinkageSourceConfig> templateList = linkageDataSourceTemplateService.fullQueryByEntityIds(dataSourceIds, employee);
                if (!CollectionUtils.isEmpty(templateList)) {
                    FormUtils.buildListAppendObj(dataSources, templateList, Long.class, FdLinkageSource::getId,
                            FdLinkageSourceConfig::getEntityId, FdLinkageSource::setTemplate);
                }
                //excel array
                List<FdLinkageSourceExcel> excelList = linkageDataSourceExcelService.list(new QueryWrapper<FdLinkageSourceExcel>().in("ENTITY_ID", dataSourceIds)
                        .eq("TENANT_KEY", employee.getTenantKey()));
                if (!CollectionUtils.isEmpty(excelList)) {
                    FormUtils.buildListAppendObj(dataSources, excelList, Long.class, FdLinkageSource::getId,
                            FdLinkageSourceExcel::getEntityId, FdLinkageSource::setSourceExcel);
                }
                //esb map
                List<FdLinkageSourceEsb> esbList = linkageSourceEsbService.fullQueryByEntityIds(dataSourceIds, employee);
                if (!CollectionUtils.isEmpty(esbList)) {
                    FormUtils.buildListAppendObj(dataSources, esbList, Long.class, FdLinkageSource::getId,
                            FdLinkageSourceEsb::getEntityId, FdLinkageSource::setSourceEsb);
                }
            }
            return dataSources;
        }
        return null;
    }

    /**
     * Inserts only; every row here is saved with saveBatch, never updated.
     */
    @Override
    @Transactional
    public void saveBatchDataSources(List<FdLinkageSource> dataSources, SimpleEmployee employee) {
        if (!CollectionUtils.isEmpty(dataSources)) {
            // One timestamp is shared, so every row in the batch gets identical create and update
            // times.
            Date currentDate = new Date();
            List<FdLinkageSourceMapping> fullDataMappings = new ArrayList<>();
            List<FdLinkageSourceSql> fullDataSourceSqlList = new ArrayList<>();
            List<FdLinkageSourceExcel> fullDataSourceExcelList = new ArrayList<>();
            List<FdLinkageSourceConfig> fullDataSourceTemplateList = new ArrayList<>();
            List<FdLinkageSourceEsb> fullDataSourceEsbList = new ArrayList<>();
            // Children copy dataSource.getId() as their entity id before the sources are saved at
            // the end, so the caller must set each source's id first; a null id would be copied as
            // null.
            for (FdLinkageSource dataSource : dataSources) {
                //数据源关联 map
                List<FdLinkageSourceMapping> dataMappings = dataSource.getDataMappings();
                // Mappings are saved whatever the linkage type, unlike the single-child kinds
                // below.
                if (!CollectionUtils.isEmpty(dataMappings)) {
                    for (FdLinkageSourceMapping dataMapping : dataMappings) {
                        dataMapping.setEntityId(dataSource.getId());
                        dataMapping.setTenantKey(employee.getTenantKey());
                        dataMapping.setUpdateTime(currentDate);
                        dataMapping.setCreateTime(currentDate);
                        dataMapping.setCreator(employee.getId());
                        if (dataMapping.getId() == null) {
                            dataMapping.setId(IdGenerator.generate());
                        }
                    }
                    fullDataMappings.addAll(dataMappings);
                }
                // Only the child that matches the linkage type is stamped and saved; for example,
                // a source of type "excel" that also carries a sourceSql has that SQL ignored.
                if ("sql".equals(dataSource.getLinkageType()) && dataSource.getSourceSql() != null) {
                    FdLinkageSourceSql sourceSql = dataSource.getSourceSql();
                    sourceSql.setEntityId(dataSource.getId());
                    sourceSql.setTenantKey(employee.getTenantKey());
                    sourceSql.setUpdateTime(currentDate);
                    sourceSql.setCreateTime(currentDate);
                    sourceSql.setCreator(employee.getId());
                    // The check runs inside the loop before any save call, so a non-SELECT script
                    // aborts the batch with nothing written by this method.
                    if (!isSelect(sourceSql.getSqlScript())) {
                        throw  new FdLinkageException(SystemEnv.getHtmlLabelName(225976L, "字段联动SQL必须为查询语句"));
                    }
                    // Ids already present are kept, so a caller may pre-assign child ids.
                    if (sourceSql.getId() == null) {
                        sourceSql.setId(IdGenerator.generate());
                    }
                    fullDataSourceSqlList.add(sourceSql);
                }
                if ("template".equals(dataSource.getLinkageType()) && dataSource.getTemplate() != null) {
                    FdLinkageSourceConfig template = dataSource.getTemplate();
                    template.setEntityId(dataSource.getId());
                    template.setTenantKey(employee.getTenantKey());
                    template.setUpdateTime(currentDate);
                    template.setCreateTime(currentDate);
                    template.setCreator(employee.getId());
                    if (template.getId() == null) {
                        template.setId(IdGenerator.generate());
                    }
                    fullDataSourceTemplateList.add(template);
                }
                if ("excel".equals(dataSource.getLinkageType()) && dataSource.getSourceExcel() != null) {
                    FdLinkageSourceExcel excel = dataSource.getSourceExcel();
                    excel.setEntityId(dataSource.getId());
                    excel.setTenantKey(employee.getTenantKey());
                    excel.setUpdateTime(currentDate);
                    excel.setCreateTime(currentDate);
                    excel.setCreator(employee.getId());
                    if (excel.getId() == null) {
                        excel.setId(IdGenerator.generate());
                    }
                    fullDataSourceExcelList.add(excel);
                }
                if ("esb".equals(dataSource.getLinkageType()) && Objects.nonNull(dataSource.getSourceEsb())) {
                    FdLinkageSourceEsb sourceEsb = dataSource.getSourceEsb();
                    sourceEsb.setEntityId(dataSource.getId());
                    sourceEsb.setTenantKey(employee.getTenantKey());
                    sourceEsb.setUpdateTime(currentDate);
                    sourceEsb.setCreateTime(currentDate);
                    sourceEsb.setCreator(employee.getId());
                    if (sourceEsb.getId() == null) {
                        sourceEsb.setId(IdGenerator.generate());
                    }
                    fullDataSourceEsbList.add(sourceEsb);
                }
            }
            // Each batch size equals its list length, so each kind is written in a single batch.
            if (!CollectionUtils.isEmpty(fullDataMappings)) {
                //保存数据源关联信息
                linkageDataMappingService.saveBatch(fullDataMappings, fullDataMappings.size());
            }
            if (!CollectionUtils.isEmpty(fullDataSourceSqlList)) {
                //保存数据源SQL
                linkageDataSourceSqlService.saveBatchDatas(fullDataSourceSqlList, employee);
            }
            if (!CollectionUtils.isEmpty(fullDataSourceTemplateList)) {
                //保存数据源模板信息
                linkageDataSourceTemplateService.saveBatchDatas(fullDataSourceTemplateList, employee);
            }
            if (!CollectionUtils.isEmpty(fullDataSourceExcelList)) {
                //保存Excel实体
                linkageDataSourceExcelService.saveBatch(fullDataSourceExcelList, fullDataSourceExcelList.size());
            }
            if (!CollectionUtils.isEmpty(fullDataSourceEsbList)) {
                linkageSourceEsbService.saveBatch(fullDataSourceEsbList, employee);
            }
            //新增主表信息
            this.saveBatch(dataSources, dataSources.size());
        }
    }

    /**
     * Accepts a script only if, after trimming and lower-casing, it begins with "select": "
     * SELECT a FROM t" becomes "select a from t" and passes, while null, blank text or a script
     * opening with "with" returns false.
     */
    private static boolean isSelect(String sql) {
        if (StringUtils.isNotBlank(sql)) {
            return sql.trim().toLowerCase().startsWith("select");
        }
        return false;
    }

    /**
     * Removes every source of the given linkages together with all child kinds, in one
     * transaction.
     */
    @Override
    @Transactional
    public void deleteByEntityIds(List<Long> idList, SimpleEmployee employee) {
        if (!CollectionUtils.isEmpty(idList)) {
            // No column is selected, so listObjs yields each row's first column; these values are
            // then used as source ids for the child and main deletes.
            List<Object> objectIds = this.listObjs(new QueryWrapper<FdLinkageSource>().in("ENTITY_ID", idList)
                    .eq("TENANT_KEY", employee.getTenantKey()));
            // The ESB service takes Long ids, so the raw values are converted by parsing their
            // string form; the other services accept the raw objects.
            List<Long> entityIds = FormUtils.listObjToList(objectIds, Long.class, objectId -> Long.valueOf(objectId.toString()));
            if (!CollectionUtils.isEmpty(objectIds)) {
                // Children are removed before the source rows, mirroring the save order.
                linkageDataMappingService.remove(new QueryWrapper<FdLinkageSourceMapping>().in("ENTITY_ID", objectIds)
                        .eq("TENANT_KEY", employee.getTenantKey()));
                linkageDataSourceSqlService.deleteByEntityIds(objectIds, employee);
                linkageDataSourceTemplateService.deleteByEntityIds(objectIds, employee);
                linkageDataSourceExcelService.remove(new QueryWrapper<FdLinkageSourceExcel>().in("ENTITY_ID", objectIds)
                        .eq("TENANT_KEY", employee.getTenantKey()));
                linkageSourceEsbService.deleteByEntityIds(entityIds, employee);
                // The source rows are matched on ID here, not ENTITY_ID, because objectIds are
                // source ids.
                this.remove(new QueryWrapper<FdLinkageSource>().in("ID", objectIds)
                        .eq("TENANT_KEY", employee.getTenantKey()));
            }
        }
    }

    /**
     * The linkages' SQL and ESB sources are removed; the source rows and the linkages stay.
     */
    @Override
    @Transactional
    public void deleteSourceEsbSimple(List<Long> linkageIds, SimpleEmployee employee) {
        // Same lookup as deleteByEntityIds, but only the SQL and ESB children are removed;
        // mappings, templates and Excel rows remain.
        if (!CollectionUtils.isEmpty(linkageIds)) {
            List<Object> objectIds = this.listObjs(new QueryWrapper<FdLinkageSource>().in("ENTITY_ID", linkageIds)
                    .eq("TENANT_KEY", employee.getTenantKey()));
            if (!CollectionUtils.isEmpty(objectIds)) {
                linkageDataSourceSqlService.deleteByEntityIds(objectIds, employee);
                // Converted to Long for the ESB service, as in deleteByEntityIds.
                linkageSourceEsbService.deleteByEntityIds(FormUtils.listObjToList(objectIds, Long.class, objectId -> Long.valueOf(objectId.toString())), employee);
            }
        }
    }

    /**
     * The linkages' SQL-type sources, each with its SQL.
     */
    @Override
    public List<FdLinkageSource> queryLinkageSqlByEntityIds(List<Long> entityIds, SimpleEmployee employee) {
        // Loads the full graph and filters in memory, so non-SQL sources and their children are
        // fetched too; a null result becomes an empty list.
        List<FdLinkageSource> sources = fullQueryByEntityIds(entityIds, employee);
        return sources == null ? new ArrayList<>() : sources.stream().filter(source -> "sql".equals(source.getLinkageType())).collect(Collectors.toList());
    }

    /**
     * A linkage is taken when any of its sources uses one of the given configs: a template over
     * the table, one of the ESB flows (kept as the source's data source id), one of the SQL
     * sources or one of the Excel formulas. A filter left empty matches nothing.
     */
    @Override
    public List<Long> queryEntityIdBySourceCfg(FdLinkageSourceDto sourceDto, SimpleEmployee employee) {
        // Gathers source ids from the template, SQL and Excel paths; the LinkedHashSet drops a
        // source reached by more than one path while keeping first-seen order.
        Set<Object> sourceIds = new LinkedHashSet<>();
        if (StringUtils.isNotBlank(sourceDto.getTableName())) {
            // Two hops reach the source: config-table rows whose SOURCE_FIELD equals the table
            // name give template ids, and those templates' ENTITY_ID gives source ids. For
            // example, table "t1" hits a config row with ENTITY_ID 7, template 7 has ENTITY_ID 30,
            // so source 30 is collected.
            List<Object> templateIds = linkageSourceConfigTableService.listObjs(new QueryWrapper<FdLinkageSourceConfigTable>().select("ENTITY_ID")
                    .eq("SOURCE_FIELD", sourceDto.getTableName()));
            // Skipping the template query when no config row matched avoids an empty IN list.
            if (!CollectionUtils.isEmpty(templateIds)) {
                sourceIds.addAll(linkageDataSourceTemplateService.listObjs(new QueryWrapper<FdLinkageSourceConfig>().select("ENTITY_ID").in("ID", templateIds)));
            }
        }
        if (!CollectionUtils.isEmpty(sourceDto.getDbSqlIds())) {
            // SQL and Excel children store the source id in ENTITY_ID, so one query each yields
            // source ids directly.
            sourceIds.addAll(linkageDataSourceSqlService.listObjs(new QueryWrapper<FdLinkageSourceSql>().select("ENTITY_ID").in("DB_SQL_ID", sourceDto.getDbSqlIds())));
        }
        if (!CollectionUtils.isEmpty(sourceDto.getExcelIds())) {
            sourceIds.addAll(linkageDataSourceExcelService.listObjs(new QueryWrapper<FdLinkageSourceExcel>().select("ENTITY_ID").in("EXCEL_ID", sourceDto.getExcelIds())));
        }
        Set<Long> entityIds = new LinkedHashSet<>();
        if (!CollectionUtils.isEmpty(sourceIds)) {
            // Maps source ids to linkage ids under the employee's tenant; continuing the example,
            // source 30 with ENTITY_ID 500 adds 500.
            entityIds.addAll(FormUtils.listObjToList(this.listObjs(new QueryWrapper<FdLinkageSource>().select("ENTITY_ID").in("ID", sourceIds)
                    .eq("TENANT_KEY", employee.getTenantKey())), Long.class, objectId -> Long.valueOf(objectId.toString())));
        }
        // ESB flows are matched on the source row itself, by type "esb" and DATA_SOURCE_ID, so
        // they yield linkage ids without the source-id step.
        if (!CollectionUtils.isEmpty(sourceDto.getEsbIds())) {
            entityIds.addAll(FormUtils.listObjToList(this.listObjs(new QueryWrapper<FdLinkageSource>().select("ENTITY_ID").eq("LINKAGE_TYPE", "esb")
                    .in("DATA_SOURCE_ID", sourceDto.getEsbIds()).eq("TENANT_KEY", employee.getTenantKey())), Long.class, objectId -> Long.valueOf(objectId.toString())));
        }
        // The set removes linkages reached through more than one filter, so each id appears once,
        // in first-found order.
        return new ArrayList<>(entityIds);
    }
}
