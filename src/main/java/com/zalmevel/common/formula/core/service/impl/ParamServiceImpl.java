/*
 * Stores and reads parameter definitions, which are grouped into setting tables, and mapping
 * tables that bind those parameters to formulas for a multi-tenant formula engine. Writes go
 * top-down: a group-level save creates or updates the group row and each table row, then passes
 * each table to saveParams or saveParamMapping. Those two methods upsert the parameter rows, their
 * namespaces, formula beans and mapping rows. Reads go the other way, resolving a component, group
 * or table id to table rows and then to parameter beans, with formulas fetched in one batch per
 * table and namespaces fetched per parameter. A showDefalt flag widens tenant-scoped queries to
 * also match rows whose tenant key is "all_teams". The injected services are the only shared
 * state, and no per-call data is kept in fields.
 */
package com.zalmevel.common.formula.core.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.formula.core.Eval;
import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamGroupMappingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamGroupSettingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamMappingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamSettingBean;
import com.zalmevel.common.formula.core.dao.ParamDao;
import com.zalmevel.common.formula.core.entity.ComponentMapping;
import com.zalmevel.common.formula.core.entity.ParamMappingEntity;
import com.zalmevel.common.formula.core.bean.ParamTableEntity;
import com.zalmevel.common.formula.core.bean.ParamTableGroupEntity;
import com.zalmevel.common.formula.core.enums.ParamSettingType;
import com.zalmevel.common.formula.core.service.ComponentMappingService;
import com.zalmevel.common.formula.core.service.FormulaService;
import com.zalmevel.common.formula.core.service.NameSpaceService;
import com.zalmevel.common.formula.core.service.ParamMappingService;
import com.zalmevel.common.formula.core.service.ParamService;
import com.zalmevel.common.formula.core.service.ParamTableGroupService;
import com.zalmevel.common.formula.core.service.ParamTableService;
import com.zalmevel.common.formula.util.TreeUtil;
import com.zalmevel.common.formula.util.Utils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.formula.core.entity.NameSpaceEntity;
import com.zalmevel.common.formula.core.entity.ParamEntity;
import com.zalmevel.esb.base.enums.ParamType;
import com.zalmevel.common.formula.util.EsbUtil;
import com.zalmevel.esb.param.service.BaseService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service whose inherited list, getById, save, updateById and removeById calls work on
 * ParamEntity rows through BaseService. ParamDao is also injected directly for the custom queries
 * that join parameters with mapping rows.
 */
@Service
@AopClass
public class ParamServiceImpl extends BaseService<ParamDao, ParamEntity> implements ParamService {

    /**
     * Used mainly to log elapsed milliseconds for batch steps and whole saves, plus the
     * group-mapping save trail.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Holds both setting tables and mapping tables; a mapping table row points back to its setting
     * table through sourceTable.
     */
    private ParamTableService paramTableService;

    /**
     * Namespace rows are keyed by param_id, and a parameter's namespaces are replaced as a whole
     * on save.
     */
    private NameSpaceService nameSpaceService;

    private FormulaService formulaService;

    /**
     * Mapping rows link a parameter id, a mapping table id and a formula id, where a formula id of
     * 0 means no formula.
     */
    private ParamMappingService paramMappingService;

    /**
     * Used for the mapping-aware selects (selectMappingByTableId, selectMapping,
     * selectParamAsMappingByTableId) that the inherited list methods do not cover.
     */
    private ParamDao paramDao;

    /**
     * Group rows typed SETTING or MAPPING; a mapping group points to its setting group through
     * sourceGroup.
     */
    private ParamTableGroupService paramTableGroupService;

    /**
     * Links a component id to one mapping group and its setting group;
     * getParamMappingTablesByComponentId and getMappings start from this link.
     */
    private ComponentMappingService componentMappingService;

    /**
     * Constructor injection; every collaborator is required and is assigned once here.
     */
    @Autowired
    public ParamServiceImpl(ParamTableService paramTableService, NameSpaceService nameSpaceService,
                            FormulaService formulaService, ParamMappingService paramMappingService, ParamDao paramDao,
                            ParamTableGroupService paramTableGroupService,
							ComponentMappingService componentMappingService) {
        this.paramTableService = paramTableService;
        this.nameSpaceService = nameSpaceService;
        this.formulaService = formulaService;
        this.paramMappingService = paramMappingService;
        this.paramDao = paramDao;
        this.paramTableGroupService = paramTableGroupService;
        this.componentMappingService = componentMappingService;
    }

