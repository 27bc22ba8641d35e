/*
 * Declares passport-related operations: batch invitations built from lists of maps, HR
 * initialization, accepting and joining applications, and rehiring an employee. Five of the six
 * return an untyped WeaResult, and only initializeHrm returns a typed result.
 */
package com.zalmevel.common.hrm.remote.syncdata;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.emporglog.HrmOperateFromType;
import com.zalmevel.common.hrm.entity.syncdata.HrmApplyEntity;
import com.zalmevel.common.hrm.entity.syncdata.HrmInitializeEntity;
import com.zalmevel.common.hrm.entity.syncdata.HrmInitializeResult;

import java.util.List;
import java.util.Map;

/**
 * 和passport相关的
 */
public interface HrmRemotePassportService {

	WeaResult batchInvates(List<Map<String, Object>> list, String tenantKey, Long userId);

	/**
	 * This overload of batchInvates also takes a faceSetCode string.
	 */
	WeaResult batchInvates(List<Map<String, Object>> data, String tenantKey, Long userId, String faceSetCode);

	WeaResult<HrmInitializeResult> initializeHrm(HrmInitializeEntity initializeEntity);

	WeaResult agreeApply(HrmApplyEntity applyEntity, String tenantKey, Long userId);

	WeaResult joinApply(HrmApplyEntity hrmApplyEntity, String tenantKey, String oprSource, Long userId);

	/**
	 * Rehire identifies the employee by id and records where the operation came from through
	 * HrmOperateFromType.
	 */
	WeaResult rehire(Long employeeId, String tenantKey, HrmOperateFromType hrmOperateFrom, Long userId);
}
