package com.zalmevel.common.hrm.service.commonimport;

import com.zalmevel.common.hrm.domain.commonimport.HrmChannelCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmCommonImportConfig;
import com.zalmevel.common.hrm.domain.commonimport.HrmCommonImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeExternalCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmEmployeeImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportCondition;
import com.zalmevel.common.hrm.domain.commonimport.HrmOrgImportResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeImportEntity;
import com.zalmevel.common.hrm.entity.position.HrmPosition;

import java.util.List;
import java.util.Map;

/**
 * Resolves import input rows to existing records by phone number or name. Each method returns a
 * map keyed by the condition objects passed in, so callers look results up with those same
 * objects, and conditions that are equal by equals/hashCode collapse into one entry. queryEmps
 * comes in two forms, one of which also takes an import config.
 */
public interface HrmCommonImportService {


    /**
     * 根据 手机号参数 锁定用户数据
     *
     * @param params
     * @param tenantKey
     * @return
     */
    Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> queryEmps(List<HrmEmployeeImportCondition> params, String tenantKey);

    /**
     * 根据 手机号参数 锁定用户数据
     *
     * @param params
     * @param config
     * @param tenantKey
     * @return
     */
    Map<HrmEmployeeImportCondition, HrmEmployeeImportResult> queryEmps(List<HrmEmployeeImportCondition> params, HrmCommonImportConfig config, String tenantKey);
    
    /**
     * 根据 名称参数 锁定 外部数据
     *
     * @param params
     * @param tenantKey
     * @return
     */
    Map<HrmEmployeeExternalCondition, HrmCommonImportResult<HrmEmployeeImportEntity>> queryExternals(List<HrmEmployeeExternalCondition> params, String tenantKey);

    /**
     * 根据 名称参数 锁定 岗位数据
     * @param params
     * @param tenantKey
     * @return
     */
    Map<HrmPositionCondition, HrmCommonImportResult<HrmPosition>> queryPositions(List<HrmPositionCondition> params, String tenantKey);

    /**
     * 根据 名称参数 锁定 渠道数据
     * @param params
     * @param tenantKey
     * @return
     */
    Map<HrmChannelCondition, HrmCommonImportResult<HrmChannel>> queryChannels(List<HrmChannelCondition> params, String tenantKey);

    /**
     * 根据 名称参数 锁定 组织数据
     * @param params
     * @param tenantKey
     * @return
     */
    Map<HrmOrgImportCondition, HrmOrgImportResult> queryOrgs(List<HrmOrgImportCondition> params, String tenantKey);
}