    /**
     * Upserts every parameter of one setting table in request order, replaces each parameter's
     * namespaces, then deletes the parameters listed in deleteIds together with their descendants.
     * The whole method runs in one transaction that rolls back on any exception, so a failed
     * namespace save also undoes the parameter writes made before it.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public WeaResult saveParams(ParamSettingBean paramVO) {
        String tenantKey = paramVO.getTenantKey();
        if (ObjectUtil.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        Long creator = paramVO.getCreator();
        if (ObjectUtil.isEmpty(creator)){
            creator = UserContext.getCurrentEmployeeId();
        }

        // Returns a failure result before any write, so a request without tableId changes nothing.
        if (Utils.isEmpty(paramVO.getTableId())) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(211368L, "缺少重要参数tableId"));
        }
        // If the table row is missing, a minimal row carrying only the id and module key is
        // inserted so the parameters point at an existing table. When called from
        // saveParamSettingTables the full row already exists and this branch is skipped.
        ParamTableEntity paramTableEntity = paramTableService.getById(paramVO.getTableId());
        if (paramTableEntity == null) {
            ParamTableEntity paramTable = new ParamTableEntity();
            paramTable.setId(paramVO.getTableId());
            paramTable.setModuleKey(paramVO.getModuleKey());
            paramTableService.save(paramTable);
        }
        // A null or empty list only skips the upsert loop; deleteIds below are still processed.
        List<ParamBean> tableData = paramVO.getTableData();
        if (ObjectUtil.isEmpty(tableData)) {
            tableData = new ArrayList<>();
        }
        // 更新displayOrder
        AtomicReference<Integer> index = new AtomicReference<>(1);
        tableData.forEach(data -> {
            data.setDisplayOrder(index.get());
            index.getAndSet(index.get() + 1);
        });
        // One timestamp is shared by all updates in this call.
        Timestamp now = Timestamp.valueOf(LocalDateTime.now());
        for (ParamBean paramEntity : tableData) {
            // The existing row is looked up only to choose between insert and update; the request
            // bean is what gets written.
            ParamEntity paramEntity1 = getById(paramEntity.getId());

            // The key is the dotted path built from the request's full tableData, so a parent must
            // be in the same request for its name to appear; see getParamKey.
            paramEntity.setParamKey(getParamKey(paramEntity.getId(), paramVO.getTableData()));
            paramEntity.setModuleKey(paramVO.getModuleKey());
            // New rows get init() and the table id before the insert; existing rows get a fresh
            // update time instead.
            if (paramEntity1 == null) {
                paramEntity.init();
                paramEntity.setTableId(paramVO.getTableId());
                save(paramEntity);
            } else {
                paramEntity.setTableId(paramVO.getTableId());
                paramEntity.setUpdateTime(now);
                // Under MyBatis-Plus's default not-null field strategy, a null tenant key is left
                // out of the UPDATE, so the stored tenant of an existing row is kept.
                paramEntity.setTenantKey(null);
                updateById(paramEntity);
            }
            // 命名空间修改保存
            if (Utils.isNotEmpty(paramEntity.getNamespace()) && paramEntity.getNamespace().size() > 0) {
                QueryWrapper queryWrapper1 = new QueryWrapper();
                queryWrapper1.eq("param_id", paramEntity.getId());
                List<NameSpaceEntity> nameSpaceOld = nameSpaceService.list(queryWrapper1);
                List<Long> ids = new ArrayList<>();
                nameSpaceOld.forEach(item -> ids.add(item.getId()));
                nameSpaceService.removeByIds(ids);
                // 保存命名空间
                List<NameSpaceEntity> nameSpaceNew = paramEntity.getNamespace();
                for (NameSpaceEntity nameSpaceEntity : nameSpaceNew) {
                    nameSpaceEntity.setParamId(paramEntity.getId());
                    // init() runs first, then deleteType is set to 0 afterwards, so these rows
                    // match the delete_type = 0 filter used by the tenant-aware reads.
                    nameSpaceEntity.init();
                    nameSpaceEntity.setDeleteType(0);
					nameSpaceEntity.setModuleKey(paramVO.getModuleKey());
				}
                nameSpaceService.saveBatch(nameSpaceNew);
            } else {
                QueryWrapper queryWrapper = new QueryWrapper();
                queryWrapper.eq("param_id", paramEntity.getId());
                nameSpaceService.remove(queryWrapper);
            }
        }
        // Deletion runs after the upserts, so an id that appears both in tableData and in
        // deleteIds ends up deleted.
        List<Long> deleteIds = paramVO.getDeleteIds();
        if (null != deleteIds) {
            for (Long id : deleteIds) {
                deleteChild(id);
            }
        }
        return WeaResult.success(SystemEnv.getHtmlLabelName(211369L, "保存成功"));
    }

    /**
     * Removes a parameter and its whole subtree depth-first, deleting children before their
     * parent. Example: if 1 is the parent of 2 and 2 is the parent of 3, the rows are removed in
     * the order 3, 2, 1. Only ParamEntity rows are removed here.
     */
    private void deleteChild(Long id) {
        QueryWrapper<ParamEntity> paramEntityQueryWrapper = new QueryWrapper<>();
        paramEntityQueryWrapper.eq("parent_id", id);
        List<ParamEntity> paramEntities = list(paramEntityQueryWrapper);
        for (ParamEntity paramEntity : paramEntities) {
            deleteChild(paramEntity.getId());
        }
        removeById(id);
    }

