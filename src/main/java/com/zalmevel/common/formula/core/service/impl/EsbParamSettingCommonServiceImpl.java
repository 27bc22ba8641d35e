/*
 * Copies a parameter table, with its parameters and their namespace entries, under freshly
 * generated ids. It also reads a table back as a ParamSettingBean and saves an edited bean's rows.
 * Both copy methods load the source table and its parameters, clone each one and record an
 * old-to-new id map. Only after that loop do they rewrite parent links and namespace owners
 * through the map, then persist the table, the parameters one at a time and the namespaces in one
 * batch. Saving keys on the bean's table id: the table row is created only when missing, each
 * parameter is inserted or updated, and its namespaces are replaced wholesale.
 */
package com.zalmevel.common.formula.core.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.formula.core.bean.ParamTableEntity;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamSettingBean;
import com.zalmevel.common.formula.core.entity.NameSpaceEntity;
import com.zalmevel.common.formula.core.entity.ParamEntity;
import com.zalmevel.common.formula.core.service.EsbParamSettingCommonService;
import com.zalmevel.common.formula.core.service.NameSpaceService;
import com.zalmevel.common.formula.core.service.ParamService;
import com.zalmevel.common.formula.core.service.ParamTableService;
import com.zalmevel.common.formula.core.util.EsbBuildParamUtil;
import com.zalmevel.common.formula.util.ParamUtils;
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

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 参数设置数据服务
 */
@Service
@AopClass
public class EsbParamSettingCommonServiceImpl implements EsbParamSettingCommonService {

    @Autowired
    private ParamTableService paramTableService;

    @Autowired
    private ParamService paramService;

    @Autowired
    private NameSpaceService nameSpaceService;

    /**
     * 复制参数设置
     */
    @Override
    public Long copyParamSetting(Long tableId, String tenantKey, Long operator) {

        // Returns null with nothing written when the source table or its parameter list is absent
        // or empty, so a null result means no copy was made.
        ParamTableEntity paramTableEntity = paramTableService.getByIdWithCache(tableId, tenantKey, operator);
        if (ObjectUtil.isEmpty(paramTableEntity)) {
            return null;
        }
        List<ParamEntity> paramEntities = paramService.getListByTableId(tableId, tenantKey, operator);
        if (ObjectUtil.isEmpty(paramEntities) || paramEntities.isEmpty()) {
            return null;
        }
        // One timestamp is shared by the copied table, every copied parameter and every copied
        // namespace, so all rows of one copy carry identical create and update times.
        Timestamp now = Timestamp.valueOf(LocalDateTime.now());

        Long newTableId = IdGenerator.generate();
        ParamTableEntity paramTable = new ParamTableEntity();
        BeanUtils.copyProperties(paramTableEntity, paramTable);
        paramTable.setCreateTime(now);
        paramTable.setUpdateTime(now);
        paramTable.setId(newTableId);
        // The copy is detached from any group by forcing groupId to 0, while all other table
        // fields come from the source by property copy.
        paramTable.setGroupId(0L);
        paramTable.init();

        // Maps each source parameter id to its new id; it must be complete before any remapping,
        // since a child may appear in the list before its parent.
        Map<Long, Long> ids = new HashMap<Long, Long>(paramEntities.size());

        List<ParamEntity> newParamList = new ArrayList<>();
        List<NameSpaceEntity> newNameSpaceList = new ArrayList<>();
        for (ParamEntity paramEntity : paramEntities) {
            Long newParamId = IdGenerator.generate();

            ids.put(paramEntity.getId(), newParamId);
            ParamEntity esbParamEntity = new ParamEntity();
            BeanUtils.copyProperties(paramEntity, esbParamEntity);
            esbParamEntity.setId(newParamId);
            esbParamEntity.setCreateTime(now);
            esbParamEntity.setUpdateTime(now);
            esbParamEntity.setTableId(newTableId);

            newParamList.add(esbParamEntity);
            // The namespace entities fetched here are copied with new ids. Only the copies'
            // paramId and timestamps are rewritten.
            List<NameSpaceEntity> nameSpaceEntities = nameSpaceService.getListByParamId(paramEntity.getId(), tenantKey, operator);
            if (!ObjectUtil.isEmpty(nameSpaceEntities) && !nameSpaceEntities.isEmpty()) {
                addCopiesWithNewIds(nameSpaceEntities, newNameSpaceList);
            }
        }
        // Parent links are translated through the id map only after the loop. For example, source
        // 11 with parent 10 becomes new 21 with parent 20 when 10 was copied as 20; a parentId
        // with no entry in the map becomes null on the copy.
        newParamList.forEach(item -> {
            item.setParentId(ids.get(item.getParentId()));
        });
        // Namespace copies still hold the source paramId from the property copy, so each is
        // pointed at its new parameter id here.
        newNameSpaceList.forEach(item -> {
            item.setParamId(ids.get(item.getParamId()));
            item.setCreateTime(now);
            item.setUpdateTime(now);
        });
        // The table is saved before its parameters and namespaces, as separate calls: parameters
        // one by one, namespaces in a single batch.
        paramTableService.save(paramTable);
        if (ObjectUtil.isNotEmpty(newParamList)) {
            for (ParamEntity esbParamEntity : newParamList) {
                paramService.save(esbParamEntity);
            }
        }
        nameSpaceService.saveBatch(newNameSpaceList);

        return newTableId;
    }

