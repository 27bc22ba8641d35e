package com.zalmevel.common.hrm.remote.syncdata;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.syncdata.HrmEsbDataDto;
import com.zalmevel.common.hrm.domain.syncdata.HrmEsbFormData;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.entity.syncdata.HrmEsbSaveEntryConfig;

import java.util.List;
import java.util.Map;

/**
 * 组织人事操作
 **/
public interface HrmRemoteEsbActionService {


	/**
	 * 获取在职和未来入职人员表单列表
	 *
	 * @param tenantKey
	 * @return
	 */
	HrmEsbFormData getEntryFormList(String tenantKey);

	/**
	 * Returns null unless an implementation overrides it, even when the tenant-key-only overload
	 * is implemented.
	 */
	default HrmEsbFormData getEntryFormList(Long userId, String tenantKey) {
		return null;
	}

	/**
	 * 获取分部表单列表
	 *
	 * @param tenantKey
	 * @return
	 */
	HrmEsbFormData getSubcompanyFormList(String tenantKey);

	/**
	 * 获取部门表单列表
	 *
	 * @param tenantKey
	 * @return
	 */
	HrmEsbFormData getDepartmentFormList(String tenantKey);

	/**
	 *
	 * @param json
	 * @param integrationDataType
	 * @param tenantKey
	 * @return
	 */
	HrmEsbFormData getFormListByHrmIntegrationDataType(Map<String, Object> json, HrmIntegrationDataType integrationDataType, String tenantKey);

	/**
	 * 人事操作
	 *
	 * @param json
	 * @param actionSource
	 * @param tenantKey
	 * @param userId
	 * @return
	 */
	WeaResult actionEntry(Map<String, Object> json, String actionSource, String tenantKey, Long userId);

	/**
	 * Returns null by default, so a caller gets a null WeaResult rather than a failed one unless
	 * this is overridden.
	 */
	default WeaResult actionEntryForPersonnelOnboarding(HrmEsbDataDto hrmEsbDataDto, String actionSource, String tenantKey, Long userId) {
		return null;
	}

	/**
	 *
	 * @param hrmEsbDataDto
	 * @param actionSource
	 * @param tenantKey
	 * @param userId
	 * @return
	 */
	default WeaResult actionEntryForHrmEmployeeUpdate(HrmEsbDataDto hrmEsbDataDto, String actionSource, String tenantKey, Long userId) {
		// Also null by default; callers must null-check before reading the result.
		return null;
	}

	/**
	 * 保存人员
	 *
	 * @param list
	 * @param actionSource
	 * @param hrmSaveEntryParam
	 * @param tenantKey
	 * @param userId
	 * @return
	 */
	WeaResult saveEntrys(List<Map<String, Object>> list, String actionSource, HrmEsbSaveEntryConfig hrmSaveEntryParam, String tenantKey, Long userId);

}