    /**
     * Returns the parameters of one table in ascending display_order, each with its namespace list
     * attached by a separate query per parameter.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public WeaResult<List<ParamBean>> getParamsByTableId(Long tableId) {
        // A null or zero tableId yields a successful empty list rather than a failure.
        if (EsbUtil.isEmpty(tableId) || tableId == 0) {
            return WeaResult.success(new ArrayList<>());
        }
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("table_id", tableId);
        queryWrapper.orderBy(true, true, "display_order");
        List<ParamEntity> paramEntities = list(queryWrapper);
        List<ParamBean> paramVOS = new ArrayList<>();
        for (ParamEntity paramEntity : paramEntities) {
            ParamBean paramVO = new ParamBean();
            BeanUtils.copyProperties(paramEntity, paramVO);
            QueryWrapper queryWrapper1 = new QueryWrapper();
            queryWrapper1.eq("param_id", paramEntity.getId());
            List<NameSpaceEntity> nameSpaceEntities = nameSpaceService.list(queryWrapper1);
            paramVO.setNamespace(nameSpaceEntities);
            paramVOS.add(paramVO);
        }
        return WeaResult.success(paramVOS);
    }

    /**
     * Saves one mapping table. It resolves ids and tenant, optionally upserts the parameter
     * definitions, assigns formula ids, and splits mapping rows into updates and inserts. It then
     * writes formulas, updated rows and new rows in that order, and finally deletes the parameters
     * in deleteIds. When allTeams is true the parameter definitions are left untouched and only
     * the mapping side is written.
     */
    @Override
    public WeaResult saveParamMapping(ParamMappingBean paramMappingVO, Boolean allTeams, String tenantKeyCurrent, Long simpleEmployeeId) {
        // The creator falls back from the bean, to the current employee, to simpleEmployeeId; the
        // result is passed to the formula save.
        Long creator = paramMappingVO.getCreator();
        if (ObjectUtil.isEmpty(creator)){
             creator = UserContext.getCurrentEmployeeId();
             if (ObjectUtil.isEmpty(creator)){
                 creator = simpleEmployeeId;
             }
        }
        List<ParamBean> mappingVOS = paramMappingVO.getTableData();
        Long start = System.currentTimeMillis();
        // Generated ids are written back into the request bean, and the returned result carries
        // them to the caller.
        if (Utils.isEmpty(paramMappingVO.getTableId())) {
            paramMappingVO.setTableId(IdGenerator.generate());
        }
        //这里切记要注意是否allTeams 故存在 可编辑 和只读两种模式 及 将设置项更名为映射项
        String tenantKey = paramMappingVO.getTenantKey();
        // For tenant-owned tables, the setting table row is created if missing and the tenant
        // comes from the bean or else the context. For all_teams tables, the bean's tenant key is
        // ignored and the context tenant is used, falling back to tenantKeyCurrent.
        if (!allTeams) {
            ParamTableEntity paramTableEntity = paramTableService.getById(paramMappingVO.getTableId());
            if (Utils.isEmpty(paramTableEntity)) {
                paramTableService.save(new ParamTableEntity(paramMappingVO.getTableId(), paramMappingVO.getModuleKey()));
            }
            if (ObjectUtil.isEmpty(tenantKey)){
                tenantKey = TenantContext.getCurrentTenantKey();
            }
        } else {
            tenantKey = TenantContext.getCurrentTenantKey();
            if (ObjectUtil.isEmpty(tenantKey)){
               tenantKey = tenantKeyCurrent;
            }
        }
        if (Utils.isEmpty(paramMappingVO.getMappingTableId())) {
            paramMappingVO.setMappingTableId(IdGenerator.generate());
        }
        //处理映射表
        if (Utils.isEmpty(paramTableService.getById(paramMappingVO.getMappingTableId()))) {
            paramTableService.save(new ParamTableEntity(paramMappingVO.getMappingTableId(), paramMappingVO.getTableId(), paramMappingVO.getModuleKey()));
        }
        List<ParamMappingEntity> paramMappingUpdateList = new ArrayList();
        List<ParamMappingEntity> paramMappingSaveList = new ArrayList<>();

        // The batch writes below run only when there is at least one row; deleteIds are still
        // handled after this block.
        if (EsbUtil.isNotEmpty(mappingVOS) && mappingVOS.size() > 0) {
            List<FormulaBean> formulaBeans = new ArrayList<>();
            for (ParamBean mapping : mappingVOS) {
                if (!allTeams) {
                    // Copies the row into a ParamEntity, forces this table id and a path key
                    // computed from mappingVOS, and lets saveOrUpdate choose between insert and
                    // update by id.
                    ParamEntity paramEntity = new ParamEntity();
                    BeanUtils.copyProperties(mapping, paramEntity);
                    paramEntity.setTableId(paramMappingVO.getTableId());
                    paramEntity.setParamKey(getParamKey(paramEntity.getId(), mappingVOS));
                    paramEntity.setModuleKey(paramMappingVO.getModuleKey());
                    saveOrUpdate(paramEntity);
                }
                // The formula id is chosen per row. Without formulaData it becomes 0 whatever was
                // sent. With formulaData but a null or non-positive id, a new id is generated. In
                // both formula cases the id is stored on the formula bean before that bean is
                // queued for the batch save.
                FormulaBean formulaBean = mapping.getFormulaData();
                Long formulaId = mapping.getFormulaId();
                if (EsbUtil.isEmpty(formulaBean)) {
                    formulaId = 0L;
                } else {
                    if (EsbUtil.isEmpty(formulaId) || formulaId <= 0) {
                        formulaId = IdGenerator.generate();
                    }
                    formulaBean.setId(formulaId);
                    formulaBeans.add(formulaBean);
                }
                //保存动态赋值
                ParamMappingEntity paramMappingEntity = new ParamMappingEntity();
                // The mapping row reuses the client's mappingId, or gets a new id when none was
                // sent.
                if (Utils.isEmpty(mapping.getMappingId())) {
                    paramMappingEntity.setId(IdGenerator.generate());
                } else {
                    paramMappingEntity.setId(mapping.getMappingId());
                }
                paramMappingEntity.setTableId(paramMappingVO.getMappingTableId());
                paramMappingEntity.setFormulaId(formulaId);
                paramMappingEntity.setParamId(mapping.getId());
                Timestamp now = Timestamp.valueOf(LocalDateTime.now());
                //判断ID是否在表中存在
                if (Utils.isNotEmpty(paramMappingService.getById(mapping.getMappingId()))) {
                    paramMappingEntity.setUpdateTime(now);
                    paramMappingEntity.setTenantKey(null);
                    paramMappingEntity.setModuleKey(paramMappingVO.getModuleKey());
					paramMappingUpdateList.add(paramMappingEntity);
                } else {
                    paramMappingEntity.init();
					paramMappingEntity.setModuleKey(paramMappingVO.getModuleKey());
					paramMappingSaveList.add(paramMappingEntity);
                }
            }
            // 批量保存动态赋值
            Long saveFormulaBatchStart = System.currentTimeMillis();
            formulaService.saveFormulaBatch(formulaBeans, tenantKey, creator);
            Long saveFormulaBatchEnd = System.currentTimeMillis();
            logger.info("动态赋值保存耗时：{}",saveFormulaBatchEnd - saveFormulaBatchStart);

			Long updateBatchByIdStart = System.currentTimeMillis();
			// Updates are written before inserts; each batch call is timed and logged separately.
			paramMappingService.updateBatchById(paramMappingUpdateList);
			Long updateBatchByIdEnd = System.currentTimeMillis();
			logger.info("参数更新保存耗时：{}",updateBatchByIdEnd - updateBatchByIdStart);

			Long saveBatchStart = System.currentTimeMillis();
            paramMappingService.saveBatch(paramMappingSaveList);
			Long saveBatchEnd = System.currentTimeMillis();
			logger.info("参数新建保存耗时：{}",saveBatchEnd - saveBatchStart);
		}

        //删除对应字段
        List<Long> deleteIds = paramMappingVO.getDeleteIds();
        if (null != deleteIds) {
            for (Long id : deleteIds) {
                deleteChild(id);
            }
        }

        Long end = System.currentTimeMillis();
        logger.info("参数设置保存耗时：{}",end - start);
        // Returns the request bean itself, now carrying the generated table, mapping table and
        // formula ids.
        return WeaResult.success(paramMappingVO);
    }