    /**
     * 复制参数设置
     */
    @Override
    public Long copyParamSetting(Long tableId, String tenantKey, Long operator, String requestType) {

        // Same copy as the three-argument version, except that init() is not called on the copied
        // table and the request type may change its primary key.
        ParamTableEntity paramTableEntity = paramTableService.getByIdWithCache(tableId, tenantKey, operator);
        if (ObjectUtil.isEmpty(paramTableEntity)) {
            return null;
        }
        List<ParamEntity> paramEntities = paramService.getListByTableId(tableId, tenantKey, operator);
        if (ObjectUtil.isEmpty(paramEntities) || paramEntities.isEmpty()) {
            return null;
        }
        Timestamp now = Timestamp.valueOf(LocalDateTime.now());

        Long newTableId = IdGenerator.generate();
        ParamTableEntity paramTable = new ParamTableEntity();
        BeanUtils.copyProperties(paramTableEntity, paramTable);
        paramTable.setCreateTime(now);
        paramTable.setUpdateTime(now);
        paramTable.setId(newTableId);
        paramTable.setGroupId(0L);

        // A request type of Body, in any letter case, sets the copy's primary key to responseBody;
        // any other value, including null, keeps the source's key.
        if ("Body".equalsIgnoreCase(requestType)) {
            paramTable.setPrimaryKey("responseBody");
        }

        Map<Long, Long> ids = new HashMap<Long, Long>(paramEntities.size());

        List<ParamEntity> newParamList = new ArrayList<>();
        List<NameSpaceEntity> newNameSpaceList = new ArrayList<>();
        for (ParamEntity paramEntity : paramEntities) {
            Long newParamId = IdGenerator.generate();

            ids.put(paramEntity.getId(), newParamId);
            ParamEntity esbParamEntity = new ParamEntity();
            BeanUtils.copyProperties(paramEntity, esbParamEntity);
            esbParamEntity.setId(newParamId);
            esbParamEntity.setCreateTime(now);
            esbParamEntity.setUpdateTime(now);
            esbParamEntity.setTableId(newTableId);

            newParamList.add(esbParamEntity);
            List<NameSpaceEntity> nameSpaceEntities = nameSpaceService.getListByParamId(paramEntity.getId(), tenantKey, operator);
            if (!ObjectUtil.isEmpty(nameSpaceEntities) && !nameSpaceEntities.isEmpty()) {
                addCopiesWithNewIds(nameSpaceEntities, newNameSpaceList);
            }
        }
        // As in the other copy, remapping waits until every source id is in the map, so parents
        // listed after their children still resolve.
        newParamList.forEach(item -> {
            item.setParentId(ids.get(item.getParentId()));
        });
        newNameSpaceList.forEach(item -> {
            item.setParamId(ids.get(item.getParamId()));
            item.setCreateTime(now);
            item.setUpdateTime(now);
        });
        paramTableService.save(paramTable);
        if (ObjectUtil.isNotEmpty(newParamList)) {
            for (ParamEntity esbParamEntity : newParamList) {
                paramService.save(esbParamEntity);
            }
        }
        nameSpaceService.saveBatch(newNameSpaceList);

        return newTableId;
    }

