/*
 * Declares parameter setting and mapping operations on top of the IService CRUD for ParamEntity
 * inherited through EsbService. Settings, group settings, mappings and group mappings each have
 * save and get methods. Some methods return a WeaResult wrapper, while others return beans
 * directly. Several operations come in pairs, where one overload also takes a tenant key and
 * tenant id. ParamBean here is the paramSetting bean, not the one FormulaService imports.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.formula.core.Eval;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamGroupMappingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamGroupSettingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamMappingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamSettingBean;
import com.zalmevel.common.formula.core.bean.ParamTableEntity;
import com.zalmevel.common.formula.core.entity.ParamEntity;

import java.util.List;
import java.util.Map;

public interface ParamService extends EsbService<ParamEntity> {

    WeaResult saveParams(ParamSettingBean paramSettingBean);

    WeaResult getParamsByTableId(Long tableId);

    /**
     * Overload without tenant arguments; the next one takes the tenant key and tenant id
     * explicitly.
     */
    WeaResult saveParamMapping(ParamMappingBean paramMappingBean, Boolean isLock);

    WeaResult saveParamMapping(ParamMappingBean paramMappingBean, Boolean isLock, String tenantKey, Long tenantId);

    WeaResult getParamMapping(Long tableId, Long sourceId, String tenantKey);

    List<ParamBean> getParamByTableId(Long parentId,Long sourceId);

    ParamGroupSettingBean saveParamSettingTables(ParamGroupSettingBean entity);

    /**
     * Overloaded: this form takes tenant key, deleted flag and setting id, while the next takes
     * only a preference setting id.
     */
    ParamGroupSettingBean getParamSettingTables(String tenantKey,Boolean deleted,Long currentSettingId);

    ParamGroupSettingBean getParamSettingTables(Long preferenceSettingId);

    ParamGroupMappingBean saveParamMappingTables(ParamGroupMappingBean entity);

    ParamGroupMappingBean saveParamMappingTables(ParamGroupMappingBean entity, String tenantKey, Long tenantId);

    ParamGroupMappingBean getParamMappingTablesBySettingId(String tenantKey, Boolean deleted, Long currentSettingId);

    ParamGroupMappingBean getParamMappingTablesByMappingId(String tenantKey, Boolean deleted, Long currentMappingId);

    /**
     * Pairs with the four-argument overload below, which adds tenant key and tenant id.
     */
    ParamGroupMappingBean saveParamMappingTablesWithComponent(Long paramMappingId, ParamGroupMappingBean entity);

    ParamGroupMappingBean saveParamMappingTablesWithComponent(Long currentComponentId, ParamGroupMappingBean entity, String tenantKey, Long tenantId);

    ParamGroupMappingBean getParamMappingTablesByComponentId(String tenantKey, Boolean deleted, Long currentComponentId);

    List<ParamMappingBean> getParamMappingBean(ParamTableEntity paramTableEntities);

    Long copySetting(String tenantKey, Boolean deleted, Long preferenceMappingId);

    /**
     * 批量copy单个应用参数的参数mapping
     * @param paramMappingBeanList
     * @return
     */
    List<ParamBean> copyParamsMapping(List<ParamBean> paramMappingBeanList);

    void updateTenantKeyByTableIds(List<Long> tableIds, String newTenant);

    /**
     * Produces a String-keyed map for the given tenant key and app id, using the supplied Eval.
     */
    Map<String, Object> getMappings(String tenantKey, Long appId,Eval eval);

    /**
     * 根据映射项信息参数设置
     * @param paramMappingBean
     * @return
     */
    ParamSettingBean transMappingToSetting(ParamMappingBean paramMappingBean);

    ParamSettingBean getParamSettingBeanByTableId(Long tableId,String tenantKey);

}