    /**
     * Transactional entry point that uses the bean's own tenant key and creator as the fallbacks
     * for the four-argument overload.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public WeaResult saveParamMapping(ParamMappingBean paramMappingVO, Boolean allTeams) {
        return saveParamMapping(paramMappingVO, allTeams, paramMappingVO.getTenantKey(),paramMappingVO.getCreator());
    }

    /**
     * 获取映射的参数
     *
     * @param tableId
     * @param mappingTableId
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public WeaResult<ParamMappingBean> getParamMapping(Long tableId, Long mappingTableId, String tenantKey) {
        ParamMappingBean paramMappingVO = new ParamMappingBean();
        List<ParamBean> paramMappingVOS = new ArrayList<>();
        if (Utils.isNotEmpty(mappingTableId)) {
            if (mappingTableId == 0l) {
                WeaResult<ParamMappingBean> res = WeaResult.success(paramMappingVO);
                return res;
            }
            // The lookup passes true for the showDefalt flag, matching the tenant or the shared
            // all_teams rows.
            ParamTableEntity paramTableEntity = paramTableService.getByIdAndTenantKey(tenantKey, true, mappingTableId);
            if (Utils.isNotEmpty(paramTableEntity)) {
                Long paramSttingId = paramTableEntity.getSourceTable();
                paramMappingVO.setTableId(paramSttingId);
                // The join runs under the mapping table's own tenant key, which may be all_teams
                // rather than the caller's tenant.
                paramMappingVOS = paramDao.selectMappingByTableId(paramTableEntity.getTenantKey(), paramTableEntity.getSourceTable(), mappingTableId);
                if (Utils.isEmpty(paramMappingVOS)) {
                    // The fallback reads parameter definitions of tableId for the caller's tenant
                    // plus all_teams, so they come back without formula data.
                    paramMappingVOS = getMaping(tenantKey,true,tableId);
                } else {
					Long start = System.currentTimeMillis();
					// Formula ids are collected first so that all formulas load in one batch call
					// instead of one query per row.
					List<Long> formulas = new ArrayList<>();
                    for (ParamBean mappingVO : paramMappingVOS) {
                        if (Utils.isNotEmpty(mappingVO.getFormulaId())) {
                            formulas.add(mappingVO.getFormulaId());
                        }
                    }
                    Map<Long, FormulaBean> formulaBeanMap = formulaService.getBatchFormula(formulas, paramTableEntity.getTenantKey());
                    // Formulas are attached only when the batch map is non-empty; a row whose id
                    // is missing from the map gets a null formulaData.
                    if (ObjectUtil.isNotEmpty(formulaBeanMap) && !formulaBeanMap.isEmpty()) {
                        for (ParamBean mappingVO : paramMappingVOS) {
                            if (Utils.isNotEmpty(mappingVO.getFormulaId())) {
                                formulas.add(mappingVO.getFormulaId());
                                mappingVO.setFormulaData(formulaBeanMap.get(mappingVO.getFormulaId()));
                            }
                        }
                    }
					Long end = System.currentTimeMillis();
					logger.info("参数设置获取动态赋值花费时间：{}",end - start);
                }
            }
        } else {
            paramMappingVOS = getMaping(tenantKey,true,tableId);
        }
        paramMappingVO.setTableData(paramMappingVOS);
        // This overwrites the sourceTable value set earlier, so the result always carries the
        // tableId argument.
        paramMappingVO.setTableId(tableId);
        paramMappingVO.setMappingTableId(mappingTableId);
        WeaResult<ParamMappingBean> res = WeaResult.success(paramMappingVO);
        return res;
    }

    /**
     * Returns the parameters of a setting table, or the mapping rows of mappingTableId when one is
     * given. A null tableId is logged and returns null instead of a list.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<ParamBean> getParamByTableId(Long tableId, Long mappingTableId){
        if (Utils.isEmpty(tableId)) {
            logger.error("缺少重要参数 tableId ");
            return null;
        }
        List<ParamBean> paramBeans = new ArrayList<>();
        List<ParamBean> paramEntities = new ArrayList<>();
        if(Utils.isNotEmpty(mappingTableId)){
            ParamTableEntity paramTableEntity = paramTableService.getById(mappingTableId);
            // Mapping rows are returned only when the mapping table exists and its sourceTable
            // equals tableId; otherwise the result is an empty list.
            if(paramTableEntity != null && tableId.equals(paramTableEntity.getSourceTable())){
                paramEntities = paramDao.selectMapping(mappingTableId);
            }
        }else{
            QueryWrapper queryWrapper = new QueryWrapper();
            queryWrapper.eq("table_id", tableId);
            queryWrapper.orderBy(true, true, "display_order");
            paramEntities = list(queryWrapper);
        }

        for (ParamEntity paramEntity : paramEntities) {
            ParamBean paramBean = new ParamBean();
            BeanUtils.copyProperties(paramEntity, paramBean);
            QueryWrapper queryWrapper1 = new QueryWrapper();
            queryWrapper1.eq("param_id", paramEntity.getId());
            // Namespaces are loaded only for XML-typed parameters; other parameters keep whatever
            // namespace value the entity copy gave them.
            if(paramEntity.getParamType().equals(ParamType.XML)){
                List<NameSpaceEntity> nameSpaceEntities = nameSpaceService.list(queryWrapper1);
                paramBean.setNamespace(nameSpaceEntities);
            }
            paramBeans.add(paramBean);
        }
        return paramBeans;
    }

    /**
     * Reads a table's live parameters (delete_type = 0) shaped as mapping rows. With showDefalt
     * the tenant filter becomes tenant_key IN (tenantKey, 'all_teams'); for tenant "t1" both t1's
     * rows and shared rows match. Without showDefalt only tenantKey matches.
     */
    private List<ParamBean> getMaping(String tenantKey, Boolean showDefalt, Long paramTableId) {
        QueryWrapper<ParamBean> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("table_id", paramTableId);
        queryWrapper.eq("delete_type", 0);
        if (showDefalt) {
            List l = new ArrayList();
            l.add(tenantKey);
            l.add("all_teams");
            queryWrapper.in("tenant_key", l);
        } else {
            queryWrapper.eq("tenant_key", tenantKey);
        }
        List<ParamBean> paramEntities = paramDao.selectParamAsMappingByTableId(queryWrapper);
        return paramEntities;
    }

    /**
     * Builds a parameter's dotted path by walking parentId links up through the given list, adding
     * "[]" to each array level. Example: parent "user" (not an array) with child "tags" (array)
     * gives "user.tags[]". An id not present in the list contributes "", so a child whose parent
     * is absent gets a key such as ".tags".
     */
    private String getParamKey(Long id, List<ParamBean> entities) {
        for (ParamEntity item : entities) {
            if (item.getId().equals(id)) {
                if (Utils.isEmpty(item.getParentId())) {
                    if(item.isArrs()){
                        return item.getParamName()+"[]";
                    }
                    return item.getParamName();
                } else {
                    if(item.isArrs()){
                        return getParamKey(item.getParentId(), entities) + "." + item.getParamName()+"[]";
                    }
                    return getParamKey(item.getParentId(), entities) + "." + item.getParamName();
                }
            }
        }
        return "";
    }




    /**
     * Tenant-aware version of the mapping read. It resolves the mapping table under showDefalt,
     * looks up the source table to get the tenant for the join, and falls back to parameter
     * definitions when the join returns nothing. With no mappingTableId it returns the definitions
     * of tableId directly; a mapping table that is not found gives an empty list.
     */
    public List<ParamBean> getParamTableMapping(String tenantKey, Boolean showDefalt, Long tableId, Long mappingTableId) {
        List<ParamBean> paramBeans = new ArrayList<>();
        if (Utils.isNotEmpty(mappingTableId)) {
            ParamTableEntity paramTableEntity = paramTableService.getByIdAndTenantKey(tenantKey, showDefalt, mappingTableId);
            if (Utils.isNotEmpty(paramTableEntity)) {
                ParamTableEntity paramSettingTableEntity = paramTableService.getByTableId(paramTableEntity.getSourceTable());
                paramBeans = paramDao.selectMappingByTableId(paramSettingTableEntity.getTenantKey(), paramTableEntity.getSourceTable(), mappingTableId);
                if (Utils.isEmpty(paramBeans)) {
                    paramBeans = getMaping(tenantKey, showDefalt, tableId);
                } else {
					// Formula ids are collected for a single batch load, in the same way as in
					// getParamMapping.
					Long start = System.currentTimeMillis();

					List<Long> formulas = new ArrayList<>();
                    for (ParamBean mappingVO : paramBeans) {
                        if (Utils.isNotEmpty(mappingVO.getFormulaId())) {
                            formulas.add(mappingVO.getFormulaId());
                        }
                    }
                    Map<Long, FormulaBean> formulaBeanMap = formulaService.getBatchFormula(formulas, paramTableEntity.getTenantKey());
                    if (ObjectUtil.isNotEmpty(formulaBeanMap) && !formulaBeanMap.isEmpty()) {
                        for (ParamBean mappingVO : paramBeans) {
                            if (Utils.isNotEmpty(mappingVO.getFormulaId())) {
                                formulas.add(mappingVO.getFormulaId());
                                mappingVO.setFormulaData(formulaBeanMap.get(mappingVO.getFormulaId()));
                            }
                        }
                    }
					Long end = System.currentTimeMillis();
					logger.info("参数设置获取动态赋值花费时间：{}",end - start);
                }
            }
        } else {
            paramBeans = getMaping(tenantKey, showDefalt, tableId);
        }
        return paramBeans;
    }

