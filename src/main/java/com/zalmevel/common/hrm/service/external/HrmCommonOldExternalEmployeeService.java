package com.zalmevel.common.hrm.service.external;

import com.zalmevel.common.hrm.entity.HrmQueryParam;

import java.util.List;
import java.util.Map;

/**
 * Two queryWithIds overloads both map id to name. One takes the comma-separated sids string that
 * the share service passes unchanged, and the other takes a list of Long ids.
 */
public interface HrmCommonOldExternalEmployeeService {


    /**
     * 查询外部雇员数目
     * @param tenantKey
     * @param targetId
     * @param entityType
     * @return
     */
    Integer countExternalUsers(String tenantKey, Long targetId, String entityType);

    /**
     * 查询外部雇员拼音
     * @param param
     * @param tenantKey
     * @return
     */
    List<String> queryUsersPinyin(HrmQueryParam param, String tenantKey);

    /**
     * 根据sids查询外部雇员名称
     * @param sids
     * @param tenantKey
     * @return
     */
    Map<Long, String> queryWithIds(String sids, String tenantKey);

    /**
     * 根据idList查询外部雇员名称
     * @param strIds
     * @param tenantKey
     * @return
     */
    Map<Long, String> queryWithIds(List<Long> strIds, String tenantKey);

    /**
     * 通过ids拿到name
     * @param ids
     * @param tenantKey
     * @return
     */
    Map<Long, String> queryExternalNameByIds(List<Long> ids, String tenantKey);

    /**
     * 删除外部用户相关数据
     * @param userIds
     */
    void deleteExternalEmployeeData(List<String> userIds);
}