    @Override
    public ParamSettingBean getParamBeansByTableId(Long tableId, String tenantKey, Long operator) {
        // A null table id, or a table that cannot be found, yields null rather than an empty bean.
        if (ObjectUtil.isEmpty(tableId)) {
            return null;
        }
        ParamTableEntity paramTableEntity = paramTableService.getByIdWithCache(tableId, tenantKey, operator);
        if (ObjectUtil.isEmpty(paramTableEntity)) {
            return null;
        }
        // Parameters come from the multi-language lookup keyed by the table id. The bean is built
        // from the table first, so it is still returned, without tableData, when the table has no
        // parameters.
        List<ParamEntity> paramEntities = paramService.getParamMultiLangByMainId(tableId, tenantKey, operator);
        ParamSettingBean paramSettingBean = EsbBuildParamUtil.buildParamSettingBean(paramTableEntity);

        if (ObjectUtil.isEmpty(paramEntities) || paramEntities.isEmpty()) {
            return paramSettingBean;
        }
        List<ParamBean> paramBeans = new ArrayList<>();
        for (ParamEntity paramEntity : paramEntities) {
            ParamBean paramBean = new ParamBean();
            // Each parameter becomes a ParamBean by property copy, keeping list order.
            BeanUtils.copyProperties(paramEntity, paramBean);
            paramBeans.add(paramBean);
        }
        paramSettingBean.setTableData(paramBeans);
        return paramSettingBean;
    }