    /**
     * Loads a setting table's live parameters under the same tenant rule as getMaping, and
     * attaches namespaces fetched with that same tenant rule, one query per parameter.
     */
    private List<ParamBean> getParamsSettingByTableId(String tenantKey, Boolean showDefalt, Long tableId) {
        QueryWrapper<ParamEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("table_id", tableId);
        queryWrapper.eq("delete_type", 0);
        if (showDefalt) {
            List l = new ArrayList();
            l.add(tenantKey);
            l.add("all_teams");
            queryWrapper.in("tenant_key", l);
        } else {
            queryWrapper.eq("tenant_key", tenantKey);
        }
        List<ParamEntity> paramEntities = baseMapper.selectParamsSettingList(queryWrapper);
        List<ParamBean> paramVOS = new ArrayList<>();
        for (ParamEntity paramEntity : paramEntities) {
            ParamBean paramVO = new ParamBean();
            BeanUtils.copyProperties(paramEntity, paramVO);
            QueryWrapper queryWrapper1 = new QueryWrapper();
            queryWrapper1.eq("param_id", paramEntity.getId());
            List<NameSpaceEntity> nameSpaceEntities = nameSpaceService.getNameSpaceList(tenantKey, showDefalt, paramEntity.getId());
            paramVO.setNamespace(nameSpaceEntities);
            paramVOS.add(paramVO);
        }
        return paramVOS;
    }

    /**
     * Saves a setting group: it upserts the group row, then upserts each table row and its
     * parameters through saveParams. It has no transaction annotation of its own, so each table
     * save commits on its own terms.
     */
    @Override
    public ParamGroupSettingBean saveParamSettingTables(ParamGroupSettingBean paramGroupSettingBean) {
        String tenantKey = paramGroupSettingBean.getTenantKey();
        if (ObjectUtil.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        Long creator = paramGroupSettingBean.getCreator();
        if (ObjectUtil.isEmpty(creator)){
            creator = UserContext.getCurrentEmployeeId();
        }
        // A new group id is generated when none is sent and written back into the bean that is
        // returned.
        if (Utils.isEmpty(paramGroupSettingBean.getId())) {
            paramGroupSettingBean.setId(IdGenerator.generate());
        }
        ParamTableGroupEntity tableGroupEntity = new ParamTableGroupEntity();
        tableGroupEntity.setType(ParamSettingType.SETTING);
        tableGroupEntity.setId(paramGroupSettingBean.getId());
        //判断是否是更新还是新建
        Timestamp now = Timestamp.valueOf(LocalDateTime.now());
        // Existence by id decides the branch. New groups are initialised and inserted; existing
        // ones get an update time and a null tenant key, which keeps the stored tenant.
        if (Utils.isEmpty(paramTableGroupService.getById(paramGroupSettingBean.getId()))) {
            tableGroupEntity.init();
			tableGroupEntity.setModuleKey(paramGroupSettingBean.getModuleKey());
			paramTableGroupService.save(tableGroupEntity);
        } else {
            tableGroupEntity.setUpdateTime(now);
            tableGroupEntity.setTenantKey(null);
			tableGroupEntity.setModuleKey(paramGroupSettingBean.getModuleKey());
			paramTableGroupService.updateById(tableGroupEntity);
        }
        for (ParamSettingBean paramSettingBean : paramGroupSettingBean.getTables()) {
            paramSettingBean.setModuleKey(paramGroupSettingBean.getModuleKey());
            // Each table without an id gets a generated one, which saveParams then uses for its
            // parameters.
            if (Utils.isEmpty(paramSettingBean.getTableId())) {
                paramSettingBean.setTableId(IdGenerator.generate());
            }
            {
                ParamTableEntity paramTableEntity = new ParamTableEntity();
                paramTableEntity.setId(paramSettingBean.getTableId());
                paramTableEntity.setGroupId(paramGroupSettingBean.getId());
                paramTableEntity.setType(ParamSettingType.SETTING);
                paramTableEntity.setName(paramSettingBean.getName());
                paramTableEntity.setPrimaryKey(paramSettingBean.getPrimaryKey());
                paramTableEntity.setCustomData(paramSettingBean.getCustomData());
                paramTableEntity.setDisplayOrder(paramSettingBean.getDisplayOrder());
				paramTableEntity.setModuleKey(paramGroupSettingBean.getModuleKey());
				// Same insert-or-update rule as the group row: init() only for new tables, and a
				// null tenant key on update.
				if (Utils.isEmpty(paramTableService.getById(paramSettingBean.getTableId()))) {
					paramTableEntity.init();
					paramTableService.save(paramTableEntity);
				} else {
					paramTableEntity.setUpdateTime(now);
					paramTableEntity.setTenantKey(null);
					paramTableService.updateById(paramTableEntity);
				}
			}
            // Runs after the table row is written, so saveParams finds the table and does not
            // insert its minimal placeholder row.
            saveParams(paramSettingBean);
        }
        return paramGroupSettingBean;
    }

    /**
     * Convenience overload for the current tenant that includes all_teams rows.
     */
    @Override
    public ParamGroupSettingBean getParamSettingTables(Long id) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        return getParamSettingTables(tenantKey, true, id);
    }

    @Override
    public ParamGroupSettingBean getParamSettingTables(String tenantKey, Boolean showDefalt, Long id) {
        ParamGroupSettingBean paramGroupSettingBean = new ParamGroupSettingBean();
        ParamTableGroupEntity paramTableGroupEntity = paramTableGroupService.getParamTableGroupById(tenantKey, showDefalt, id);
        if (Utils.isNotEmpty(paramTableGroupEntity)) {
            BeanUtils.copyProperties(paramTableGroupEntity, paramGroupSettingBean);
            // Table types are matched against the upper-cased value of the SETTING enum.
            List<ParamTableEntity> paramTableEntities = paramTableService.getListByGroupId(tenantKey, showDefalt, id, ParamSettingType.SETTING.getValue().toUpperCase());
            List<ParamSettingBean> paramSettingBeans = new ArrayList<>();
            for (ParamTableEntity paramTableEntity : paramTableEntities) {
                ParamSettingBean paramSettingBean = new ParamSettingBean(paramTableEntity);
                paramSettingBean.setTableData(getParamsSettingByTableId(tenantKey, showDefalt, paramTableEntity.getId()));
                paramSettingBeans.add(paramSettingBean);
            }
            paramGroupSettingBean.setTables(paramSettingBeans);
        }
        return paramGroupSettingBean;
    }

