/*
 * Declares MyBatis mapper queries used by the translation-assistant cache: tenant records,
 * org-hierarchy lookups (an employee's org, an org's parent, the tenant's top org, all ancestors,
 * active orgs) and per-org setting values stored as key/value rows.
 */
package com.zalmevel.common.i18n.transassistant.dao;

import com.zalmevel.common.i18n.transassistant.entity.TransAssistant;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TransAssistantDao {

    /**
     * 租户查询
     * @param tenantKey
     * @return
     */
    List<TransAssistant> getByTk(@Param("tenantKey") String tenantKey);

    Long queryOrgIdByEmpId(@Param("empId")Long empId);

    Long queryParentIdByOrgId(@Param("orgId") Long orgId);

    Long queryTopOrgIdByTk(@Param("tenantKey") String tenantKey);

    List<Long> queryAllSuperOrgId(@Param("orgId") Long orgId, @Param("tenantKey") String tenantKey);

    List<Long> queryActiveOrgId(@Param("tenantKey") String tenantKey);

    /**
     * The caller reads each row through the column names "setting_key" and "setting_value".
     */
    List<Map<String,String>> getDetachTransAssistantInfoList(String tenantKey, List<String> settingKeys);

    @MapKey("setting_key")
    Map<String, Map<String, Object>> getDetachTransAssistantInfoMap(String tenantKey, List<String> settingKeys);

    String getDetachTransAssistantInfo(String tenantKey, String settingKey);

    String getGlobalDetachAble(@Param("tenantKey") String tenantKey);

    String getI18nDetachAble(@Param("tenantKey") String tenantKey);
}