    @Override
    public Long saveParamsByTable(Long tableId, ParamSettingBean paramSettingBean, String tenantKey, Long operator) {
        // A missing tenant key or operator falls back to the current request's tenant and employee
        // from the security contexts.
        if (ObjectUtil.isEmpty(tenantKey)) {
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if (ObjectUtil.isEmpty(operator)) {
            operator = UserContext.getCurrentEmployeeId();
        }

        if (ObjectUtil.isEmpty(paramSettingBean)) {
            return null;
        }
        // The bean's own table id drives every read and write below; without it nothing is saved
        // and null is returned.
        if (ParamUtils.isEmpty(paramSettingBean.getTableId())) {
            return null;
        }
        ParamTableEntity paramTableEntity = paramTableService.getById(paramSettingBean.getTableId(), tenantKey);
        // An existing table row is left unchanged. Only a missing one is created, from the bean's
        // module key, name, primary key and custom data, keeping the bean's id.
        if (paramTableEntity == null) {
            ParamTableEntity paramTable = new ParamTableEntity();
            paramTable.setId(paramSettingBean.getTableId());
            paramTable.setModuleKey(paramSettingBean.getModuleKey());
            paramTable.setName(paramSettingBean.getName());
            paramTable.setPrimaryKey(paramSettingBean.getPrimaryKey());
            paramTable.setCustomData(paramSettingBean.getCustomData());
            paramTable.init();
            paramTableService.save(paramTable);
        }
        List<ParamBean> tableData = paramSettingBean.getTableData();
        if (ObjectUtil.isNotEmpty(tableData)) {
            /*
              显示顺序递增
             */

            AtomicReference<Integer> index = new AtomicReference<>(1);
            // Display order is rewritten from list position starting at 1, so three rows get 1, 2
            // and 3 whatever order values they arrived with.
            tableData.forEach((data) -> {
                data.setDisplayOrder(index.get());
                index.getAndSet(index.get() + 1);
            });
            Timestamp now = Timestamp.valueOf(LocalDateTime.now());
            for (ParamBean paramEntity : tableData) {
                // This lookup decides between insert and update. The paramKey is derived from the
                // whole submitted list, and every row takes the bean's module key.
                ParamEntity paramEntity1 = paramService.getById(paramEntity.getId(), tenantKey);
                paramEntity.setParamKey(paramService.getParamKey(paramEntity.getId(), paramSettingBean.getTableData()));
                paramEntity.setModuleKey(paramSettingBean.getModuleKey());
                if (paramEntity1 == null) {
                    paramEntity.init();
                    paramEntity.setTableId(paramSettingBean.getTableId());
                    paramService.save(EsbBuildParamUtil.paramBeanToParamEntity(paramEntity));
                } else {
                    paramEntity.setTableId(paramSettingBean.getTableId());
                    paramEntity.setUpdateTime(now);
                    // The tenant key is cleared on the bean before conversion, while the tenantKey
                    // argument is passed to updateById separately.
                    paramEntity.setTenantKey(null);
                    paramEntity.initUpdate();
                    paramService.updateById(EsbBuildParamUtil.paramBeanToParamEntity(paramEntity), tenantKey, operator);
                }
                // When namespaces are supplied, the parameter's stored namespaces are deleted by
                // id and the supplied ones inserted with new ids, deleteType 0 and the bean's
                // module key. An absent or empty list instead removes every namespace of the
                // parameter.
                if (ParamUtils.isNotEmpty(paramEntity.getNamespace()) && !paramEntity.getNamespace().isEmpty()) {
                    QueryWrapper queryWrapper1 = new QueryWrapper();
                    queryWrapper1.eq("param_id", paramEntity.getId());
                    List<NameSpaceEntity> nameSpaceOld = nameSpaceService.getListByParamId(paramEntity.getId(), tenantKey, operator);
                    List<Long> ids = new ArrayList<>();
                    nameSpaceOld.forEach(item -> {
                        ids.add(item.getId());
                    });
                    nameSpaceService.removeByIds(ids, tenantKey);
                    List<NameSpaceEntity> nameSpaceNew = EsbBuildParamUtil.nameSpaceEntityToFormula(paramEntity.getNamespace());
                    for (NameSpaceEntity nameSpaceEntity : nameSpaceNew) {
                        nameSpaceEntity.setParamId(paramEntity.getId());
                        nameSpaceEntity.init();
                        nameSpaceEntity.setDeleteType(0);
                        nameSpaceEntity.setModuleKey(paramSettingBean.getModuleKey());
                        nameSpaceEntity.setId(IdGenerator.generate());
                    }
                    nameSpaceService.saveBatch(nameSpaceNew, tenantKey);
                } else {
                    nameSpaceService.removeByParamId(paramEntity.getId(), tenantKey);
                }
            }
        }

        // Each id listed for deletion is passed to deleteChild after all inserts and updates
        // above; a null list skips this step.
        List<Long> deleteIds = paramSettingBean.getDeleteIds();
        if (null != deleteIds) {
            for (Long id : deleteIds) {
                paramService.deleteChild(id);
            }
        }

        // Returns the bean's table id, the key under which the rows were written.
        return paramSettingBean.getTableId();
    }

    /**
     * Appends a copy of each namespace, with a new id, to target.
     */
    private static void addCopiesWithNewIds(List<NameSpaceEntity> nameSpaceEntities, List<NameSpaceEntity> target) {
        // Each copy keeps every other field, including the source paramId, which the callers
        // rewrite through their id map.
        for (NameSpaceEntity nameSpaceEntity : nameSpaceEntities) {
            NameSpaceEntity newNameSpace = new NameSpaceEntity();
            BeanUtils.copyProperties(nameSpaceEntity, newNameSpace);
            newNameSpace.setId(IdGenerator.generate());
            target.add(newNameSpace);
        }
    }
}