    /**
     * Saves a setting group and its mapping group together. The setting group and setting tables
     * are written only when their tenant key is not "all_teams", while the mapping group and
     * mapping tables are always written. Each mapping table's rows then go through
     * saveParamMapping.
     */
    @Override
    public ParamGroupMappingBean saveParamMappingTables(ParamGroupMappingBean paramGroupmappingBean, String tenantKey, Long simpleEmployeeId) {
        logger.info(paramGroupmappingBean.toString());
        if (Utils.isEmpty(paramGroupmappingBean.getId())) {
            paramGroupmappingBean.setId(IdGenerator.generate());
        }
        ParamTableGroupEntity tableSettingGroupEntity = new ParamTableGroupEntity();
        tableSettingGroupEntity.setType(ParamSettingType.SETTING);
        tableSettingGroupEntity.setId(paramGroupmappingBean.getId());
        tableSettingGroupEntity.setModuleKey(paramGroupmappingBean.getModuleKey());
		// The group-level check uses the group bean's tenant key, while the table-level check
		// further down uses each table bean's tenant key.
		if(!"all_teams".equals(paramGroupmappingBean.getTenantKey())){
			if (Utils.isEmpty(paramTableGroupService.getById(paramGroupmappingBean.getId()))) {
				logger.info("保存参数映射时新建源分组");
				paramTableGroupService.save(tableSettingGroupEntity);
			} else {
				logger.info("保存参数映射时更新源分组");
				paramTableGroupService.updateById(tableSettingGroupEntity);
			}
		}

		ParamTableGroupEntity tableMappingGroupEntity = new ParamTableGroupEntity();
        tableMappingGroupEntity.setType(ParamSettingType.MAPPING);
		tableMappingGroupEntity.setModuleKey(paramGroupmappingBean.getModuleKey());
        if (Utils.isEmpty(paramGroupmappingBean.getMappingId())) {
            paramGroupmappingBean.setMappingId(IdGenerator.generate());
        }
        tableMappingGroupEntity.setId(paramGroupmappingBean.getMappingId());
        // The mapping group is linked to the setting group id even when the setting group write
        // was skipped for all_teams.
        tableMappingGroupEntity.setSourceGroup(tableSettingGroupEntity.getId());
        //判断是否是更新还是新建映射表
        if (Utils.isEmpty(paramTableGroupService.getById(paramGroupmappingBean.getMappingId()))) {
            logger.info("新建参数映射分组");
            paramTableGroupService.save(tableMappingGroupEntity);
        } else {
            logger.info("更新参数映射分组");
            paramTableGroupService.updateById(tableMappingGroupEntity);
        }
        // An empty or null table list leaves only the group rows written.
        if (ObjectUtil.isNotEmpty(paramGroupmappingBean.getTables())) {
            for (ParamMappingBean paramMappingBean : paramGroupmappingBean.getTables()) {
                paramMappingBean.setModuleKey(paramGroupmappingBean.getModuleKey());
                if (Utils.isEmpty(paramMappingBean.getTableId())) {
                    paramMappingBean.setTableId(IdGenerator.generate());
                }
                ParamTableEntity paramSettingTableEntity = new ParamTableEntity();
                paramSettingTableEntity.setId(paramMappingBean.getTableId());
                paramSettingTableEntity.setGroupId(paramGroupmappingBean.getId());
                paramSettingTableEntity.setType(ParamSettingType.SETTING);
                paramSettingTableEntity.setName(paramMappingBean.getName());
                paramSettingTableEntity.setPrimaryKey(paramMappingBean.getPrimaryKey());
                paramSettingTableEntity.setCustomData(paramMappingBean.getCustomData());
                paramSettingTableEntity.setDisplayOrder(paramMappingBean.getDisplayOrder());
				paramSettingTableEntity.setModuleKey(paramGroupmappingBean.getModuleKey());
                //判断是否更新源表
				if(!"all_teams".equals(paramMappingBean.getTenantKey())){
					if (Utils.isEmpty(paramTableService.getById(paramMappingBean.getTableId()))) {
						logger.info("保存参数映射时新建源table");
						paramTableService.save(paramSettingTableEntity);
					} else {
						logger.info("保存参数映射时编辑源table");
						paramTableService.updateById(paramSettingTableEntity);
					}
				}


                if (Utils.isEmpty(paramMappingBean.getMappingTableId())) {
                    paramMappingBean.setMappingTableId(IdGenerator.generate());
                }
                ParamTableEntity paramMappingTableEntity = new ParamTableEntity();
                paramMappingTableEntity.setId(paramMappingBean.getMappingTableId());
                paramMappingTableEntity.setGroupId(paramGroupmappingBean.getMappingId());
                paramMappingTableEntity.setType(ParamSettingType.MAPPING);
                paramMappingTableEntity.setName(paramMappingBean.getName());
                paramMappingTableEntity.setPrimaryKey(paramMappingBean.getPrimaryKey());
                // The sourceTable link is what getParamMapping and getParamTableMapping later
                // follow to find the parameter definitions.
                paramMappingTableEntity.setSourceTable(paramSettingTableEntity.getId());
                paramMappingTableEntity.setDisplayOrder(paramMappingBean.getDisplayOrder());
				paramMappingTableEntity.setModuleKey(paramGroupmappingBean.getModuleKey());

				//判断是否需要更新映射表
                if (Utils.isEmpty(paramTableService.getById(paramMappingBean.getMappingTableId()))) {
                    logger.info("保存参数映射时新建映射table");
                    paramTableService.save(paramMappingTableEntity);
                } else {
                    logger.info("保存参数映射时编辑映射table");
                    paramTableService.updateById(paramMappingTableEntity);
                }
                // A table whose tenant key is "all_teams" is saved in all_teams mode, so its
                // shared parameter definitions are not upserted.
                saveParamMapping(paramMappingBean, "all_teams".equals(paramMappingBean.getTenantKey()), tenantKey, simpleEmployeeId);
            }
        }
        return paramGroupmappingBean;
    }

    /**
     * Uses the bean's own tenant key and creator as the fallbacks.
     */
    @Override
    public ParamGroupMappingBean saveParamMappingTables(ParamGroupMappingBean paramGroupmappingBean) {
       return saveParamMappingTables(paramGroupmappingBean, paramGroupmappingBean.getTenantKey(),paramGroupmappingBean.getCreator());
    }

