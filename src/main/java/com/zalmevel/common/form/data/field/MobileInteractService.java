/*
 * Declares the service operations on mobile interaction data: adding entries for a data id from
 * field-keyed values, changing their status, reading them, converting DTOs for a tenant, deleting,
 * and listing entries for given field ids. Every method except transDatas takes the acting
 * employee.
 */
package com.zalmevel.common.form.data.field;

import com.zalmevel.common.form.dto.field.MobileInteractDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.field.MobileInteractSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * service
 */
public interface MobileInteractService {

    /**
     * 添加互动信息
     *
     * @param moduleSource
     * @param dataId
     * @param fieldIds
     * @param operatorId
     * @param inputParam
     * @param user
     * @return
     */
    boolean addMobileInteractData(ModuleSource moduleSource, Long dataId, Map<Long, Object> fieldIds, Long operatorId, Map<String, Object> inputParam, SimpleEmployee user);

    boolean modifyMobileInteractStatus(ModuleSource moduleSource, Long dataId, Map<String, Object> inputParam, SimpleEmployee user);

    Map<String, Object> getMobileInteractData(MobileInteractSearchParam searchParam, SimpleEmployee user);

    Map<String, Object> getMobileInteractData(ModuleSource moduleSource, Long dataId, Long fieldId, Long appId, String tenantKey, SimpleEmployee user);

    /**
     * Of the three getMobileInteractData overloads, the first two return a result map, from a
     * search param or from explicit module, data, field, app and tenant; this one returns the rows
     * for a data id and status.
     */
    List<MobileInteractData> getMobileInteractData(Long dataId, Integer dataStatus, SimpleEmployee user);

    List<MobileInteractDto> transDatas(List<MobileInteractDto> datas, String tenantKey);

    boolean deleteByDataIdAndOperator(ModuleSource moduleSource, Long dataId, Integer dataStatus, SimpleEmployee user);

    boolean deleteByIds(List<Long> delIds, SimpleEmployee employee);

    List<MobileInteractData> listMobileInteractHasData(List<Long> fieldIds, SimpleEmployee user);
}