    @Override
    public ParamGroupMappingBean getParamMappingTablesBySettingId(String tenantKey, Boolean showDefalt, Long id) {
        ParamGroupMappingBean paramGroupMappingBean = new ParamGroupMappingBean();
        ParamTableGroupEntity paramTableGroupEntity = paramTableGroupService.getParamTableGroupById(tenantKey, showDefalt, id);
        if (Utils.isNotEmpty(paramTableGroupEntity)) {
            BeanUtils.copyProperties(paramTableGroupEntity, paramGroupMappingBean);
            List<ParamTableEntity> paramTableEntities = paramTableService.getListByGroupId(tenantKey, showDefalt, id, ParamSettingType.SETTING.getValue().toUpperCase());
            List<ParamMappingBean> paramMappingBeans = new ArrayList<>();
            for (ParamTableEntity paramTableEntity : paramTableEntities) {
                ParamMappingBean paramMappingBean = new ParamMappingBean(paramTableEntity);
                paramMappingBean.setTableData(getParamTableMapping(tenantKey, showDefalt, paramTableEntity.getId(), null));
                paramMappingBeans.add(paramMappingBean);
            }
            paramGroupMappingBean.setTables(paramMappingBeans);

        }
        return paramGroupMappingBean;
    }

    @Override
    public ParamGroupMappingBean getParamMappingTablesByMappingId(String tenantKey, Boolean showDefalt, Long id) {
        ParamGroupMappingBean paramGroupMappingBean = new ParamGroupMappingBean();
        ParamTableGroupEntity paramTableGroupEntity = paramTableGroupService.getParamTableGroupById(tenantKey, showDefalt, id);
        if (Utils.isNotEmpty(paramTableGroupEntity)) {
            if (Utils.isNotEmpty(paramTableGroupEntity.getSourceGroup())) {
                ParamTableGroupEntity paramSettingTableGroupEntity = paramTableGroupService.getParamTableGroupById(tenantKey, showDefalt, paramTableGroupEntity.getSourceGroup());
                BeanUtils.copyProperties(paramSettingTableGroupEntity, paramGroupMappingBean);
            }
            // Set after the property copy so the copied group fields cannot replace it.
            paramGroupMappingBean.setMappingId(id);
            List<ParamTableEntity> paramTableEntities = paramTableService.getListByGroupId(tenantKey, showDefalt, id, ParamSettingType.MAPPING.getValue().toUpperCase());
            List<ParamMappingBean> paramMappingBeans = new ArrayList<>();
            for (ParamTableEntity paramTableEntity : paramTableEntities) {
                ParamMappingBean paramMappingBean = new ParamMappingBean();
                paramMappingBean.setMappingTableId(paramTableEntity.getId());
                if (Utils.isNotEmpty(paramTableEntity.getSourceTable())) {
                    ParamTableEntity paramSettingTableEntity = paramTableService.getByIdAndTenantKey(tenantKey, showDefalt, paramTableEntity.getSourceTable());
                    if (Utils.isNotEmpty(paramSettingTableEntity)) {
                        paramMappingBean.setId(paramSettingTableEntity.getId());
                        paramMappingBean.setName(paramSettingTableEntity.getName());
                        paramMappingBean.setTableId(paramSettingTableEntity.getId());
                        paramMappingBean.setDisplayOrder(paramSettingTableEntity.getDisplayOrder());
                        paramMappingBean.setTenantKey(paramSettingTableEntity.getTenantKey());
                        paramMappingBean.setPrimaryKey(paramSettingTableEntity.getPrimaryKey());
                        paramMappingBean.setCustomData(paramSettingTableEntity.getCustomData());
                    }
                }
                paramMappingBean.setTableData(getParamTableMapping(tenantKey, showDefalt, paramTableEntity.getSourceTable(), paramTableEntity.getId()));
                paramMappingBeans.add(paramMappingBean);
            }
            paramGroupMappingBean.setTables(paramMappingBeans);
        }
        return paramGroupMappingBean;
    }

    @Override
    public ParamGroupMappingBean getParamMappingTablesByComponentId(String tenantKey, Boolean showDefalt, Long id) {
        QueryWrapper<ComponentMapping> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("component_id", id);
        ComponentMapping componentMapping = componentMappingService.getByComponentId(tenantKey, showDefalt, id);
        if (Utils.isNotEmpty(componentMapping)) {
            ParamGroupMappingBean paramGroupMappingBean = getParamMappingTablesByMappingId(componentMapping.getTenantKey(), true, componentMapping.getMappingId());
            return paramGroupMappingBean;
        }
        return null;
    }

    @Override
    public List<ParamMappingBean> getParamMappingBean(ParamTableEntity paramTableEntity) {
        QueryWrapper<ParamTableEntity> queryWrapper = new QueryWrapper<>();
        if (Utils.isNotEmpty(paramTableEntity.getGroupId())) {
            queryWrapper.eq("group_id", paramTableEntity.getGroupId());
        }
        if (Utils.isNotEmpty(paramTableEntity.getName())) {
            queryWrapper.like("name", paramTableEntity.getName());
        }
        if (Utils.isNotEmpty(paramTableEntity.getPrimaryKey())) {
            queryWrapper.eq("primary_key", paramTableEntity.getPrimaryKey());
        }
        if (Utils.isNotEmpty(paramTableEntity.getType())) {
            queryWrapper.eq("type", paramTableEntity.getType());
        }
        if (Utils.isNotEmpty(paramTableEntity.getId())) {
            queryWrapper.eq("id", paramTableEntity.getId());
        }
        queryWrapper.orderByAsc("display_order");
        List<ParamTableEntity> paramTableEntities = paramTableService.list(queryWrapper);
        List<ParamMappingBean> paramMappingBeans = new ArrayList<>();
        if (Utils.isNotEmpty(paramTableEntities)) {
            for (ParamTableEntity paramTableEntity1 : paramTableEntities) {
                ParamMappingBean paramMappingBean = new ParamMappingBean();
                paramMappingBean.setMappingTableId(paramTableEntity1.getId());
                if (Utils.isNotEmpty(paramTableEntity1.getSourceTable())) {
                    ParamTableEntity paramSettingTableEntity = paramTableService.getById(paramTableEntity1.getSourceTable());
                    if (Utils.isNotEmpty(paramSettingTableEntity)) {
                        paramMappingBean.setId(paramSettingTableEntity.getId());
                        paramMappingBean.setName(paramSettingTableEntity.getName());
                        paramMappingBean.setTableId(paramSettingTableEntity.getId());
                    }
                }
                // No setting table id is passed, so the fallback to parameter definitions has no
                // table to read.
                paramMappingBean.setTableData(getParamTableMapping(paramTableEntity1.getTenantKey(), false, null, paramTableEntity1.getId()));
                paramMappingBeans.add(paramMappingBean);
            }
        }
        return paramMappingBeans;
    }

    /**
     * Uses the bean's own tenant key and creator as the fallbacks.
     */
    @Override
    public ParamGroupMappingBean saveParamMappingTablesWithComponent(Long componentId, ParamGroupMappingBean paramGroupmappingBean){
        return saveParamMappingTablesWithComponent(componentId,paramGroupmappingBean,paramGroupmappingBean.getTenantKey(),paramGroupmappingBean.getCreator());
    }
    /**
     * Saves the groups first, so the bean already holds the generated setting and mapping group
     * ids when the component link is written.
     */
    @Override
    public ParamGroupMappingBean saveParamMappingTablesWithComponent(Long componentId, ParamGroupMappingBean paramGroupmappingBean, String tenantKey, Long simpleEmployeeId) {
        saveParamMappingTables(paramGroupmappingBean,tenantKey,simpleEmployeeId);
        //同步组件Id 映射分组 以及实际参数设置中的对应关系
        if (Utils.isNotEmpty(paramGroupmappingBean)) {
            // Every existing link of the component is deleted before one new link is inserted, so
            // a component ends up with a single mapping group.
            QueryWrapper<ComponentMapping> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("component_id", componentId);
            componentMappingService.remove(queryWrapper);
            ComponentMapping componentMapping = new ComponentMapping();
            componentMapping.setComponentId(componentId);
            componentMapping.setMappingId(paramGroupmappingBean.getMappingId());
            componentMapping.setId(IdGenerator.generate());
            componentMapping.setSettingId(paramGroupmappingBean.getId());
            componentMappingService.save(componentMapping);
        }
        return paramGroupmappingBean;
    }

    /**
     * Clones a setting group under new ids and saves the copy as new rows, returning the new group
     * id or null. The group, each table, each parameter and each namespace receive fresh ids.
     */
    @Override
    public Long copySetting(String tenantKey, Boolean showDefalt, Long groupId) {
        ParamGroupSettingBean paramGroupSettingBean = getParamSettingTables(tenantKey, showDefalt, groupId);
        if (Utils.isNotEmpty(paramGroupSettingBean)) {
            Long newGroupId = IdGenerator.generate();
            paramGroupSettingBean.setId(newGroupId);
            if (Utils.isNotEmpty(paramGroupSettingBean.getTables())) {
                paramGroupSettingBean.getTables().forEach(table -> {
                    Long newTableId = IdGenerator.generate();
                    table.setTableId(newTableId);
                    table.setId(newTableId);
                    table.setGroupId(newGroupId);
                    // Two passes are needed because a child may come before its parent in the
                    // list. The first pass records the old-to-new id map, and the second rewrites
                    // each parentId through it. Example: A 10 and B 11 with parent 10 become 501
                    // and 502, and B's parent becomes 501. A parentId not found in the map becomes
                    // null.
                    if (Utils.isNotEmpty(table.getTableData())) {
                        Map<Long, Long> ids = new HashMap<>();
                        table.getTableData().forEach(data -> {
                            Long newDataId = IdGenerator.generate();
                            ids.put(data.getId(), newDataId);
                            data.setId(newDataId);
                            data.setTableId(newTableId);
                        });
                        table.getTableData().forEach(data -> {
                            if (Utils.isNotEmpty(data.getParentId())) {
                                data.setParentId(ids.get(data.getParentId()));
                            }
                            if (Utils.isNotEmpty(data.getNamespace())) {
                                // Namespaces get new ids and are re-pointed to the parameter's new
                                // id, so the copy does not share namespace rows with the source.
                                data.getNamespace().forEach(namespace -> {
                                    Long newNameSpaceId = IdGenerator.generate();
                                    namespace.setId(newNameSpaceId);
                                    namespace.setParamId(data.getId());
                                });
                            }
                        });
                    }
                });
            }
            // Because every id is new, each getById check inside the save misses and every row is
            // inserted.
            saveParamSettingTables(paramGroupSettingBean);
            return newGroupId;
        }
        return null;
    }

    /**
     * Applies the same two-pass id regeneration and parent remapping as copySetting to the given
     * list in place, without writing anything, and returns that same list. Table ids are left
     * unchanged.
     */
    @Override
    public List<ParamBean> copyParamsMapping(List<ParamBean> tableData) {
        if (Utils.isNotEmpty(tableData)) {
            Map<Long, Long> ids = new HashMap<>();
            tableData.forEach(data -> {
                Long newDataId = IdGenerator.generate();
                ids.put(data.getId(), newDataId);
                data.setId(newDataId);
            });
            tableData.forEach(data -> {
                if (Utils.isNotEmpty(data.getParentId())) {
                    data.setParentId(ids.get(data.getParentId()));
                }
                if (Utils.isNotEmpty(data.getNamespace())) {
                    data.getNamespace().forEach(namespace -> {
                        Long newNameSpaceId = IdGenerator.generate();
                        namespace.setId(newNameSpaceId);
                        namespace.setParamId(data.getId());
                    });
                }
            });
        }
        return tableData;
    }

    /**
     * Bulk reassignment of the tenant key for the parameters of the listed tables, done in one
     * mapper call.
     */
    @Override
    public void updateTenantKeyByTableIds(List<Long> tableIds, String tenantKey) {
        baseMapper.updateTenantKeyByTableIds(tableIds, tenantKey);
    }



    /**
     * 获取封装后的参数映射 Map<TableName,Map<"p1","value1">>
     *
     * @param id
     * @return
     */
    @Override
    public Map<String, Object> getMappings(String tenantKey, Long id, Eval eval) {
        ParamGroupMappingBean paramGroupMappingBean = getParamMappingTablesByComponentId(tenantKey, true, id);
        Map<String, Object> result = new HashMap<>(16);
        if (paramGroupMappingBean == null || paramGroupMappingBean.getTables() == null) {
            return result;
        }
        List<ParamMappingBean> mappingTables = paramGroupMappingBean.getTables();
        for (ParamMappingBean mappingBean : mappingTables) {
            List<ParamBean> tableData = mappingBean.getTableData();
            // Rows are converted to a tree before evaluation, so parent-child structure built from
            // parentId is what the evaluator receives.
            tableData = TreeUtil.getTreeList(tableData);
            Map<String, Object> data = eval.getParamMap(tableData);
            result.put(mappingBean.getName(), data);
        }
        return result;

    }

    @Override
    public ParamSettingBean transMappingToSetting(ParamMappingBean paramMappingBean) {
        if (Utils.isEmpty(paramMappingBean)) {
            return null;
        }
        try {
            ParamSettingBean paramSettingBean = JSONObject.parseObject(JSONObject.toJSONString(paramMappingBean), ParamSettingBean.class);
            return paramSettingBean;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public ParamSettingBean getParamSettingBeanByTableId(Long tableId, String tenantKey) {
        List<ParamBean> tableData = getParamsSettingByTableId(tenantKey, "allteams".equals(tenantKey), tableId);
        ParamTableEntity paramTable = paramTableService.getByIdAndTenantKey(tenantKey, "allteams".equals(tenantKey), tableId);
        ParamSettingBean paramSettingBean = new ParamSettingBean(paramTable);
        paramSettingBean.setTableData(tableData);
        return paramSettingBean;
    }

}
